// Stand-in for the platform: a scheduler executor and its start time (0 when it is down).
package kd.bos.schedule.api;

public class ExecutorServerInfo {
    private final long startTime;

    public ExecutorServerInfo(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }
}

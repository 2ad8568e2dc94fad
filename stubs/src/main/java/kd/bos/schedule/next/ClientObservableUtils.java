// Stand-in for the platform: the scheduler's executors; system property schedule.executors lists their start times (default: one, started now).
package kd.bos.schedule.next;

import java.util.ArrayList;
import java.util.List;

import kd.bos.schedule.api.ExecutorServerInfo;

public class ClientObservableUtils {
    public static List<ExecutorServerInfo> queryExecutorServerStatus() {
        List<ExecutorServerInfo> executors = new ArrayList<>();
        for (String startTime : System.getProperty("schedule.executors", String.valueOf(System.currentTimeMillis())).split(",")) {
            if (!startTime.trim().isEmpty()) {
                executors.add(new ExecutorServerInfo(Long.parseLong(startTime.trim())));
            }
        }
        return executors;
    }
}

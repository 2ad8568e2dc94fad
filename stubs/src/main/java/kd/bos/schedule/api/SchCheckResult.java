// Stand-in for the platform: the result of a scheduler check; code 0 is up.
package kd.bos.schedule.api;

public class SchCheckResult {
    private final Integer code;

    public SchCheckResult(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}

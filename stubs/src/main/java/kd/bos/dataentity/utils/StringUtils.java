// Stand-in for the platform: string checks.
package kd.bos.dataentity.utils;

public class StringUtils {
    public static boolean isNotBlank(Object value) {
        return value != null && !value.toString().trim().isEmpty();
    }
}

// Stand-in for the platform: the operation log.
package kd.bos.servicehelper.log;

import java.util.ArrayList;
import java.util.List;

public class LogServiceHelper {
    private static final List<String> LOGS = new ArrayList<>();

    public static void addLog(String entityNumber, String operationName, String description) {
        String line = entityNumber + " " + operationName + ": " + description;
        LOGS.add(line);
        System.out.println("  [operation log] " + line);
    }

    public static List<String> getLogs() {
        return LOGS;
    }
}

// Stand-in for the platform: permission grants, settable by the host.
package kd.bos.servicehelper.permission;

import java.util.HashSet;
import java.util.Set;

public class PermissionServiceHelper {
    private static final Set<String> GRANTS = new HashSet<>();

    public static void grant(long userId, String entityNum, String permItemId) {
        GRANTS.add(userId + "/" + entityNum + "/" + permItemId);
    }

    /**
     * The appId is ignored in this stub, unlike the platform's check.
     */
    public static boolean hasSpecificPerm(long userId, String appId, String entityNum, String permItemId) {
        return GRANTS.contains(userId + "/" + entityNum + "/" + permItemId);
    }
}

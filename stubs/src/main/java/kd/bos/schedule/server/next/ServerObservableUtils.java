// Stand-in for the platform: the scheduler master's status, chosen by system properties schedule.master.started, schedule.service.started,
// schedule.mq and schedule.redis (-1 is down) and schedule.zk (the check's code, 0 is up); all up by default.
package kd.bos.schedule.server.next;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.schedule.api.SchCheckResult;

public class ServerObservableUtils {
    public static Map<String, Object> getMasterServerInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("isStarted", System.getProperty("schedule.master.started", "true"));
        return info;
    }

    public static boolean isScheduleServiceStarted() {
        return Boolean.parseBoolean(System.getProperty("schedule.service.started", "true"));
    }

    public static JSONObject getMiddlewareStatus() {
        JSONObject status = new JSONObject();
        status.put("mq", Integer.getInteger("schedule.mq", 1));
        status.put("redis", Integer.getInteger("schedule.redis", 1));
        return status;
    }

    public static SchCheckResult checkZkConnected() {
        return new SchCheckResult(Integer.getInteger("schedule.zk", 0));
    }
}

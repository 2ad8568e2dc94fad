/*
 * Decides whether an incoming event payload meets a wait node's timing condition.
 */
package kd.bos.workflow.engine.event.util;

import java.util.Map;

import kd.bos.workflow.bpmn.model.WaitTask;
import kd.bos.workflow.engine.impl.persistence.entity.runtime.ExecutionEntity;

/**
 * 等待事件的条件判断
 */
public class WaitEventUtil {

    /**
     * 时机条件的每一项都等于载荷中的值时为真；没有条件也为真
     */
    public static boolean hasTrueEventCondition(WaitTask waitTask, ExecutionEntity execution, Map<String, Object> config) {
        Map<String, Object> condition = waitTask.getTimingModel().getCondition();
        if (condition == null) {
            return true;
        }
        for (Map.Entry<String, Object> entry : condition.entrySet()) {
            // Values are compared as text, so 1 matches "1", and a missing key reads as "null";
            // config must be non-null whenever a condition exists, and an empty map passes.
            if (!String.valueOf(entry.getValue()).equals(String.valueOf(config.get(entry.getKey())))) {
                return false;
            }
        }
        return true;
    }
}

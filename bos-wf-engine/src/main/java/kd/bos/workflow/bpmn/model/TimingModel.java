/*
 * Bean for a wait node's timing; WaitEventUtil compares each condition entry with the event
 * payload by its string value, and a null condition passes.
 */
package kd.bos.workflow.bpmn.model;

import java.util.Map;

/**
 * 等待节点的时机：等待的事件及其条件（载荷中需相等的值）
 */
public class TimingModel {

    private String event;
    private Map<String, Object> condition;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public Map<String, Object> getCondition() {
        return condition;
    }

    public void setCondition(Map<String, Object> condition) {
        this.condition = condition;
    }
}

/*
 * Bean pairing a wait node id with its TimingModel; WaitEventUtil reads the timing model without a
 * null check, so it must be set.
 */
package kd.bos.workflow.bpmn.model;

/**
 * 等待节点
 */
public class WaitTask {

    private String id;
    private TimingModel timingModel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TimingModel getTimingModel() {
        return timingModel;
    }

    public void setTimingModel(TimingModel timingModel) {
        this.timingModel = timingModel;
    }
}

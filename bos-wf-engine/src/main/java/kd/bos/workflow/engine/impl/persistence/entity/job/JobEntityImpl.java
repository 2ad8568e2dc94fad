/*
 * Live job entity stored under wf_job. Its setters write the operation and exceptionmessage
 * fields, and the task-rule test reads exceptionmessage back after a failed analysis.
 */
package kd.bos.workflow.engine.impl.persistence.entity.job;

import kd.bos.dataentity.entity.DynamicObject;

public class JobEntityImpl extends AbstractJobEntityImpl implements JobEntity {

    public static final String ENTITYNUMBER = "wf_job";

    public JobEntityImpl() {
        super(ENTITYNUMBER);
    }

    public JobEntityImpl(DynamicObject dynamicObject) {
        super(dynamicObject);
    }

    @Override
    public void setOperation(String operation) {
        dynamicObject.set("operation", operation);
    }

    @Override
    public void setExceptionMessage(String exceptionMessage) {
        dynamicObject.set("exceptionmessage", exceptionMessage);
    }
}

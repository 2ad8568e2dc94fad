/*
 * Maps the shared job fields onto the DynamicObject by field name. Live jobs and historic records
 * therefore use the same property names, which lets copyAndInsert copy values across one to one.
 */
package kd.bos.workflow.engine.impl.persistence.entity.job;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.workflow.engine.impl.persistence.entity.EntityImpl;

public abstract class AbstractJobEntityImpl extends EntityImpl implements AbstractJobEntity {

    protected AbstractJobEntityImpl(String entityNumber) {
        super(entityNumber);
    }

    protected AbstractJobEntityImpl(DynamicObject dynamicObject) {
        super(dynamicObject);
    }

    @Override
    public Long getProcessInstanceId() {
        return dynamicObject.getLong("processinstanceid");
    }

    @Override
    public String getJobHandlerConfiguration() {
        return dynamicObject.getString("jobhandlerconfiguration");
    }

    @Override
    public void setJobHandlerConfiguration(String configuration) {
        dynamicObject.set("jobhandlerconfiguration", configuration);
    }

    @Override
    public void setSuccess(boolean success) {
        // A job built by JobEntityManagerImpl.create starts with success false. The tests read
        // true as finished or consumed.
        dynamicObject.set("success", success);
    }

    @Override
    public void setEndTime(Date endTime) {
        dynamicObject.set("endtime", endTime);
    }
}

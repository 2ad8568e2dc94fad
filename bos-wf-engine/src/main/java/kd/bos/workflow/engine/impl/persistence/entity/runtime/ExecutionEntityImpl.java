/*
 * Execution entity stored under wf_execution. The getters read processinstanceid, entitynumber and
 * businesskey. Variables, such as the seeded biztraceno, are read through VariableScopeImpl.
 */
package kd.bos.workflow.engine.impl.persistence.entity.runtime;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.workflow.engine.impl.persistence.entity.VariableScopeImpl;

public class ExecutionEntityImpl extends VariableScopeImpl implements ExecutionEntity {

    public static final String ENTITYNUMBER = "wf_execution";

    public ExecutionEntityImpl(DynamicObject dynamicObject) {
        super(dynamicObject);
    }

    @Override
    public Long getProcessInstanceId() {
        return dynamicObject.getLong("processinstanceid");
    }

    @Override
    public String getEntityNumber() {
        return dynamicObject.getString("entitynumber");
    }

    @Override
    public String getBusinessKey() {
        return dynamicObject.getString("businesskey");
    }
}

/*
 * Task entity stored under wf_task. Its getters read processtype and entitynumber, and variable
 * lookup comes from VariableScopeImpl, so a task can be passed as a VariableScope.
 */
package kd.bos.workflow.engine.impl.persistence.entity.task;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.workflow.engine.impl.persistence.entity.VariableScopeImpl;

public class TaskEntityImpl extends VariableScopeImpl implements TaskEntity {

    public static final String ENTITYNUMBER = "wf_task";

    public TaskEntityImpl(DynamicObject dynamicObject) {
        super(dynamicObject);
    }

    @Override
    public String getProcessType() {
        return dynamicObject.getString("processtype");
    }

    @Override
    public String getEntityNumber() {
        return dynamicObject.getString("entitynumber");
    }
}

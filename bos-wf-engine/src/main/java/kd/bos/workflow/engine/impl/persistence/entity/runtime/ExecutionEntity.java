/*
 * Execution view that supplies the process instance, business entity number and business key
 * copied into jobs, plus variable lookup.
 */
package kd.bos.workflow.engine.impl.persistence.entity.runtime;

import kd.bos.workflow.engine.delegate.VariableScope;
import kd.bos.workflow.engine.impl.persistence.entity.Entity;

/**
 * 执行实例（t_wf_execution），流程实例是其根执行
 */
public interface ExecutionEntity extends Entity, VariableScope {

    Long getProcessInstanceId();

    String getEntityNumber();

    String getBusinessKey();
}

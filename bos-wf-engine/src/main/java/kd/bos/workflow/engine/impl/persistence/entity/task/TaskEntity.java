/*
 * Task view exposing the process type and the business entity number that task rules match on.
 */
package kd.bos.workflow.engine.impl.persistence.entity.task;

import kd.bos.workflow.engine.delegate.VariableScope;
import kd.bos.workflow.engine.impl.persistence.entity.Entity;

/**
 * 任务（t_wf_task）
 */
public interface TaskEntity extends Entity, VariableScope {

    String getProcessType();

    String getEntityNumber();
}

/*
 * Live job view, adding the operation and exception message fields.
 */
package kd.bos.workflow.engine.impl.persistence.entity.job;

/**
 * 作业（t_wf_jobrecord）
 */
public interface JobEntity extends AbstractJobEntity {

    void setOperation(String operation);

    void setExceptionMessage(String exceptionMessage);
}

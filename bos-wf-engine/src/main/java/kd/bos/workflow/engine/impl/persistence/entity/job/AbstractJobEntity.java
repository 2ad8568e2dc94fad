/*
 * Fields shared by live jobs and historic job records: the process instance, the handler
 * configuration, the success flag and the end time.
 */
package kd.bos.workflow.engine.impl.persistence.entity.job;

import java.util.Date;

import kd.bos.workflow.engine.impl.persistence.entity.Entity;

/**
 * 作业与历史作业记录的共同属性
 */
public interface AbstractJobEntity extends Entity {

    Long getProcessInstanceId();

    String getJobHandlerConfiguration();

    void setJobHandlerConfiguration(String configuration);

    void setSuccess(boolean success);

    void setEndTime(Date endTime);
}

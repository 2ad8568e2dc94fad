/*
 * Builds an unsaved delay-broadcast job for an execution, copying the execution's identifying
 * fields and storing the payload as JSON in the job configuration.
 */
package kd.bos.workflow.engine.impl.jobexecutor;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.workflow.engine.impl.context.Context;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobEntity;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobEntityImpl;
import kd.bos.workflow.engine.impl.persistence.entity.runtime.ExecutionEntity;

/**
 * 创建作业
 */
public class JobManager {

    /**
     * 为执行实例创建延时广播作业，载荷以JSON保存为作业配置
     */
    public JobEntity createDelayBroadcastJob(ExecutionEntity execution, Map<String, Object> payload) {
        // Reads the thread's command context, so this must run inside CommandExecutor.execute. The
        // job is returned without being inserted; saving it is left to the caller.
        JobEntityImpl job = Context.getCommandContext().getJobEntityManager().create(DelayBroadcastJobHandler.TYPE);
        DynamicObject data = job.getDynamicObject();
        data.set("executionid", execution.getId());
        data.set("processinstanceid", execution.getProcessInstanceId());
        data.set("entitynumber", execution.getEntityNumber());
        data.set("businesskey", execution.getBusinessKey());
        // AbstractJobHandler.restoreContext turns this string back into a map when the job runs.
        job.setJobHandlerConfiguration(SerializationUtils.toJsonString(payload));
        return job;
    }
}

package kd.bos.workflow.engine.impl.jobexecutor;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.workflow.engine.WfUtils;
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
        JobEntityImpl job = new JobEntityImpl();
        DynamicObject data = job.getDynamicObject();
        data.set("jobhandlertype", DelayBroadcastJobHandler.TYPE);
        data.set("executionid", execution.getId());
        data.set("processinstanceid", execution.getProcessInstanceId());
        data.set("entitynumber", execution.getEntityNumber());
        data.set("businesskey", execution.getBusinessKey());
        data.set("createdate", WfUtils.now());
        job.setSuccess(false);
        job.setJobHandlerConfiguration(SerializationUtils.toJsonString(payload));
        return job;
    }
}

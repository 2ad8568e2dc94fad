/*
 * Base for job handlers: getType names the handler type a job carries, execute runs a job with its
 * configuration string, and restoreContext turns that JSON configuration back into a map.
 */
package kd.bos.workflow.engine.impl.jobexecutor;

import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobEntity;
import kd.bos.workflow.engine.impl.persistence.entity.runtime.ExecutionEntity;

/**
 * 作业处理器
 */
public abstract class AbstractJobHandler {

    public abstract String getType();

    public abstract void execute(JobEntity job, String configuration, ExecutionEntity execution, CommandContext commandContext);

    /**
     * 作业配置（JSON）还原为载荷
     */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> restoreContext(String configuration) {
        // Reverses the toJsonString call that JobManager uses to store the payload; the
        // configuration is handed to the serializer without any check.
        return SerializationUtils.fromJsonString(configuration, Map.class);
    }
}

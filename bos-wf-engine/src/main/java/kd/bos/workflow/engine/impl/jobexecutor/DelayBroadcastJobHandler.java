/*
 * Stores broadcast events for later use and lets a waiting workflow task consume one.
 * insertDelayBroadcastJob saves a job of this handler's TYPE whose operation is the event number.
 * consumeDelayBroadcastJob later searches for unconsumed jobs with the wait task's event number,
 * falling back to historic job records when no live job is found. It marks at most one matching
 * record as consumed and stores details of the consuming execution in that record's configuration.
 * A record matches when its configuration's biztraceno equals the execution's biztraceno variable
 * under scope "bizTraceNo", or when it belongs to the same process instance, and the wait task's
 * event condition also holds.
 */
package kd.bos.workflow.engine.impl.jobexecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.bpmn.model.WaitTask;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.engine.event.util.WaitEventUtil;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;
import kd.bos.workflow.engine.impl.persistence.entity.history.HistoricJobRecordEntity;
import kd.bos.workflow.engine.impl.persistence.entity.history.HistoricJobRecordEntityManager;
import kd.bos.workflow.engine.impl.persistence.entity.job.AbstractJobEntity;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobEntity;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobEntityManager;
import kd.bos.workflow.engine.impl.persistence.entity.runtime.ExecutionEntity;

/**
 * 延时消费广播消息的job处理器
 *
 */
public class DelayBroadcastJobHandler{

    /**
     * Saved as the job's jobHandlerType and used as the first query filter when consuming, so both
     * sides must use the same value.
     */
    public final static String TYPE = "delay-broadcast";

    private Log log = LogFactory.getLog(getClass());

    //保存延时消费广播
    public void insertDelayBroadcastJob(CommandContext commandContext, Long executionId, String eventNumber, Map<String , Object> payload) {
        ExecutionEntity execution = commandContext.getExecutionEntityManager().findById(executionId);
        JobEntity jobEntity = commandContext.getJobManager().createDelayBroadcastJob(execution, payload);
        // The event number goes into the operation column, which is the column
        // consumeDelayBroadcastJob filters on; a job without it is never found.
        jobEntity.setOperation(eventNumber);
        commandContext.getJobEntityManager().insert(jobEntity);
    }

    //消费延时消费广播
    public boolean consumeDelayBroadcastJob(CommandContext commandContext, ExecutionEntity execution, WaitTask waitTask) {
        JobEntityManager jobManager = commandContext.getJobEntityManager();
        String eventNumber = waitTask.getTimingModel().getEvent();
        // The same filter array is reused for the historic record query. success=false leaves out
        // records already consumed.
        QFilter[] filters = {new QFilter("jobHandlerType","=", TYPE),
                             new QFilter("operation","=", eventNumber),
                             new QFilter("success","=", false)};
        List<JobEntity> entities = jobManager.findByQueryFilters(filters);
        if (entities.isEmpty()){
            HistoricJobRecordEntityManager historicJobRecordEntityManager = commandContext.getHistoricJobRecordEntityManager();
            List<HistoricJobRecordEntity> historicJobRecordEntities = historicJobRecordEntityManager.findByQueryFilters(filters);
            if (historicJobRecordEntities.isEmpty()){
                log.info("findDelayBroadcastJob: entities is empty");
                return false;
            }
            else{
                return consumerJob(historicJobRecordEntities, execution, waitTask, commandContext);
            }
        }
        return consumerJob(entities, execution, waitTask, commandContext);

    }

    /**
     * Walks the records in query order and stops at the first successful update, so each call
     * consumes at most one record. Records of any other subtype are skipped.
     */
    private boolean consumerJob(List<? extends AbstractJobEntity> entities, ExecutionEntity execution, WaitTask waitTask, CommandContext commandContext){
        for(AbstractJobEntity entity: entities){
            if(entity instanceof JobEntity){
                if(updateJobRecord((JobEntity)entity, execution, waitTask, commandContext)){
                    return true;
                }
            }
            else if(entity instanceof HistoricJobRecordEntity){
                if(updateHisJobRecord((HistoricJobRecordEntity)entity, execution, waitTask, commandContext)){
                    return true;
                }
            }
        }
        return false;
    }

    private boolean updateJobRecord(JobEntity entity, ExecutionEntity execution, WaitTask waitTask, CommandContext commandContext){
        String configuration = entity.getJobHandlerConfiguration();
        // Without configuration there is no scope or condition data, so the record is skipped and
        // the caller's loop moves on to the next one.
        if (WfUtils.isEmpty(configuration)){
            log.info(String.format("findDelayBroadcastJob: entityId: %s configuration is empty.", entity.getId()));
            return false;
        }
        Map<String, Object> config = SerializationUtils.fromJsonString(configuration, Map.class);
        String scope = (String)config.get("scope");
        String biztraceNo = (String)config.get("biztraceno");
        String traceNo = (String)execution.getVariable("biztraceno");
        log.info(String.format("entityId: %s, scope: %s, biztraceNo: %s, traceNo: %s", entity.getId(), scope, biztraceNo, traceNo));
        // Example: scope "bizTraceNo" with config biztraceno "T1" and an execution variable "T1"
        // matches even across process instances. With any other scope, only a record from the
        // execution's own process instance matches. The scope text is compared case-sensitively.
        if (("bizTraceNo".equals(scope) && biztraceNo != null && biztraceNo.equals(traceNo)) || (execution.getProcessInstanceId().equals(entity.getProcessInstanceId()))){
            // The decoded configuration is passed in as the condition input. A false result leaves
            // the record unconsumed, so another execution can still pick it up later.
            boolean ret = WaitEventUtil.hasTrueEventCondition(waitTask, execution, config);
            log.info(String.format("condition result: %s", ret));
            if(ret){
                // Setting success to true keeps the record out of later success=false queries, so
                // it cannot be consumed twice.
                entity.setSuccess(true);
                entity.setEndTime(WfUtils.now());

                // Records which process instance, execution and wait activity consumed the event.
                // It is written under the "consumer" key, replacing any earlier value, and the map
                // is serialized back into the configuration.
                Map<String, Object> consumer = new HashMap<>();
                consumer.put("procInstId", execution.getProcessInstanceId());
                consumer.put("executionId", execution.getId());
                consumer.put("activityId", waitTask.getId());
                consumer.put("entityNumber", execution.getEntityNumber());
                consumer.put("businessKey", execution.getBusinessKey());
                config.put("consumer", consumer);
                entity.setJobHandlerConfiguration(SerializationUtils.toJsonString(config));

                // Nothing is persisted until this update, and true is returned only after it runs.
                commandContext.getJobEntityManager().update(entity);
                return true;
            }
        }
        else{
            // Logs a record that failed both the trace-number match and the process-instance
            // match.
            log.info(String.format("mismatch entityId: %s config: %s", entity.getId(), config));
        }
        return false;
    }

    /**
     * Historic-record counterpart of updateJobRecord with identical matching and condition rules.
     * It saves through the historic job record manager instead.
     */
    private boolean updateHisJobRecord(HistoricJobRecordEntity entity, ExecutionEntity execution, WaitTask waitTask, CommandContext commandContext){
        String configuration = entity.getJobHandlerConfiguration();
        if (WfUtils.isEmpty(configuration)){
            log.info(String.format("findDelayBroadcastJob: entityId: %s configuration is empty.", entity.getId()));
            return false;
        }
        Map<String, Object> config = SerializationUtils.fromJsonString(configuration, Map.class);
        String scope = (String)config.get("scope");
        String biztraceNo = (String)config.get("biztraceno");
        String traceNo = (String)execution.getVariable("biztraceno");
        log.info(String.format("entityId: %s, scope: %s, biztraceNo: %s, traceNo: %s", entity.getId(), scope, biztraceNo, traceNo));
        if (("bizTraceNo".equals(scope) && biztraceNo != null && biztraceNo.equals(traceNo)) || (execution.getProcessInstanceId().equals(entity.getProcessInstanceId()))){
            boolean ret = WaitEventUtil.hasTrueEventCondition(waitTask, execution, config);
            log.info(String.format("condition result: %s", ret));
            if(ret){
                entity.setSuccess(true);
                entity.setEndTime(WfUtils.now());

                Map<String, Object> consumer = new HashMap<>();
                consumer.put("procInstId", execution.getProcessInstanceId());
                consumer.put("executionId", execution.getId());
                consumer.put("activityId", waitTask.getId());
                consumer.put("entityNumber", execution.getEntityNumber());
                consumer.put("businessKey", execution.getBusinessKey());
                config.put("consumer", consumer);
                entity.setJobHandlerConfiguration(SerializationUtils.toJsonString(config));

                // Saved through the historic manager, which is the store this record was loaded
                // from.
                commandContext.getHistoricJobRecordEntityManager().update(entity);
                return true;
            }
        }
        else{
            log.info(String.format("mismatch entityId: %s config: %s", entity.getId(), config));
        }
        return false;
    }

}

/*
 * Runs asynchronous assignment-rule analysis for one task, whose id is read from the job
 * configuration. It returns early for no-code-flow tasks, and for tasks that no longer exist, in
 * which case it records a message on the job. Otherwise it restores the request context as each
 * identity link's user in turn and verifies and executes the task's conditions for that user. Any
 * exception is rethrown as a WFTaskException.
 */
package kd.bos.workflow.engine.impl.jobexecutor;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;
import kd.bos.workflow.engine.impl.persistence.entity.design.ModelType;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobEntity;
import kd.bos.workflow.engine.impl.persistence.entity.runtime.ExecutionEntity;
import kd.bos.workflow.engine.impl.persistence.entity.runtime.IdentityLinkEntity;
import kd.bos.workflow.engine.impl.persistence.entity.task.TaskEntity;
import kd.bos.workflow.engine.impl.util.taskrule.VerifyConditionUtils;
import kd.bos.workflow.exception.WFErrorCode;
import kd.bos.workflow.exception.WFTaskException;

/**
 * 解析分配规则的job执行。
 *
 */
public class TaskRuleAnalysisJobHandler extends AbstractJobHandler {

	private static Log logger = LogFactory.getLog(TaskRuleAnalysisJobHandler.class);

	public static final String TYPE = "async-taskRuleAnalysis";
	
	/**
	 * Key under which the task id is stored in the job's configuration payload.
	 */
	public static final String TASKID = "taskId";
	
	public static final String PARTICIPANT = "participant";
	
	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public void execute(JobEntity job, String configuration, ExecutionEntity execution, CommandContext commandContext) {
		
		try{
			Map<String, Object> payload = restoreContext(configuration);

			// The payload value is passed through normalizeId before the Long cast.
			Long taskId = (Long)WfUtils.normalizeId(payload.get(TASKID)); 
			TaskEntity task = commandContext.getTaskEntityManager().findById(taskId);

			// A null task is not stopped here and falls through to the existence check below.
			// Tasks of the no-code flow type skip rule analysis entirely.
			if (task != null && ModelType.NoCodeFlow.name().equalsIgnoreCase(task.getProcessType())) {
	            return;
            }
			
			// 判断任务是否存在
 			boolean exist = commandContext.getTaskEntityManager().exist(taskId);
 			// A missing task is not treated as a failure: the message is stored on the job and
 			// execute returns normally.
 			if(!exist){
 				logger.info(String.format("任务[%s]可能已经被删除或者被撤回.",taskId));
 				job.setExceptionMessage(String.format(
 						ResManager.loadKDString("任务[%s]找不到，可能已经被删除或者被撤回.","TaskRuleAnalysisJobHandler_1","bos-wf-engine",new Object[0]),
 						taskId));
				return;
			}
 			
			List<IdentityLinkEntity> participants = commandContext.getIdentityLinkEntityManager().findIdentityLinksByTaskId(taskId);
			
			// The user context must be restored before verification so that conditions are
			// evaluated as that participant. An empty list means no conditions are run.
			for (IdentityLinkEntity participant : participants){
				
				//为当前环境设置userid
				WfUtils.restoreRequestContext(job.getJobHandlerConfiguration(), String.valueOf(participant.getUserId()));
				VerifyConditionUtils.verifyConditionsAndExecute(taskId, participant.getUserId());
			}
		}catch (Exception e){
			// Wraps every exception, including ones from context restoration, while keeping the
			// cause and its message.
			throw new WFTaskException(e, WFErrorCode.taskRuleAnalysisError(), e.getMessage());
		}
	
	}

}

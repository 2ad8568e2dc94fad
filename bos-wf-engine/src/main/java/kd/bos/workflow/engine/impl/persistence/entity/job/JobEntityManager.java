package kd.bos.workflow.engine.impl.persistence.entity.job;

import java.util.List;

import kd.bos.workflow.engine.impl.Page;
import kd.bos.workflow.engine.impl.persistence.entity.EntityManager;

/**
 * @see JobEntity
 * 
 */
public interface JobEntityManager extends EntityManager<JobEntity> {

    /**
     * 创建定时器job.
     *
     * @return 创建后的job对象
     */
	JobEntityImpl create(String timeoutType);
	
	/**
	 * 插入job.
	 */
	boolean insertJobEntity(JobEntity jobEntity);
	
	/**
	 * @return 获取到期的Job
	 */
    List<JobEntity> findJobsToExecute(Page page);

    /**
     * @param executionId executionId
     * @return 根据执行计划id查询Job
     */
    List<JobEntity> findJobsByExecutionId(Long executionId);
    
    /**
     * @param processInstanceId 流程实例Id
     * @return 根据流程实例Id查询Job
     */
    List<JobEntity> findJobsByProcessInstanceId(Long processInstanceId,String timeoutType);

    /**
     * @param processInstanceId 流程实例Id
     * @return 根据流程实例Id查询Job
     */
    List<JobEntity> findJobsByProcessInstanceId(Long processInstanceId);

    /**
     * @param msgTypes 消息类型
     * @param businessKey businessKey
     * @return 根据消息类型和businessKey查询Job
     */
    List<JobEntity> findJobByMsgTypeAndBusKey(String[] msgTypes, String businessKey);

    /**
     * 根据根job id查询最新的job
     * @param jobId job id
     * @return job
     */
    JobEntity findLastestJobByRootJobId(Long jobId);
    
    /**
     * businessKey删除对应的定时器数据
     */
    void deleteJobByBusinessKey(String businessKey);

	/**
	 * 根据流程实例id查询所有的Job
	 */
	List<JobEntity> findJobsByProcInstId(Long procInstId, String jobHandlerType);

	/**
	 * 根据业务主键查询所有的Job
	 * @param businessKey 业务主键
	 */
	List<JobEntity> findJobsByBusinessKey(String businessKey, String jobHandlerType);
	
	/**
	 * 根据业务主键列表查询所有Job
	 * @param businessKeys  业务主键列表
	 */
	List<JobEntity> findJobsByBusinessKeys(List<String> businessKeys, String jobHandlerType);
	
	/**
	 * Unlike findJobsByBusinessKeys, this takes no jobHandlerType argument, so callers cannot
	 * narrow the result by handler type.
	 */
	List<JobEntity> findFinshedJobsByBusinessKeys(List<String> businessKeys);
}

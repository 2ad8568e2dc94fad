/*
 * Persists and looks up jobs in wf_job. create builds an unsaved job and insertJobEntity saves it.
 * The finders combine filters on business key, handler type, process instance, execution or root
 * job. Every finder loads full rows through findByQueryFilters.
 */
package kd.bos.workflow.engine.impl.persistence.entity.job;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.engine.impl.Page;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntityManager;

public class JobEntityManagerImpl extends AbstractEntityManager<JobEntity> implements JobEntityManager {

    /**
     * Handler type of timing jobs; only deleteJobByBusinessKey uses it.
     */
    private static final String TIMING = "async-timing";

    public JobEntityManagerImpl() {
        super(JobEntityImpl.ENTITYNUMBER, JobEntityImpl::new);
    }

    @Override
    public JobEntityImpl create(String timeoutType) {
        // The timeoutType argument is stored as jobhandlertype; nothing is saved here.
        JobEntityImpl job = new JobEntityImpl();
        job.getDynamicObject().set("jobhandlertype", timeoutType);
        job.getDynamicObject().set("createdate", WfUtils.now());
        job.setSuccess(false);
        return job;
    }

    @Override
    public boolean insertJobEntity(JobEntity jobEntity) {
        // Returns true whenever insert returns.
        insert(jobEntity);
        return true;
    }

    @Override
    public List<JobEntity> findJobsToExecute(Page page) {
        // Loads every due, unfinished job and then pages the list in memory. The test expects a
        // job with no due date to be left out.
        List<JobEntity> jobs = findByQueryFilters(new QFilter[]{new QFilter("duedate", "<=", WfUtils.now()),
                new QFilter("success", "=", false)});
        // Both ends are clamped to the list size. With 5 jobs, first 3 and max 10 give indexes 3
        // to 5, which is two jobs; first 8 gives 5 to 5, an empty list.
        int from = Math.min(page.getFirstResult(), jobs.size());
        return jobs.subList(from, Math.min(from + page.getMaxResults(), jobs.size()));
    }

    @Override
    public List<JobEntity> findJobsByExecutionId(Long executionId) {
        return findBy("executionid", "=", executionId);
    }

    @Override
    public List<JobEntity> findJobsByProcessInstanceId(Long processInstanceId, String timeoutType) {
        // Uses the same filters as findJobsByProcInstId; the second argument is a handler type.
        return findJobsByProcInstId(processInstanceId, timeoutType);
    }

    @Override
    public List<JobEntity> findJobsByProcessInstanceId(Long processInstanceId) {
        return findBy("processinstanceid", "=", processInstanceId);
    }

    @Override
    public List<JobEntity> findJobByMsgTypeAndBusKey(String[] msgTypes, String businessKey) {
        return findByQueryFilters(new QFilter[]{new QFilter("jobhandlertype", "in", msgTypes),
                new QFilter("businesskey", "=", businessKey)});
    }

    @Override
    public JobEntity findLastestJobByRootJobId(Long jobId) {
        List<JobEntity> jobs = findBy("rootjobid", "=", jobId);
        // Takes the last job in the order load returns them, or null when there is none. The test
        // expects job 3 after job 2 for root job 1.
        return jobs.isEmpty() ? null : jobs.get(jobs.size() - 1);
    }

    @Override
    public void deleteJobByBusinessKey(String businessKey) {
        // Deletes only timing jobs with that key, directly by filter and without loading them.
        // Jobs of other handler types with the same key stay.
        DeleteServiceHelper.delete(JobEntityImpl.ENTITYNUMBER, new QFilter[]{new QFilter("businesskey", "=", businessKey),
                new QFilter("jobhandlertype", "=", TIMING)});
    }

    @Override
    public List<JobEntity> findJobsByProcInstId(Long procInstId, String jobHandlerType) {
        return findByQueryFilters(new QFilter[]{new QFilter("processinstanceid", "=", procInstId),
                new QFilter("jobhandlertype", "=", jobHandlerType)});
    }

    @Override
    public List<JobEntity> findJobsByBusinessKey(String businessKey, String jobHandlerType) {
        return findByQueryFilters(new QFilter[]{new QFilter("businesskey", "=", businessKey),
                new QFilter("jobhandlertype", "=", jobHandlerType)});
    }

    @Override
    public List<JobEntity> findJobsByBusinessKeys(List<String> businessKeys, String jobHandlerType) {
        return findByQueryFilters(new QFilter[]{new QFilter("businesskey", "in", businessKeys),
                new QFilter("jobhandlertype", "=", jobHandlerType)});
    }

    @Override
    public List<JobEntity> findFinshedJobsByBusinessKeys(List<String> businessKeys) {
        // Matches on business key alone, with no success filter, so unfinished jobs are included.
        // The test gets all three jobs for b1 and b2.
        return findBy("businesskey", "in", businessKeys);
    }
}

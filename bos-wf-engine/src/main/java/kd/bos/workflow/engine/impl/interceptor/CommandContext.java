/*
 * Supplies entity managers by class, creating each one lazily by reflection and caching it.
 * Repeated requests within one context get the same instance, while another context gets its own.
 * The typed getters are shortcuts over getEntityManager.
 */
package kd.bos.workflow.engine.impl.interceptor;

import java.util.HashMap;
import java.util.Map;

import kd.bos.workflow.engine.impl.jobexecutor.JobManager;
import kd.bos.workflow.engine.impl.persistence.entity.history.HistoricIdentityLinkEntityManager;
import kd.bos.workflow.engine.impl.persistence.entity.history.HistoricJobRecordEntityManager;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobEntityManager;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobEntityManagerImpl;
import kd.bos.workflow.engine.impl.persistence.entity.runtime.ExecutionEntityManager;
import kd.bos.workflow.engine.impl.persistence.entity.runtime.IdentityLinkEntityManager;
import kd.bos.workflow.engine.impl.persistence.entity.task.TaskEntityManager;

/**
 * 命令上下文：按类型提供实体管理器，每个上下文各一个实例
 */
public class CommandContext {

    /**
     * Keyed by the requested class; it is a plain HashMap with no locking.
     */
    private final Map<Class<?>, Object> managers = new HashMap<>();

    public <T> T getEntityManager(Class<T> managerClass) {
        return managerClass.cast(managers.computeIfAbsent(managerClass, type -> {
            try {
                // A JobEntityManager request builds a JobEntityManagerImpl, which is cached under
                // the JobEntityManager key; any other type is instantiated itself, so it needs an
                // accessible no-arg constructor.
                return (type == JobEntityManager.class ? JobEntityManagerImpl.class : type).newInstance();
            } catch (ReflectiveOperationException e) {
                // A type that cannot be instantiated fails here, wrapped with its class name, and
                // computeIfAbsent then stores nothing for that key.
                throw new IllegalArgumentException(type.getName(), e);
            }
        }));
    }

    public JobManager getJobManager() {
        return getEntityManager(JobManager.class);
    }

    public JobEntityManager getJobEntityManager() {
        return getEntityManager(JobEntityManager.class);
    }

    public HistoricJobRecordEntityManager getHistoricJobRecordEntityManager() {
        return getEntityManager(HistoricJobRecordEntityManager.class);
    }

    public ExecutionEntityManager getExecutionEntityManager() {
        return getEntityManager(ExecutionEntityManager.class);
    }

    public TaskEntityManager getTaskEntityManager() {
        return getEntityManager(TaskEntityManager.class);
    }

    public IdentityLinkEntityManager getIdentityLinkEntityManager() {
        return getEntityManager(IdentityLinkEntityManager.class);
    }

    public HistoricIdentityLinkEntityManager getHistoricIdentityLinkEntityManager() {
        return getEntityManager(HistoricIdentityLinkEntityManager.class);
    }
}

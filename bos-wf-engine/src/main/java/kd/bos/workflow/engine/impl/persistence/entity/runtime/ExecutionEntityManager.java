/*
 * Plain manager for executions; the tests use only findById.
 */
package kd.bos.workflow.engine.impl.persistence.entity.runtime;

import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntityManager;

public class ExecutionEntityManager extends AbstractEntityManager<ExecutionEntity> {

    public ExecutionEntityManager() {
        super(ExecutionEntityImpl.ENTITYNUMBER, ExecutionEntityImpl::new);
    }
}

/*
 * Task manager; exist answers by loading the whole task and checking for null.
 */
package kd.bos.workflow.engine.impl.persistence.entity.task;

import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntityManager;

public class TaskEntityManager extends AbstractEntityManager<TaskEntity> {

    public TaskEntityManager() {
        super(TaskEntityImpl.ENTITYNUMBER, TaskEntityImpl::new);
    }

    public boolean exist(Long taskId) {
        return findById(taskId) != null;
    }
}

/*
 * Finds the participants of a task, either all of them or only those of one user.
 */
package kd.bos.workflow.engine.impl.persistence.entity.runtime;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntityManager;

public class IdentityLinkEntityManager extends AbstractEntityManager<IdentityLinkEntity> {

    public IdentityLinkEntityManager() {
        super(IdentityLinkEntityImpl.ENTITYNUMBER, IdentityLinkEntityImpl::new);
    }

    public List<IdentityLinkEntity> findIdentityLinksByTaskId(Long taskId) {
        return findBy("taskid", "=", taskId);
    }

    public List<IdentityLinkEntity> findIdentityLinksByTaskIdUserId(Long taskId, Long userId) {
        // Both filters must match. Several rows for the same user are all returned, and
        // VerifyConditionUtils reassigns each of them.
        return findByQueryFilters(new QFilter[]{new QFilter("taskid", "=", taskId), new QFilter("userid", "=", userId)});
    }
}

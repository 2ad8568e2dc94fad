/*
 * Loads historic participant rows; the extra finder narrows them to one task and one user.
 */
package kd.bos.workflow.engine.impl.persistence.entity.history;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntityManager;

public class HistoricIdentityLinkEntityManager extends AbstractEntityManager<HistoricIdentityLinkEntity> {

    public HistoricIdentityLinkEntityManager() {
        super(HistoricIdentityLinkEntityImpl.ENTITYNUMBER, HistoricIdentityLinkEntityImpl::new);
    }

    public List<HistoricIdentityLinkEntity> findHistoricIdentityLinksByTaskIdUserId(Long taskId, Long userId) {
        // Both filters must match; the result may hold several rows or be empty.
        return findByQueryFilters(new QFilter[]{new QFilter("taskid", "=", taskId), new QFilter("userid", "=", userId)});
    }
}

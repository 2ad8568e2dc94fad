/*
 * Stores historic job records and copies live jobs into them.
 */
package kd.bos.workflow.engine.impl.persistence.entity.history;

import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntityManager;
import kd.bos.workflow.engine.impl.persistence.entity.EntityImpl;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobEntity;

public class HistoricJobRecordEntityManager extends AbstractEntityManager<HistoricJobRecordEntity> {

    public HistoricJobRecordEntityManager() {
        super(HistoricJobRecordEntityImpl.ENTITYNUMBER, HistoricJobRecordEntityImpl::new);
    }

    /**
     * 将作业复制为同id的历史作业记录
     */
    public void copyAndInsert(JobEntity jobEntity) {
        HistoricJobRecordEntityImpl historic = new HistoricJobRecordEntityImpl();
        // Copies every field value, id included, so insert keeps the live job's id instead of
        // generating a new one. The live job itself is left in place.
        historic.getDynamicObject().getValues().putAll(((EntityImpl) jobEntity).getDynamicObject().getValues());
        insert(historic);
    }
}

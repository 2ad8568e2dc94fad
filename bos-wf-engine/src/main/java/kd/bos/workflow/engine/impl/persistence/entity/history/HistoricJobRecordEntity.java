package kd.bos.workflow.engine.impl.persistence.entity.history;

import kd.bos.workflow.engine.impl.persistence.entity.job.AbstractJobEntity;

/**
 * 历史作业记录（t_wf_hijobrecord）
 */
public interface HistoricJobRecordEntity extends AbstractJobEntity {
}

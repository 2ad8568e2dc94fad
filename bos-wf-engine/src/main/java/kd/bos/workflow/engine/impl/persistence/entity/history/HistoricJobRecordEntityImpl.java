/*
 * Historic job record stored under wf_hijob. The no-argument constructor creates a blank record
 * for copying a live job into; the other constructor wraps a loaded row.
 */
package kd.bos.workflow.engine.impl.persistence.entity.history;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.workflow.engine.impl.persistence.entity.job.AbstractJobEntityImpl;

public class HistoricJobRecordEntityImpl extends AbstractJobEntityImpl implements HistoricJobRecordEntity {

    public static final String ENTITYNUMBER = "wf_hijob";

    public HistoricJobRecordEntityImpl() {
        super(ENTITYNUMBER);
    }

    public HistoricJobRecordEntityImpl(DynamicObject dynamicObject) {
        super(dynamicObject);
    }
}

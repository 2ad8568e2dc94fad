/*
 * Base for devops indicator captures: it keeps the capture's registered number and turns a stored
 * behavior-collector row into an IndicatorInfo. setNumber must run before build, because
 * build(Entity) compares each row against that number and stamps it on the result. build(Entity)
 * hands off to build(String, Object), which asks getDimName for the display text; subclasses
 * supply getDim, getAppNumber and getName and may override getDimName.
 */
package kd.bos.workflow.devops.statisticalanalysis.captures;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.api.IDataCapture;
import kd.bos.workflow.devops.entity.BehaviorCollectorEntity;
import kd.bos.workflow.engine.impl.persistence.entity.Entity;

/**
 * 采集的公共部分：注册编号与指标的构建
 */
public abstract class AbstractDataCapture implements IDataCapture {

    protected String number;

    @Override
    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public IndicatorInfo build(Entity entity) {
        // Returns null for any other entity type or for a row recorded under a different number,
        // so callers must be ready for null.
        if (!(entity instanceof BehaviorCollectorEntity) || !((BehaviorCollectorEntity) entity).getNumber().equals(number)) {
            return null;
        }
        BehaviorCollectorEntity collector = (BehaviorCollectorEntity) entity;
        IndicatorInfo info = build(number, collector.getDimValue());
        // Both total and addCount take the stored count.
        info.setTotal(collector.getCount());
        info.setAddCount(collector.getCount());
        return info;
    }

    protected IndicatorInfo build(String number, Object dimValue) {
        IndicatorInfo info = new IndicatorInfo();
        info.setNumber(number);
        info.setDimValue(dimValue);
        // String.valueOf turns a null dimension into the text "null"; the base getDimName returns
        // null, so the display value stays null unless a subclass overrides it.
        info.setDimDisplayValue(getDimName(String.valueOf(dimValue), false));
        return info;
    }

    public ILocaleString getDimName(String type, boolean isNeedQueryTable) {
        return null;
    }

    public boolean isReportData() {
        return false;
    }

    public abstract String getDim();

    protected abstract String getAppNumber();

    protected abstract ILocaleString getName();
}

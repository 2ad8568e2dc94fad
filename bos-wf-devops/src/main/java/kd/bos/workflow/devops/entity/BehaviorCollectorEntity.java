/*
 * Wraps a wf_behaviorcollector row that holds an indicator number, a dimension value and a count,
 * read and written through the inherited dynamicObject. One constructor builds a new row; the
 * other wraps a row already loaded.
 */
package kd.bos.workflow.devops.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.workflow.engine.impl.persistence.entity.EntityImpl;

/**
 * 行为采集：指标编号、维度值下的累计数量
 */
public class BehaviorCollectorEntity extends EntityImpl {

    public static final String ENTITYNUMBER = "wf_behaviorcollector";

    public BehaviorCollectorEntity(String number, String dimValue, long count) {
        super(ENTITYNUMBER);
        dynamicObject.set("number", number);
        dynamicObject.set("dimvalue", dimValue);
        setCount(count);
    }

    public BehaviorCollectorEntity(DynamicObject dynamicObject) {
        super(dynamicObject);
    }

    public String getNumber() {
        return dynamicObject.getString("number");
    }

    public String getDimValue() {
        return dynamicObject.getString("dimvalue");
    }

    public long getCount() {
        return dynamicObject.getLong("count");
    }

    /**
     * Overwrites the count; the internal service adds increments itself before calling this.
     */
    public void setCount(long count) {
        dynamicObject.set("count", count);
    }
}

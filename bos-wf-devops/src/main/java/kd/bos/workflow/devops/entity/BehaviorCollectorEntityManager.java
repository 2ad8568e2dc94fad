/*
 * Finds wf_behaviorcollector rows by indicator number and either an exact dimension value or an
 * inclusive range. Both lookups are built on the base manager's query-filter lookup.
 */
package kd.bos.workflow.devops.entity;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntityManager;

public class BehaviorCollectorEntityManager extends AbstractEntityManager<BehaviorCollectorEntity> {

    public BehaviorCollectorEntityManager() {
        super(BehaviorCollectorEntity.ENTITYNUMBER, BehaviorCollectorEntity::new);
    }

    /**
     * Both bounds are inclusive, and dimvalue is text, so the range follows string order: from "a"
     * to "c" includes "b".
     */
    public List<BehaviorCollectorEntity> findBehaviorCollectorBetweenDimvalue(String number, String from, String to) {
        return findByQueryFilters(new QFilter[]{new QFilter("number", "=", number), new QFilter("dimvalue", ">=", from),
                new QFilter("dimvalue", "<=", to)});
    }

    public List<BehaviorCollectorEntity> findBehaviorCollectorByDimvalue(String number, String dimValue) {
        return findByQueryFilters(new QFilter[]{new QFilter("number", "=", number), new QFilter("dimvalue", "=", dimValue)});
    }
}

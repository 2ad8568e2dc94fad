/*
 * Contract for one indicator collector. It is told its registered number, turns workflow entities
 * into indicators, and fetches stored indicators by number and dimension value.
 */
package kd.bos.workflow.devops.api;

import java.util.List;

import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.engine.impl.persistence.entity.Entity;

/**
 * 运维指标采集
 */
public interface IDataCapture {

    /**
     * 采集注册时的编号
     */
    void setNumber(String number);

    /**
     * 由实体构建本采集的指标，实体不属于本采集时返回null
     */
    IndicatorInfo build(Entity entity);

    List<IndicatorInfo> fetch(String number, String dimValue);
}

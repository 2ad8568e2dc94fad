/*
 * Operation captures read their counts back from behavior-collector rows: fetch queries the rows
 * for a number and dimension value and converts each one through build(Entity).
 */
package kd.bos.workflow.devops.statisticalanalysis.captures;

import java.util.ArrayList;
import java.util.List;

import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.entity.BehaviorCollectorEntity;
import kd.bos.workflow.devops.entity.BehaviorCollectorEntityManager;
import kd.bos.workflow.engine.impl.context.Context;

/**
 * 操作采集：数量按编号和维度值保存在行为采集中
 */
public abstract class AbstractOperationCapture extends AbstractDataCapture {

    /**
     * 读取该维度值的行
     */
    @Override
    public List<IndicatorInfo> fetch(String number, String dimValue) {
        List<IndicatorInfo> infos = new ArrayList<>();
        // Needs a CommandContext on the current thread, since Context returns null when none is
        // set; that context creates the manager on first request and reuses it.
        for (BehaviorCollectorEntity entity : Context.getCommandContext().getEntityManager(BehaviorCollectorEntityManager.class)
                .findBehaviorCollectorByDimvalue(number, dimValue)) {
            infos.add(build(entity));
        }
        return infos;
    }
}

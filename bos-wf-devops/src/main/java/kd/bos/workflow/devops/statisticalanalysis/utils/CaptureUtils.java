/*
 * Converts an indicator into a behavior-collector row: the count comes from addCount, total is
 * ignored, and a null dimension becomes the text "null".
 */
package kd.bos.workflow.devops.statisticalanalysis.utils;

import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.entity.BehaviorCollectorEntity;

public class CaptureUtils {

    /**
     * 指标的本次增加数记为该编号、维度值下的行为采集
     */
    public static BehaviorCollectorEntity buildDevopsIndicatorEntity(IndicatorInfo info) {
        return new BehaviorCollectorEntity(info.getNumber(), String.valueOf(info.getDimValue()), info.getAddCount());
    }
}

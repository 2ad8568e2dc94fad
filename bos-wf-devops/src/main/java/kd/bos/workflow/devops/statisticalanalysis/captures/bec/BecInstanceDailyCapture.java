/*
 * Counts event-center instances created per day, keyed by a yyyyMMdd date dimension. fetch reads
 * stored records for a "start-end" range of day keys and defers other values to the parent.
 * buildFromOtherIndicatorInfo turns an incoming indicator carrying a createDate property into a
 * daily indicator that holds the same added count.
 */
package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.entity.BehaviorCollectorEntity;
import kd.bos.workflow.devops.entity.BehaviorCollectorEntityManager;
import kd.bos.workflow.engine.impl.context.Context;

import org.apache.commons.lang.time.DateFormatUtils;

/**
 * 事件中心每日事件实例产生数量统计
 */
public class BecInstanceDailyCapture extends BusinessOperationCapture {
    public final static String NUMBER = "becInstanceDaily";
    @Override
    public List<IndicatorInfo> fetch(String number, String dimValue) {
        // dimValue 为 "起始-结束" 形式时按区间查询
        if (dimValue.contains("-")) {
            String[] arr = dimValue.split("-");
            BehaviorCollectorEntityManager behaviorCollectorEntityManager =
                    Objects.requireNonNull(Context.getCommandContext())
                            .getEntityManager(BehaviorCollectorEntityManager.class);
            List<BehaviorCollectorEntity> entitys =
                    behaviorCollectorEntityManager.findBehaviorCollectorBetweenDimvalue(number, arr[0], arr[1]);
            List<IndicatorInfo> infos = new ArrayList<IndicatorInfo>(entitys.size());
            entitys.forEach(entity -> infos.add(build(entity)));
            return infos;
        }
        return super.fetch(number, dimValue);
    }
    @Override
    public String getDim() {
        return "date";
    }

    @Override
    protected String getAppNumber() {
        return "bec";
    }

    @Override
    protected ILocaleString getName() {
        return ResManager.getLocaleString("每日事件实例产生数量统计", "BecInstanceDailyCapture_0", "bos-wf-devops");
    }
    @Override
    protected IndicatorInfo buildFromOtherIndicatorInfo(IndicatorInfo indicatorInfo) {
        // Without a createDate property there is nothing to bucket, so null is returned.
        Object createDate = indicatorInfo.getSpecialProperty("createDate");
        if (createDate == null) {
            return null;
        }
        // createDate is cast to String, so a non-String value throws ClassCastException. If
        // parsing fails, the error is logged and date keeps the current time, so the count lands
        // on today's key.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            date = sdf.parse((String)createDate);
        } catch (ParseException e) {
            logger.info("BecInstanceDailyCapture_capture format date error" + createDate);
        }
        // Keeps only the year, month and day, so all instances created on the same day share one
        // dimension value.
        String type = DateFormatUtils.format(date, "yyyyMMdd");
        IndicatorInfo info = build(NUMBER, type);
        info.setAddCount(indicatorInfo.getAddCount());
        return info;
    }
}

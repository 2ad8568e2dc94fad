/*
 * Reports a per-minute MQ message production count for the bec app, registered as
 * becAsyncMessageMinutelySend. capture only hands the indicator to the parent. fetch reads the
 * stored records between the two ends of a dimension value containing a '-', using the command
 * context's entity manager and building one IndicatorInfo each. Any other value is left to the
 * parent fetch.
 */
package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.entity.BehaviorCollectorEntity;
import kd.bos.workflow.devops.entity.BehaviorCollectorEntityManager;
import kd.bos.workflow.engine.impl.context.Context;

public class BecAsyncMessageMinuteSendCapture extends BusinessOperationCapture {
    public final static String NUMBER = "becAsyncMessageMinutelySend";
    @Override
    public void capture(IndicatorInfo indicatorInfo) {
        super.capture(indicatorInfo);
    }
    @Override
    public List<IndicatorInfo> fetch(String number, String dimValue) {

        // dimValue 为 "起始-结束" 形式时按区间查询
        if (dimValue.contains("-")) {
            String[] arr = dimValue.split("-");
            BehaviorCollectorEntityManager behaviorCollectorEntityManager =
                    Objects.requireNonNull(Context.getCommandContext())
                            .getEntityManager(BehaviorCollectorEntityManager.class);
            List<BehaviorCollectorEntity> entitys =
                    behaviorCollectorEntityManager.findBehaviorCollectorBetweenDimvalue(NUMBER, arr[0], arr[1]);
            List<IndicatorInfo> infos = new ArrayList<IndicatorInfo>(entitys.size());
            entitys.forEach(entity -> infos.add(build(entity)));
            return infos;
        }
        return super.fetch(number, dimValue);
    }

    @Override
    public ILocaleString getDimName(String type, boolean isNeedQueryTable) {
        return null;
    }

    @Override
    public String getDim() {
        return "mintue";
    }

    @Override
    protected String getAppNumber() {
        return "bec";
    }

    @Override
    protected ILocaleString getName() {
        return ResManager.getLocaleString("分钟级MQ消息生产数量统计", "AsyncMessageMinuteCapture_0", "bos-wf-devops");
    }
}

/*
 * Reports a per-minute count indicator registered as asyncMessageMinutelySend for the wf and bpm
 * apps. A dimension value containing a '-' is treated as a range: the records stored between its
 * two ends are read through the command context's BehaviorCollectorEntityManager and each is built
 * into an IndicatorInfo. Other values fall through to the parent fetch. The display name reuses
 * the text and resource key of the consumer capture, so both indicators show the same name.
 */
package kd.bos.workflow.devops.statisticalanalysis.captures;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.entity.BehaviorCollectorEntity;
import kd.bos.workflow.devops.entity.BehaviorCollectorEntityManager;
import kd.bos.workflow.engine.impl.context.Context;

public class AsyncMessageMinuteSendCapture extends AbstractOperationCapture {
    public final static String NUMBER = "asyncMessageMinutelySend";
    private Log logger = LogFactory.getLog(AsyncMessageMinuteSendCapture.class);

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
        return "wf,bpm";
    }

    @Override
    protected ILocaleString getName() {
        return ResManager.getLocaleString("每分钟异步消息数量", "AsyncMessageMinuteCapture_0", "bos-wf-devops");
    }
}

/*
 * Reports a per-minute count indicator, registered as asyncMessageMinutelyConsumer, for the wf and
 * bpm apps. When fetch gets a dimension value containing a '-', it loads stored behavior-collector
 * records whose dimension lies between the two ends and turns each record into an IndicatorInfo
 * with the inherited build. Any other value goes to the parent fetch. The range path needs an
 * active command context, because requireNonNull throws NullPointerException when there is none.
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

public class AsyncMessageMinuteConsumerCapture extends AbstractOperationCapture {

    /**
     * 注册到采集类型中的编号
     */
    public final static String NUMBER = "asyncMessageMinutelyConsumer";
    private Log logger = LogFactory.getLog(AsyncMessageMinuteConsumerCapture.class);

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

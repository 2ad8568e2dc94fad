/*
 * Reports a per-minute MQ message consumption count for the bec app, registered as
 * becAsyncMessageMinuteConsumer. fetch treats a dimension value containing a '-' as a range and
 * reads the stored behavior-collector records between its ends through the command context's
 * entity manager, building one IndicatorInfo per record. Every other value is passed to the
 * BusinessOperationCapture fetch. A missing command context makes requireNonNull throw
 * NullPointerException.
 */
package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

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

public class BecAsyncMessageMinuteConsumerCapture extends BusinessOperationCapture {
    /**
     * 注册到采集类型中的编号
     */
    public final static String NUMBER = "becAsyncMessageMinutelyConsumer";
    private Log logger = LogFactory.getLog(BecAsyncMessageMinuteConsumerCapture.class);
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
        // The resource key is the same one the per-minute async message captures use.
        return ResManager.getLocaleString("分钟级MQ消息消费数量统计", "AsyncMessageMinuteCapture_0", "bos-wf-devops");
    }
}

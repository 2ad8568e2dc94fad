/*
 * Derives a schedule state from the async-message send and consumer captures over the last 30
 * minutes. fetch ignores its arguments, builds a "start-end" minute range, sums each capture's
 * totals through DataCaptureFactory, picks a state and attaches both sums as special properties.
 * getDimName maps that state to its localized text when build asks for the display value.
 */
package kd.bos.workflow.devops.statisticalanalysis.captures;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.statisticalanalysis.DataCaptureFactory;

/**
 * 调度状态：近30分钟异步消息的生产与消费数量
 */
public class ScheduleStateCapture extends AbstractOperationCapture {
    public final static String NUMBER = "scheduleStatae";

    /**
     * 消费不少于生产为normal，没有消费为block，否则为busy
     */
    @Override
    public List<IndicatorInfo> fetch(String number, String dimValue) {
        Date now = new Date();
        // 30 * 60 * 1000L is 1,800,000 ms, and the long suffix keeps the product in long
        // arithmetic; both ends use yyyyMMddHHmm so the range lines up with the minute keys.
        String range = DateFormatUtils.format(new Date(now.getTime() - 30 * 60 * 1000L), "yyyyMMddHHmm") + "-"
                + DateFormatUtils.format(now, "yyyyMMddHHmm");
        long product = sum(AsyncMessageMinuteSendCapture.NUMBER, range);
        long consume = sum(AsyncMessageMinuteConsumerCapture.NUMBER, range);
        // Checked in order: 4 produced and 4 consumed gives normal, 4 and 1 gives busy, 4 and 0
        // gives block, and 0 and 0 is normal because consume >= product is tested first.
        IndicatorInfo info = build(NUMBER, consume >= product ? "normal" : consume == 0 ? "block" : "busy");
        info.putSpecialProperty("product", product);
        info.putSpecialProperty("consume", consume);
        return Collections.singletonList(info);
    }

    private static long sum(String number, String range) {
        long sum = 0;
        // Both the send and the consumer numbers must be present in the factory map, or get
        // returns null.
        for (IndicatorInfo info : DataCaptureFactory.getCapturesMap().get(number).fetch(number, range)) {
            sum += info.getTotal();
        }
        return sum;
    }

    @Override
    public ILocaleString getDimName(String type, boolean isNeedQueryTable) {
        switch (type) {
            case "block":
                return ResManager.getLocaleString("近30分钟没有消费job。", "ScheduleStateCapture_0", "bos-wf-devops");
            case "busy":
                return ResManager.getLocaleString("近30分钟消费job少于生成job。", "ScheduleStateCapture_1", "bos-wf-devops");
            // Reached by normal and by any other state text.
            default:
                return ResManager.getLocaleString("近30分钟job消费正常。", "ScheduleStateCapture_2", "bos-wf-devops");
        }
    }

    @Override
    public String getDim() {
        return "state";
    }

    @Override
    protected String getAppNumber() {
        return "wf,bpm";
    }

    @Override
    protected ILocaleString getName() {
        return ResManager.getLocaleString("调度状态", "ScheduleStateCapture_3", "bos-wf-devops");
    }
}

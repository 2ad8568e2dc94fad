/*
 * Builds a registry of the seven indicator captures once, at class load, keyed by their NUMBER
 * constants, and tells each capture its number as it is registered. getCapturesMap hands out the
 * live map, which the internal service uses to find the capture for a requested number.
 */
package kd.bos.workflow.devops.statisticalanalysis;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.workflow.devops.api.IDataCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.AsyncMessageMinuteConsumerCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.AsyncMessageMinuteSendCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.EffectiveCustomerCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.ScheduleStateCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BecAsyncMessageMinuteConsumerCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BecAsyncMessageMinuteSendCapture;
import kd.bos.workflow.devops.statisticalanalysis.captures.bec.BecInstanceDailyCapture;

/**
 * 按编号注册的全部采集
 */
public class DataCaptureFactory {

    /**
     * LinkedHashMap keeps registration order for iteration. A repeated number would replace the
     * earlier capture but keep its first position.
     */
    private static final Map<String, IDataCapture> CAPTURES = new LinkedHashMap<>();

    static {
        register(AsyncMessageMinuteSendCapture.NUMBER, new AsyncMessageMinuteSendCapture());
        register(AsyncMessageMinuteConsumerCapture.NUMBER, new AsyncMessageMinuteConsumerCapture());
        register(BecAsyncMessageMinuteSendCapture.NUMBER, new BecAsyncMessageMinuteSendCapture());
        register(BecAsyncMessageMinuteConsumerCapture.NUMBER, new BecAsyncMessageMinuteConsumerCapture());
        register(BecInstanceDailyCapture.NUMBER, new BecInstanceDailyCapture());
        register(EffectiveCustomerCapture.NUMBER, new EffectiveCustomerCapture());
        register(ScheduleStateCapture.NUMBER, new ScheduleStateCapture());
    }

    private static void register(String number, IDataCapture capture) {
        // The number is set before the capture is stored, so no capture in the map lacks it.
        capture.setNumber(number);
        CAPTURES.put(number, capture);
    }

    public static Map<String, IDataCapture> getCapturesMap() {
        return CAPTURES;
    }
}

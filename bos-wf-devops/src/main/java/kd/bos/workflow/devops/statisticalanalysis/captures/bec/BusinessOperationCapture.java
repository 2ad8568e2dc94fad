/*
 * Business operation captures turn an indicator produced elsewhere into one of their own. capture
 * builds a new IndicatorInfo under this capture's number, keyed by the minute of the source's
 * createDate, and passes it to a new WorkflowDevopsServiceImpl for collection. A source without
 * createDate yields null, and nothing is collected.
 */
package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.time.DateFormatUtils;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.statisticalanalysis.captures.AbstractOperationCapture;
import kd.bos.workflow.engine.impl.WorkflowDevopsServiceImpl;

/**
 * 由其他指标采集的业务操作指标
 */
public abstract class BusinessOperationCapture extends AbstractOperationCapture {

    /**
     * Created per instance from the runtime class, so log lines name the concrete capture.
     */
    protected Log logger = LogFactory.getLog(getClass());

    /**
     * 保存由该指标构建的本采集指标
     */
    public void capture(IndicatorInfo indicatorInfo) {
        IndicatorInfo info = buildFromOtherIndicatorInfo(indicatorInfo);
        if (info != null) {
            new WorkflowDevopsServiceImpl().exceutionDataCollection(info);
        }
    }

    /**
     * 按createDate（yyyy-MM-dd HH:mm:ss）所在分钟构建，没有createDate时返回null
     */
    protected IndicatorInfo buildFromOtherIndicatorInfo(IndicatorInfo indicatorInfo) {
        Object createDate = indicatorInfo.getSpecialProperty("createDate");
        if (createDate == null) {
            return null;
        }
        // Falls back to the current time when the text fails to parse; createDate must be a String
        // or the cast throws.
        Date date = new Date();
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) createDate);
        } catch (ParseException e) {
            logger.info("BusinessOperationCapture format date error" + createDate);
        }
        // Seconds are dropped, so a createDate at 09:05:59 gives a key ending in 0905; the source
        // indicator's number is not used.
        IndicatorInfo info = build(number, DateFormatUtils.format(date, "yyyyMMddHHmm"));
        // Only addCount is copied; total stays unset.
        info.setAddCount(indicatorInfo.getAddCount());
        return info;
    }
}

/*
 * Reports, for each of the wf, bpm and bec modules, whether any qualifying data exists, as a total
 * of 0 or 1. fetch with an empty dimension value calls itself once per module code and joins the
 * three results. Otherwise it picks a single-row SQL probe by module code and runs it against the
 * WfUtils.WFS route. The total becomes 1 when the first row has a non-null id. The nested enum
 * supplies the localized dimension names, and isReportData marks the indicator as report data.
 */
package kd.bos.workflow.devops.statisticalanalysis.captures;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.engine.MultiLangEnumBridge;
import kd.bos.workflow.engine.WfUtils;

public class EffectiveCustomerCapture extends AbstractSqlCapture {
    public final static String NUMBER = "effectiveCustomer";

    /**
     * Maps each module code to its localized dimension name. getEffectiveCustomerType matches
     * codes exactly and returns null for an unknown code, while fetch compares codes ignoring
     * case.
     */
    enum EffectiveCustomerType {
        WORKFLOWEFFECTIVECUSTOMER("wf", new MultiLangEnumBridge("工作流有效客户", "EffectiveCustomerCapture_1", "bos-wf-devops")),
        BIZFLOWEFFECTIVECUSTOMER("bpm", new MultiLangEnumBridge("业务流有效客户", "EffectiveCustomerCapture_2", "bos-wf-devops")),
        BECEFFECTIVECUSTOMER("bec", new MultiLangEnumBridge("事件中心有效客户", "EffectiveCustomerCapture_3", "bos-wf-devops"));

        String number;
        MultiLangEnumBridge name;

        EffectiveCustomerType(String number, MultiLangEnumBridge name) {
            this.number = number;
            this.name = name;
        }

        public String getNumber() {
            return number;
        }

        public MultiLangEnumBridge getName() {
            return name;
        }

        public static EffectiveCustomerType getEffectiveCustomerType(String number) {
            return Stream.of(EffectiveCustomerType.values()).filter(each -> each.getNumber().equals(number)).findFirst().orElse(null);
        }
    }

    @Override
    public List<IndicatorInfo> fetch(String number, String dimValue) {
        // The single-module path adds exactly one entry. The empty-value path adds three entries,
        // and the list grows to hold them.
        List<IndicatorInfo> list = new ArrayList<>(1);
        String sql = null;
        // Each recursive call passes a non-empty module code, so the recursion stops after one
        // level.
        if (WfUtils.isEmpty(dimValue)) {
            list.addAll(fetch(number, EffectiveCustomerType.WORKFLOWEFFECTIVECUSTOMER.getNumber()));
            list.addAll(fetch(number, EffectiveCustomerType.BIZFLOWEFFECTIVECUSTOMER.getNumber()));
            list.addAll(fetch(number, EffectiveCustomerType.BECEFFECTIVECUSTOMER.getNumber()));
            return list;
        }
        if (EffectiveCustomerType.WORKFLOWEFFECTIVECUSTOMER.getNumber().equalsIgnoreCase(dimValue)) {
            // For workflow, only enabled AuditFlow definitions count, and the freeflowtpl key is
            // excluded. "top 1" makes each probe an existence check rather than a count.
            sql = "select top 1 fid id from t_wf_procdef where ftype = 'AuditFlow' and fenable = 'enable' and fkey != 'freeflowtpl'";
        } else if (EffectiveCustomerType.BIZFLOWEFFECTIVECUSTOMER.getNumber().equalsIgnoreCase(dimValue)) {
            sql = "select top 1 fid id from t_wf_procdef where ftype = 'BizFlow' and fenable = 'enable'";
        } else if (EffectiveCustomerType.BECEFFECTIVECUSTOMER.getNumber().equalsIgnoreCase(dimValue)) {
            sql = "select top 1 fid id from t_evt_jobrecord";
        }
        IndicatorInfo indicatorInfo = build(number, dimValue);
        // Starts at 0, so a probe that returns no rows reports 0.
        indicatorInfo.setTotal(0L);
        // try-with-resources closes the DataSet even if reading a row throws.
        try (DataSet ds = DB.queryDataSet("workflow_EffectiveCustomerCapture", WfUtils.WFS, sql)) {
            Iterator<Row> iter = ds.iterator();
            // Only the first row is read. A row whose id is null leaves the total at 0.
            if (iter.hasNext() && iter.next().getLong("id") != null) {
                indicatorInfo.setTotal(1L);
            }

        }
        list.add(indicatorInfo);
        return list;
    }

    /**
     * Overrides the single-argument getDimName. An unknown code gets an empty LocaleString rather
     * than null.
     */
    @Override
    public ILocaleString getDimName(String type) {
        EffectiveCustomerType customerType = EffectiveCustomerType.getEffectiveCustomerType(type);
        if (customerType != null && customerType.getName() != null) {
            return customerType.getName().toLocaleString();
        }
        return new LocaleString();
    }

    @Override
    public String getDim() {
        return "module";
    }

    @Override
    protected ILocaleString getName() {
        return ResManager.getLocaleString("有效客户数", "EffectiveCustomerCapture_4", "bos-wf-devops");
    }

    @Override
    protected String getAppNumber() {
        // The app list covers all three module codes that fetch can probe.
        return "wf,bpm,bec";
    }

    @Override
    public boolean isReportData() {
        return true;
    }
}

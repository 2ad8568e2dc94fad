/*
 * Static helpers shared by event-centre list plugins. They test for blank strings, guard
 * date-range filters, trim long created-date filter options and find the parent view that holds
 * the tab. They also open the bill behind a job record, repair event display numbers and turn
 * delete off when preset rows are selected. Data goes through the platform service helpers, and
 * results come back through the given plugin's view. Nothing is kept between calls except two
 * constant keys.
 */
package kd.bos.bec.util;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.FilterContainerInitEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 事件中心插件工具
 */
public class PluginUtil {

    private static final String CREATEDATE = "createdate";
    private static final String TABKEY = "_submaintab_";

    /**
     * Whitespace-only counts as empty, and null returns true instead of throwing.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * 属性同时有下限（>、>=）和上限（<、<=）且相距超过三个月时返回false，嵌套条件也算，多个时取最晚的下限和最早的上限
     */
    public static boolean check(List<QFilter> qFilters, String property) {
        // Flattens the top-level filters and every nested filter into one list, so a range split
        // across an and() chain is still seen. A null list yields no bounds and returns true.
        List<QFilter> all = new ArrayList<>();
        if (qFilters != null) {
            qFilters.forEach(filter -> collect(filter, all));
        }
        Date lower = null;
        Date upper = null;
        for (QFilter filter : all) {
            // Property names match case-insensitively, and only Date values count; a non-Date
            // value under the property is ignored. property itself must be non-null, since
            // equalsIgnoreCase is called on it.
            if (property.equalsIgnoreCase(filter.getProperty()) && filter.getValue() instanceof Date) {
                Date value = (Date) filter.getValue();
                // ">" and ">=" both start with ">", so either one can raise the lower bound. "<>"
                // is excluded below because it also starts with "<" but sets no bound; with only
                // one side bounded, the method returns true.
                if (filter.getCP().startsWith(">") && (lower == null || value.after(lower))) {
                    lower = value;
                } else if (filter.getCP().startsWith("<") && !"<>".equals(filter.getCP()) && (upper == null || value.before(upper))) {
                    upper = value;
                }
            }
        }
        if (lower == null || upper == null) {
            return true;
        }
        // Example: a lower bound on day 15 of a month gives a limit of day 15 three months later.
        // An upper bound one second past that returns false, and one equal to it returns true.
        Calendar limit = Calendar.getInstance();
        limit.setTime(lower);
        limit.add(Calendar.MONTH, 3);
        return !upper.after(limit.getTime());
    }

    /**
     * Adds the filter, then recurses into each nest's filter, so nesting of any depth is flattened
     * in depth-first order.
     */
    private static void collect(QFilter filter, List<QFilter> all) {
        all.add(filter);
        filter.getNests(true).forEach(nest -> collect(nest.getFilter(), all));
    }

    /**
     * 去掉创建日期常用过滤中超过三个月的选项
     */
    public static void removeCobPassDate(FilterContainerInitEvent event) {
        // Each option value must parse as an ISO-8601 period such as P7D, or Period.parse throws.
        // An option is dropped when today minus its period falls before today minus three months,
        // so P3M stays and P1Y goes.
        LocalDate today = LocalDate.now();
        for (CommonFilterColumn column : event.getCommonFilterColumns()) {
            if (CREATEDATE.equalsIgnoreCase(column.getFieldName())) {
                column.getComboItems().removeIf(item -> today.minus(Period.parse(item.getValue())).isBefore(today.minusMonths(3)));
            }
        }
    }

    /**
     * 沿父视图向上找到含页签控件的视图，没有时返回null
     */
    public static IFormView getTabControlView(IFormView view) {
        for (IFormView current = view; current != null; current = current.getParentView()) {
            if (current.getControl(TABKEY) != null) {
                return current;
            }
        }
        return null;
    }

    /**
     * 打开作业记录（先历史作业，后作业）对应的业务单据，单据不存在时提示
     */
    public static void existBill(AbstractListPlugin plugin, ListSelectedRowCollection rows, Long jobrecordid) {
        // The history entity is tried first, and the live job entity only when no history row has
        // this id.
        QFilter[] filters = {new QFilter("id", "=", jobrecordid)};
        DynamicObjectCollection jobs = QueryServiceHelper.query("evt_hijob", "entitynumber,businesskey", filters);
        if (jobs.isEmpty()) {
            jobs = QueryServiceHelper.query("evt_job", "entitynumber,businesskey", filters);
        }
        if (!jobs.isEmpty()) {
            String entityNumber = jobs.get(0).getString("entitynumber");
            String businessKey = jobs.get(0).getString("businesskey");
            // The bill is loaded only to prove it exists. A blank entity number or key, or a
            // missing bill, falls through to the tip below.
            if (isNotEmpty(entityNumber) && isNotEmpty(businessKey) && BusinessDataServiceHelper.loadSingle(businessKey, entityNumber) != null) {
                BillShowParameter parameter = new BillShowParameter();
                parameter.setFormId(entityNumber);
                parameter.setPkId(businessKey);
                parameter.setStatus(OperationStatus.VIEW);
                parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                plugin.getView().showForm(parameter);
                return;
            }
        }
        plugin.getView().showTipNotification(ResManager.loadKDString("业务单据不存在。", "PluginUtil_0", "bos-bec-formplugin", new Object[0]));
    }

    public static List<Object> collectionToList(ListSelectedRowCollection rows) {
        List<Object> list = new ArrayList<>();
        for (ListSelectedRow row : rows) {
            list.add(row.getPrimaryKeyValue());
        }
        return list;
    }

    /**
     * 事件编号显示值为空时用编号补上
     */
    public static void eventNumberViewRepair() {
        // Loads every event, since there is no filter, and saves each repaired row with its own
        // update call.
        for (DynamicObject event : BusinessDataServiceHelper.load("evt_event", "number,numberview", null)) {
            if (isEmpty(event.getString("numberview"))) {
                event.set("numberview", event.getString("number"));
                SaveServiceHelper.update(event);
            }
        }
    }

    /**
     * 选中行含预置数据时禁用删除
     */
    public static void judgePreinsData(ListSelectedRowCollection rows, AbstractListPlugin plugin, String entity) {
        boolean preinsData = false;
        // ORs the flag across the queried rows, so one preset row disables delete and an empty
        // result leaves it enabled.
        for (DynamicObject row : QueryServiceHelper.query(entity, "ispreinsdata", new QFilter[]{new QFilter("id", "in", collectionToList(rows))})) {
            preinsData |= row.getBoolean("ispreinsdata");
        }
        plugin.getView().setEnable(!preinsData, "bardelete");
    }
}

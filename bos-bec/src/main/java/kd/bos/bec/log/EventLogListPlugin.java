/*
 * Drives the event log list, which shows either history jobs (evt_hijob) or current jobs (evt_job)
 * depending on a job-state filter. LogDataProvider turns a jobstate equality filter into a neutral
 * condition and stores the chosen entity number in the page cache. getData, getRealCount, the
 * hyperlink handler and the delete handler all read that cache entry and fall back to evt_hijob
 * when it is empty. The list also applies caller-supplied equality filters on open, opens a
 * focused row as a view form, checks a bill link for one selected row, and turns a do-nothing
 * operation into a delete across both entities.
 */
package kd.bos.bec.log;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.base.BaseShowParameter;
import kd.bos.bec.util.PluginUtil;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.list.QueryResult;
import kd.bos.entity.operate.Donothing;
import kd.bos.exception.KDBizException;
import kd.bos.form.IConfirmCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.FilterContainerInitEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListView;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.workflow.engine.WfUtils;

public class EventLogListPlugin extends AbstractListPlugin implements ClickListener, IConfirmCallBack {
    public static final String BTNBILL = "btnbill";
    public static final String TABKEY = "_submaintab_";
    private static Log logger = LogFactory.getLog(EventLogListPlugin.class);


    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        // The caption is set on every open, but a list filter is attached only when the caller
        // passed a non-empty "data" map.
        ListShowParameter showParameter = (ListShowParameter) e.getSource();
        showParameter.setCaption(ResManager.loadKDString("事件日志", "EventLogListPlugin_0",
                "bos-bec-formplugin", new Object[0]));
        ListFilterParameter listFilterParameter = new ListFilterParameter();
        Map<String, String> map = (Map) showParameter.getCustomParam("data");
        if (null != map && !map.isEmpty()) {
            List<QFilter> qFilters = new ArrayList<>(map.size());
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Keys that are not properties of evt_job are skipped silently, so only known
                // fields become equality filters on the opened list.
                if (EntityMetadataCache.getDataEntityType("evt_job").getProperty(entry.getKey()) != null) {
                    QFilter qfilter = new QFilter(entry.getKey(), "=", entry.getValue());
                    qFilters.add(qfilter);
                }
            }
            listFilterParameter.setQFilters(qFilters);
            showParameter.setListFilterParameter(listFilterParameter);
        }
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        // 操作时间的查询范围不能超过三个月
        List<QFilter> qfilters = e.getQFilters();
        if (!PluginUtil.check(qfilters, "createdate")) {
            throw new KDBizException(
                    ResManager.loadKDString("操作时间查询范围不能超过三个月。", "EventLogListPlugin_1",
                            "bos-bec-formplugin", new Object[0]));
        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        FilterContainerInitEvent filterContainerInitEvent = args.getFilterContainerInitEvent();
        PluginUtil.removeCobPassDate(filterContainerInitEvent);
    }

    @Override
    public void registerListener(EventObject e) {
        // Registers the business key and bill button so their clicks reach itemClick.
        addClickListeners(new String[]{"businesskey", BTNBILL});
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // The page cache holds the entity picked by the last job-state filter, so the opened form
        // matches the entity the list is currently showing.
        String entityNumber = getPageCache().get("entityNumber");
        if (PluginUtil.isEmpty(entityNumber)) {
            entityNumber = "evt_hijob";
        }
        // Cancels the default hyperlink handling, since the form is opened here instead.
        args.setCancel(true);
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setShowTitle(false);
        parameter.setCaption(ResManager.loadKDString("事件日志", "EventLogListPlugin_0",
                "bos-bec-formplugin", new Object[0]));
        parameter.getOpenStyle().setShowType(ShowType.NewTabPage);
        parameter.getOpenStyle().setTargetKey(TABKEY);
        parameter.setFormId(entityNumber);
        parameter.setPkId((Long) ((ListView) getView()).getFocusRowPkId());
        parameter.setStatus(OperationStatus.VIEW);
        parameter.setCustomParam("FID", (Long) ((ListView) getView()).getFocusRowPkId());
        // When a tab container view is found, the form opens there as a new tab under the sub-main
        // tab key and the action is pushed to that view; otherwise it falls back to a non-modal
        // window from this list.
        IFormView parentView = PluginUtil.getTabControlView(getView());
        if (parentView != null) {
            parentView.showForm(parameter);
            getView().sendFormAction(parentView);
        } else {
            parameter.getOpenStyle().setShowType(ShowType.NonModal);
            getView().showForm(parameter);
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        String key = evt.getItemKey();
        if (BTNBILL.equals(key)) {
            ListSelectedRowCollection rows = this.getSelectedRow();
            if (rows != null) {
                // getSelectedRow returns a non-null collection only when exactly one row is
                // selected, so index 0 is the single chosen job.
                Long jobrecordid = (Long) rows.get(0).getPrimaryKeyValue();
                PluginUtil.existBill(this, rows, jobrecordid);
            }
        }
    }

    /**
     * Returns the selection only when it holds exactly one row; with zero or several rows it shows
     * a two-second tip and returns null.
     */
    public ListSelectedRowCollection getSelectedRow() {
        ListSelectedRowCollection rows = this.getSelectedRows();
        if (rows != null && !rows.isEmpty()) {
            if (1 < rows.size()) {
                this.getView().showTipNotification(String
                        .format(ResManager.loadKDString("请选择一行数据，您当前选择了[%s]行。", "EventLogListPlugin_2",
                                "bos-bec-formplugin", new Object[0]), rows.size()), 2000);
                rows = null;
            }
        } else {
            this.getView().showTipNotification(ResManager.loadKDString("请选择要执行的数据。",
                    "EventLogListPlugin_3", "bos-bec-formplugin", new Object[0]), 2000);
            rows = null;
        }

        return rows;
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // Only the do-nothing operation is taken over here; every other operation continues
        // unchanged.
        if (!(args.getSource() instanceof Donothing)) {
            return;
        }
        try {
            String entityNumber = getPageCache().get("entityNumber");
            if (PluginUtil.isEmpty(entityNumber)) {
                entityNumber = "evt_hijob";
            }
            String operationKey = "delete";
            // 选中的id可能同时包含历史作业和正常作业的id，后续用其数量判断是否还需在另一实体中删除
            Object[] ids = PluginUtil.collectionToList(args.getListSelectedData()).toArray(new Object[0]);
            int idsLength = ids.length;
            if (ids != null && idsLength > 0) {
                // Keeps only the selected ids that exist in the current entity, so delete is run
                // just on records that entity holds.
                List<Long> deleteIds = queryJobIds(entityNumber, ids);
                if (deleteIds.size() > 0) {
                    OperationServiceHelper.executeOperate(operationKey, entityNumber, deleteIds.toArray(new Long[0]),
                            OperateOption.create());
                }
                // For example, with 5 ids selected and 3 found in evt_hijob, those 3 are deleted,
                // and all 5 ids are then looked up in evt_job, which deletes whatever it holds.
                if (deleteIds.size() < idsLength) {
                    // Switches to the other entity; any value other than evt_hijob, ignoring case,
                    // maps to evt_hijob.
                    entityNumber = "evt_hijob".equalsIgnoreCase(entityNumber) ? "evt_job" : "evt_hijob";
                    List<Long> deleteAnotherIds = queryJobIds(entityNumber, ids);
                    if (deleteAnotherIds.size() > 0) {
                        OperationServiceHelper.executeOperate(operationKey, entityNumber, deleteAnotherIds.toArray(new Long[0]),
                                OperateOption.create());
                    }
                }
            }
            // Cancels the original operation because the deletes have already run, then clears the
            // selection and reloads the list.
            args.setCancel(true);
            getView().showSuccessNotification(ResManager.loadKDString("删除成功。", "EventLogListPlugin_4", "bos-bec-formplugin", new Object[0]),
                    2000);
            IListView view = (IListView) getView();
            view.clearSelection();
            view.refresh();
        } catch (Exception e) {
            getView().showErrorNotification(ResManager.loadKDString("删除失败，请刷新后重试。", "EventLogListPlugin_5",
                    "bos-bec-formplugin", new Object[0]));
            logger.error(WfUtils.getExceptionStacktrace(e));
        }
    }

    /**
     * Queries only the id column of the given entity with an "in" filter, so the returned list
     * lists the subset of ids that entity contains.
     */
    private List<Long> queryJobIds(String entityNumber, Object[] ids) {
        List<Long> deleteIds = new ArrayList<>();
        QFilter filter = new QFilter("id", "in", ids);
        String properties = "id";
        try (DataSet ds = QueryServiceHelper.queryDataSet("EventLogListPlugin", entityNumber, properties,
                    new QFilter[]{filter}, null)) {
            while (ds != null && ds.hasNext()) {
                deleteIds.add(ds.next().getLong("id"));
            }
        }
        return deleteIds;
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        // Replaces the default provider so paging and counting use the job-state-driven entity
        // choice below.
        args.setListDataProvider(this.new LogDataProvider());
    }

    /**
     * An inner class, so it reaches the plugin's view and page cache; queryResult holds the
     * collection from the latest getData call.
     */
    class LogDataProvider extends ListDataProvider {
        private QueryResult queryResult = null;

        public QueryResult getQueryResult() {
            return queryResult;
        }

        public void setQueryResult(QueryResult queryResult) {
            this.queryResult = queryResult;
        }

        @Override
        public DynamicObjectCollection getData(int start, int limit) {
            // Always ends the sort with creation date descending; for example "businesskey asc"
            // becomes "businesskey asc,createdate desc", and an empty order becomes "createdate
            // desc".
            String orderBy = getOrderByExpr();
            if (PluginUtil.isEmpty(orderBy)) {
                orderBy = "createdate desc";
            } else if (!orderBy.contains("createdate")) {
                orderBy += ",createdate desc";
            }
            String properties = "id, lockownerid, exclusive, executionid, processinstanceid, retries, duedate,"
                    + " repeat, jobhandlertype, businesskey, operation, entitynumber, elementid,"
                    + "createdate, modifydate, srcjobid, executor, success, endtime, duration, state, source,"
                    + " rootjobid, bizkey, srctraceid, rooteventinstid,exceptionmessage";
            queryResult = new QueryResult();
            // getFilters runs before the page cache is read, because it is what stores the entity
            // chosen by the job-state filter.
            QFilter[] qFilters = getFilters(getQFilters());
            if (qFilters == null) {
                EventLogListPlugin.this.getView().showTipNotification(ResManager.loadKDString("事件运行状态必须选择等于一个状态。", "EventLogListPlugin_6",
                        "bos-bec-formplugin", new Object[0]));
                // A null result means no filters, or a job-state filter that is not an equality on
                // a valid entity; the 1 = 0 condition then returns no rows after the tip.
                qFilters = new QFilter[]{new QFilter("1", "=", 0)};
            }
            String entityNumber = EventLogListPlugin.this.getPageCache().get("entityNumber");
            if (PluginUtil.isEmpty(entityNumber)) {
                entityNumber = "evt_hijob";
            }

            // Reads at most start + limit rows in the requested order, then converts only the
            // window from start, limit rows long; for example start 20 and limit 10 reads up to 30
            // rows.
            try (DataSet ds = QueryServiceHelper.queryDataSet("GetEvtJobDataCmd", entityNumber, properties, qFilters, orderBy, start + limit)) {
                DynamicObjectCollection taskDataResultCollection = ORM.create().toPlainDynamicObjectCollection(ds, start, limit);
                queryResult.setCollection(taskDataResultCollection);
                return taskDataResultCollection;
            }
        }

        @Override
        public int getRealCount() {
            QFilter[] qFilters = getFilters(getQFilters());
            String entityNumber = EventLogListPlugin.this.getPageCache().get("entityNumber");
            if (PluginUtil.isEmpty(entityNumber)) {
                entityNumber = "evt_hijob";
            }
            // Returns zero for the same filter cases that make getData show no rows, so the count
            // matches the empty page.
            if (qFilters == null) {
                return 0;
            }
            try (DataSet ds = QueryServiceHelper.queryDataSet("getBecLogRealCount", entityNumber, "count(1) count",
                        qFilters, null)) {
                return ds != null && ds.hasNext() ? ds.next().getInteger("count") : 0;
            }
        }

        /**
         * Returns null for an empty or null list, or for any jobstate condition that is not an "="
         * on evt_hijob or evt_job; nested conditions are checked as well as top-level ones.
         */
        private QFilter[] getFilters(List<QFilter> filterList) {
            if (filterList == null || filterList.size() < 1) {
                return null;
            }
            QFilter[] filters = filterList.toArray(new QFilter[]{});
            for (int i = 0; i < filters.length; i++) {
                List<QFilter.QFilterNest> nests = filters[i].getNests(true);
                // 嵌套条件中的事件运行状态
                if (nests != null && !nests.isEmpty()) {
                    for (int j = 0; j < nests.size(); j++) {
                        QFilter nestFilter = nests.get(j).getFilter();
                        // jobstate does not filter a column: its value names the entity to query,
                        // so it is saved to the page cache and the condition is rewritten to "1" =
                        // 1, which leaves the other conditions in force.
                        if ("jobstate".equalsIgnoreCase(nestFilter.getProperty())) {
                            if ("=".equalsIgnoreCase(nestFilter.getCP()) && validateJobState(nestFilter.getValue())) {
                                EventLogListPlugin.this.getPageCache().put("entityNumber", (String) nestFilter.getValue());
                                nestFilter.__setProperty("1");
                                nestFilter.__setValue(1);
                            } else {
                                return null;
                            }
                        }
                    }
                }
                // 顶层条件中的事件运行状态
                if ("jobstate".equalsIgnoreCase(filters[i].getProperty())) {
                    // A top-level jobstate with any other operator, or an unsupported value,
                    // rejects the whole filter set.
                    if (!"=".equalsIgnoreCase(filters[i].getCP()) || !validateJobState(filters[i].getValue())) {
                        return null;
                    }
                    EventLogListPlugin.this.getPageCache().put("entityNumber", (String) filters[i].getValue());
                    filters[i].__setProperty("1");
                    filters[i].__setValue(1);
                }
            }
            return filters;
        }

        /**
         * Accepts only a String equal to evt_hijob or evt_job, ignoring case; null and non-string
         * values fail.
         */
        private boolean validateJobState(Object value) {
            if (value == null) {
                return false;
            } else if (!(value instanceof String)) {
                return false;
            } else if (!"evt_hijob".equalsIgnoreCase((String) value) && !"evt_job".equalsIgnoreCase((String) value)) {
                return false;
            }
            return true;
        }
    }

}

/*
 * Backs the event subscription list (entity evt_subscription). It titles the page, copies a single
 * subscription into a new tab, and keeps the event cache in step after delete, enable and disable.
 * Deleted rows can no longer be loaded, so the delete button click first stores each selected id
 * with its event number in the page cache as JSON. afterDoOperation reads that snapshot to find
 * which groups to evict, then drops it. Enable and disable reload the successful records instead,
 * and a group is the event number's text before the first dot, or defaultGroup.
 */
package kd.bos.bec.subscription.formplugin;

import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.base.BaseShowParameter;
import kd.bos.bec.engine.cache.EvtCacheHelper;
import kd.bos.bec.util.PluginUtil;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.list.IListView;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class EventSubscriptionListPlugin extends AbstractListPlugin implements ClickListener {
    /**
     * Action id of the copy form's close callback; closedCallBack matches it to refresh the list.
     */
    public static final String COPY_SUBSCRIPTION = "copySubscription";
    /**
     * Page cache key for the JSON map from primary key text to event number, written on delete
     * click and removed after the delete operation.
     */
    public static final String PREDELETESUBSCRIPTIONS = "PreDeleteSubscriptions";
    public static final String PREENABLESUBSCRIPTIONS = "PreEnableSubscriptions";
    public static final String EVENTNUMBER = "eventnumber";
    public static final String BARDELETE = "bardelete";
    public static final String DUPLICATE = "duplicate";

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        FormShowParameter showParameter = (FormShowParameter) e.getSource();
        showParameter.setCaption(ResManager.loadKDString("事件订阅","EventSubscriptionListPlugin_0","bos-bec-formplugin",new Object[0]));
    }

    @Override
    public void afterCreateNewData(EventObject evt) {
        //修复数据
        PluginUtil.eventNumberViewRepair();
    }

    @Override
    public void listRowClick(ListRowClickEvent evt) {
        ListSelectedRowCollection rows = evt.getListSelectedRowCollection();
        PluginUtil.judgePreinsData(rows,this,"evt_subscription");
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        String key = evt.getItemKey();
        // Runs on the toolbar click, ahead of the delete operation, so the event numbers are
        // captured while the records still exist.
        if (BARDELETE.equals(key)) {
            ListView view = (ListView) this.getView();
            ListSelectedRowCollection rows = view.getSelectedRows();
            if (!rows.isEmpty()) {
                Object[] pkArr = new Object[rows.size()];
                for (int i = 0; i < rows.size(); i++) {
                    pkArr[i] = rows.get(i).getPrimaryKeyValue();
                }
                DynamicObject[] preDeleteDatas = BusinessDataServiceHelper.load(pkArr,
                        MetadataServiceHelper.getDataEntityType("evt_subscription"));
                Map<String, String> preDeleteSubscriptions = new HashMap<>(preDeleteDatas.length);
                for (DynamicObject d : preDeleteDatas) {
                    // Keys are stored as String.valueOf of the primary key because the JSON round
                    // trip keeps map keys as text; afterDoOperation looks them up the same way.
                    preDeleteSubscriptions.put(String.valueOf(d.getPkValue()), d.getString(EVENTNUMBER));
                }
                getPageCache().put(PREDELETESUBSCRIPTIONS, SerializationUtils.toJsonString(preDeleteSubscriptions));
            }
        } else if (DUPLICATE.equals(key)) {
            duplicateModel();
        }
    }

    /**
     * 复制订阅规则
     */
    private void duplicateModel() {
        // The user id and permission identifiers are passed as given. Without the permission, a
        // tip is shown and no form opens.
        boolean hasPermission = PermissionServiceHelper.hasSpecificPerm(Long.parseLong(RequestContext.get().getUserId()), "0P2FWW95+QU6", "evt_subscription", "47156aff000000ac");
        if(!hasPermission){
            this.getView().showTipNotification(ResManager.loadKDString("您没有新增订阅的权限。", "BusinessSubscriptionModelPlugin_16", "bos-wf-formplugin", new Object[0]));
            return;
        }

        IListView view = (IListView)this.getView();
        ListSelectedRowCollection rows = view.getSelectedRows();
        if (rows != null && !rows.isEmpty()) {
            // Exactly one selected row is accepted; several rows or none each show a different tip
            // and open nothing.
            if (rows.size() > 1) {
                this.getView().showTipNotification(ResManager.loadKDString("请只选择一条要复制的订阅记录。", "EventSubscriptionListPlugin_3", "bos-wf-formplugin", new Object[0]));
            } else {
                // The primary key is cast to Long, so this expects a numeric key; the id goes to
                // the new form as pkid.
                Long id = (Long) rows.get(0).getPrimaryKeyValue();
                openModelWindow("evt_subscription", id);
            }
        } else {
            this.getView().showTipNotification(ResManager.loadKDString("请选择一条数据。", "EventSubscriptionListPlugin_2", "bos-wf-formplugin", new Object[0]));
        }
    }

    /**
     * 新增并打开model页面
     */
    private void openModelWindow(String formId, Object id) {
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId(formId);//设置formId
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setCustomParam("type", "copy");//设置自定义参数用于区分打开页面时是新增单据还是复制单据
        if (id != null) {
            parameter.setCustomParam("pkid", id);
        }
        // The new tab's close callback carries COPY_SUBSCRIPTION, so closing it refreshes this
        // list.
        CloseCallBack callBack = new CloseCallBack(this, COPY_SUBSCRIPTION);
        parameter.setCloseCallBack(callBack);
        this.getView().showForm(parameter);
    }

    /**
     * 复制订阅的回调
     */
    public void closedCallBack(ClosedCallBackEvent event) {
        String callBackID = event.getActionId();
        if (COPY_SUBSCRIPTION.equals(callBackID)) {
            this.refresh();
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt) {
        String key = evt.getOperateKey();
        if ("delete".equals(key)) {
            // Only ids the delete reported as successful are mapped to groups.
            List<Object> savedPks = evt.getOperationResult().getSuccessPkIds();
            if (savedPks == null || savedPks.size() < 1) {
                return;
            }
            Set<String> groupNumberSet = new HashSet<>();
            String preDeleteSubscriptionsJson = getPageCache().get(PREDELETESUBSCRIPTIONS);
            // If the snapshot is missing, no group is evicted, but the cache entry is still
            // removed below.
            if (PluginUtil.isNotEmpty(preDeleteSubscriptionsJson)) {
                Map<String, String> preDeleteDatas = SerializationUtils.fromJsonString(preDeleteSubscriptionsJson,Map.class);
                for (Object pk : savedPks) {
                    // An id of 15 is looked up as "15"; with event number "hr.entry.created" it
                    // adds group hr.
                    String evtNumber = preDeleteDatas.get(String.valueOf(pk));
                    if(evtNumber.contains(".")) {
                        groupNumberSet.add(evtNumber.split("\\.")[0]);
                    }else {
                        groupNumberSet.add("defaultGroup");
                    }
                }
            }

            if (!groupNumberSet.isEmpty()) {
                Iterator<String> iterator = groupNumberSet.iterator();
                while (iterator.hasNext()) {
                    EvtCacheHelper.removeCacheEvent(iterator.next());
                }
            }
            // Dropping the snapshot keeps a later delete from reusing stale event numbers.
            getPageCache().remove(PREDELETESUBSCRIPTIONS);
        } else if ("enable".equals(key)) {
            enableOrDisableEvent(evt,true);
        } else if ("disable".equals(key)) {
            enableOrDisableEvent(evt,false);
        } else if ("refresh".equals(key)) {
            // Refresh here only re-enables the delete button and, unlike the copy callback, does
            // not clear the selection.
            getView().setEnable(true, BARDELETE);
        }
    }

    /**
     * Same eviction as for events, but the group keys come from the eventnumber field of the
     * reloaded subscriptions. Returns early when nothing succeeded or nothing loads.
     */
    private void enableOrDisableEvent(AfterDoOperationEventArgs evt, boolean enable) {
        List<Object> savedPks = evt.getOperationResult().getSuccessPkIds();
        if (savedPks == null || savedPks.size() < 1) {
            return;
        }
        DynamicObject[] savedSubscriptions = BusinessDataServiceHelper.load(savedPks.toArray(),
                MetadataServiceHelper.getDataEntityType("evt_subscription"));
        if (savedSubscriptions == null || savedSubscriptions.length < 1) {
            return;
        }
        Set<String> groupNumberSet = new HashSet<>();
        for (DynamicObject o : savedSubscriptions) {
            String evtNumber = o.getString(EVENTNUMBER);
            if(evtNumber.contains(".")) {
                groupNumberSet.add(evtNumber.split("\\.")[0]);
            }else {
                groupNumberSet.add("defaultGroup");
            }
        }
        if (!groupNumberSet.isEmpty()) {
            Iterator<String> iterator = groupNumberSet.iterator();
            while (iterator.hasNext()) {
                EvtCacheHelper.removeCacheEvent(iterator.next());
            }
        }
    }

    /**刷新*/
    private void refresh() {
        // Clearing the selection before reloading means the copied source row is no longer
        // selected after the list refreshes.
        IListView view = (IListView)this.getView();
        view.clearSelection();
        view.refresh();
    }

}

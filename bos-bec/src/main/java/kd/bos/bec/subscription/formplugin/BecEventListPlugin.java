/*
 * Backs the event definition list (entity evt_event). It titles the page and blocks deletion of
 * preset events that are flagged as modified. After enable or disable, it evicts cached event data
 * per group and writes an operation log. A group key is the part of an event number before its
 * first dot, or defaultGroup when there is no dot. The delete guard runs in beforeDoOperation,
 * while eviction and logging run in afterDoOperation, so eviction only sees keys the operation
 * reported as successful.
 */
package kd.bos.bec.subscription.formplugin;

import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kd.bos.bec.engine.cache.EvtCacheHelper;
import kd.bos.bec.util.PluginUtil;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.Delete;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.list.IListView;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.workflow.engine.WfUtils;

public class BecEventListPlugin extends AbstractListPlugin implements ClickListener {
    public static final String BARDELETE = "bardelete";
    public static final String EVT_EVENT = "evt_event";
    private static final String ISPREINSDATA = "ispreinsdata";
    private static final String ISMODIFIED = "ismodified";
    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        FormShowParameter showParameter = (FormShowParameter) e.getSource();
        showParameter.setCaption(ResManager.loadKDString("事件定义","BecEventListPlugin_0","bos-bec-formplugin",new Object[0]));
    }
    @Override
    public void afterCreateNewData(EventObject evt) {
        //修复数据
        PluginUtil.eventNumberViewRepair();
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs evt) {
        Object source = evt.getSource();
        if(source instanceof Delete) {
            ListSelectedRowCollection ids = evt.getListSelectedData();
            List<Object> list = PluginUtil.collectionToList(ids);
            // Only the two flags are fetched for the selected ids. One row with both ispreinsdata
            // and ismodified true cancels the whole delete, so no row of a mixed selection is
            // deleted.
            DynamicObjectCollection events = QueryServiceHelper.query(EVT_EVENT, ISPREINSDATA+","+ISMODIFIED, new QFilter[] {new QFilter("id","in",list)});
            for (int i = 0; i < events.size(); i++) {
                if (events.get(i).getBoolean(ISPREINSDATA) && events.get(i).getBoolean(ISMODIFIED)) {
                    // The tip shows for 3000 ms, and the early return stops further checks once
                    // the operation is cancelled.
                    this.getView().showTipNotification(ResManager.loadKDString("预置事件不能删除", "BecEventListPlugin_1",
                            "bos-bec-formplugin", new Object[0]), 3000);
                    evt.setCancel(true);
                    return;
                }
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt) {
        //操作日志记录
        StringBuilder eventNumberView = new StringBuilder();
        // The numberview text is built for every operation key, from the ids the result marks as
        // successful, and each value gets a trailing comma: ids 1 and 2 with views A and B give
        // "A,B,".
        if(null != evt.getOperationResult()) {
            List<Object> ids = evt.getOperationResult().getSuccessPkIds();
            QFilter[] filters = new QFilter[]{new QFilter("id", "in", ids)};
            DynamicObjectCollection eventEntitys = QueryServiceHelper.query(EVT_EVENT, "id,numberview", filters);
            for (int i = 0; i < eventEntitys.size(); ++i) {
                DynamicObject eventEntity = eventEntitys.get(i);
                eventNumberView.append(eventEntity.get("numberview")).append(",");
            }
        }
        String key = evt.getOperateKey();
        if ("enable".equals(key)) {
            // Cache eviction runs before the log entry is written, and it reads the success ids
            // from the result again.
            enableOrDisableEvent(evt,true);
            String enableName = ResManager.loadKDString("启用", "BecEventListPlugin_4", "bos-bec-formplugin", new Object[0]);
            WfUtils.addLog(EVT_EVENT, enableName, String.format(ResManager.loadKDString("编号%s启用成功。", "BecEventListPlugin_2", "bos-bec-formplugin", new Object[0]),eventNumberView));
        } else if ("disable".equals(key)) {
            enableOrDisableEvent(evt,false);
            String disableName = ResManager.loadKDString("禁用", "BecEventListPlugin_5", "bos-bec-formplugin", new Object[0]);
            WfUtils.addLog(EVT_EVENT, disableName, String.format(ResManager.loadKDString("编号%s禁用成功。", "BecEventListPlugin_3", "bos-bec-formplugin", new Object[0]),eventNumberView));
        } else if ("refresh".equals(key)) {
            // Re-enables the delete button, then clears the selection before reloading so no stale
            // selection stays after the reload.
            getView().setEnable(true, BARDELETE);
            refresh();
        }
    }

    private void refresh() {
        IListView view = (IListView) this.getView();
        view.clearSelection();
        view.refresh();
    }

    @Override
    public void listRowClick(ListRowClickEvent evt) {
        ListSelectedRowCollection rows = evt.getListSelectedRowCollection();
        PluginUtil.judgePreinsData(rows,this,EVT_EVENT);
    }

    /**
     * Loads the events named by the success ids and evicts each distinct group's cache once.
     * Returns without evicting when no id succeeded or none of them loads.
     */
    private void enableOrDisableEvent(AfterDoOperationEventArgs evt, boolean enable) {
        List<Object> savedPks = evt.getOperationResult().getSuccessPkIds();
        if (savedPks == null || savedPks.size() < 1) {
            return;
        }
        DynamicObject[] savedEvents = BusinessDataServiceHelper.load(savedPks.toArray(),
                MetadataServiceHelper.getDataEntityType(EVT_EVENT));
        if (savedEvents == null || savedEvents.length < 1) {
            return;
        }
        Set<String> groupNumberSet = new HashSet<>();
        for (DynamicObject obj : savedEvents) {
            String evtNumber = obj.getString("number");
            // split takes a regular expression, so the dot is escaped. Number "hr.entry.created"
            // yields group "hr", and "created" yields defaultGroup.
            if(evtNumber.contains(".")) {
                groupNumberSet.add(evtNumber.split("\\.")[0]);
            }else {
                groupNumberSet.add("defaultGroup");
            }
        }
        // The set removes duplicates, so three events in group hr cause one removeCacheEvent call.
        if (!groupNumberSet.isEmpty()) {
            Iterator<String> iterator = groupNumberSet.iterator();
            while (iterator.hasNext()) {
                EvtCacheHelper.removeCacheEvent(iterator.next());
            }
        }
    }

}

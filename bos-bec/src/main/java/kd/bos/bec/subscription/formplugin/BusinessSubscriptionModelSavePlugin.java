/*
 * After a save on subscriptions, reloads each saved record and evicts the cached event data for
 * the group of its event number. The group is the text before the first dot, or defaultGroup when
 * there is no dot. Nothing happens for other operation keys or when no record was saved.
 */
package kd.bos.bec.subscription.formplugin;

import java.util.List;

import kd.bos.bec.engine.cache.EvtCacheHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;

/**
 * 订阅表保存的后台插件。
 */
public class BusinessSubscriptionModelSavePlugin extends AbstractOperationServicePlugIn {

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        String key = e.getOperationKey();
        if ("save".equals(key)) {
            List<Object> savedPks = getOperationResult().getSuccessPkIds();
            if (savedPks == null || savedPks.size() < 1) {
                return;
            }
            DynamicObject[] savedSubscriptions = BusinessDataServiceHelper.load(savedPks.toArray(),
                    MetadataServiceHelper.getDataEntityType("evt_subscription"));
            if (savedSubscriptions == null || savedSubscriptions.length < 1) {
                return;
            }
            // There is no deduplication here: two saved subscriptions in group hr call
            // removeCacheEvent for hr twice.
            for (DynamicObject o : savedSubscriptions) {
                String evtNumber = o.getString("eventnumber");
                String groupNumber;
                if(evtNumber.contains(".")) {
                    groupNumber = evtNumber.split("\\.")[0];
                }else {
                    groupNumber = "defaultGroup";
                }
                EvtCacheHelper.removeCacheEvent(groupNumber);
            }
        }
    }
}

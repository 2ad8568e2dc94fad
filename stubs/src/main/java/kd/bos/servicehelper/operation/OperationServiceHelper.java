// Stand-in for the platform: runs an operation (save, delete, enable, disable; any other key does nothing), then the entity's operation plug-ins.
package kd.bos.servicehelper.operation;

import java.util.Arrays;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OperationServiceHelper {
    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] objects, OperateOption option) {
        if ("save".equals(operationKey)) {
            SaveServiceHelper.save(objects);
        }
        return executeOperate(operationKey, entityNumber, Arrays.stream(objects).map(DynamicObject::getPkValue).toArray(), option);
    }

    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] pks, OperateOption option) {
        OperationResult result = new OperationResult();
        // only the rows that are there succeed
        DynamicObject[] found = BusinessDataServiceHelper.load(pks, EntityMetadataCache.getDataEntityType(entityNumber));
        Arrays.stream(found).forEach(object -> result.getSuccessPkIds().add(object.getPkValue()));
        if ("delete".equals(operationKey)) {
            DeleteServiceHelper.delete(entityNumber, new QFilter[]{new QFilter("id", "in", result.getSuccessPkIds())});
        } else if ("enable".equals(operationKey) || "disable".equals(operationKey)) {
            for (DynamicObject object : found) {
                object.set("enable", "enable".equals(operationKey) ? "1" : "0");
                SaveServiceHelper.update(object);
            }
        }
        // In this stub no validation runs and each operation plug-in gets only
        // afterExecuteOperationTransaction; the platform also fires the plug-ins' other events,
        // such as beforeExecuteOperationTransaction.
        String plugins = EntityMetadataCache.getMetadata(entityNumber + ".op");
        for (String plugin : plugins == null ? new String[0] : plugins.split(",")) {
            try {
                AbstractOperationServicePlugIn instance = (AbstractOperationServicePlugIn) Class.forName(plugin).newInstance();
                instance.setOperationResult(result);
                instance.afterExecuteOperationTransaction(new AfterOperationArgs(operationKey));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return result;
    }
}

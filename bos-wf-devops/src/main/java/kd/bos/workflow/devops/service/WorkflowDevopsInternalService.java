/*
 * Carries out workflow devops work. It fetches and accumulates behaviour indicators, lists
 * disabled indicators, resets failed process instances and closes test message jobs. It also keeps
 * a log and alarm messages for bills that never entered a process. Indicator fetches and saves run
 * inside CommandExecutor, while the other methods go straight to the platform service helpers or
 * SQL. newObject gives new log and message rows a global id before they are saved.
 */
package kd.bos.workflow.devops.service;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.workflow.devopos.ProcessNotExistPoJo;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.entity.BehaviorCollectorEntity;
import kd.bos.workflow.devops.entity.BehaviorCollectorEntityManager;
import kd.bos.workflow.devops.entity.DevopsIndictorLibraryEntity;
import kd.bos.workflow.devops.statisticalanalysis.DataCaptureFactory;
import kd.bos.workflow.devops.statisticalanalysis.utils.CaptureUtils;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.engine.impl.interceptor.CommandExecutor;

/**
 * devops模块内部服务
 */
public class WorkflowDevopsInternalService {

    private static final String PROCESSNOTEXISTLOG = "wf_processnotexistlog";

    public List<IndicatorInfo> fetchIndicatorInfo(String number, String dimValue) {
        // number must be a key registered in DataCaptureFactory; the capture found under it does
        // the fetch.
        return CommandExecutor.execute(commandContext -> DataCaptureFactory.getCapturesMap().get(number).fetch(number, dimValue));
    }

    /**
     * 数量累加到同编号、同维度值的行，没有时新增
     */
    public void saveDevopsIndicator(BehaviorCollectorEntity entity) {
        CommandExecutor.execute(commandContext -> {
            BehaviorCollectorEntityManager manager = commandContext.getEntityManager(BehaviorCollectorEntityManager.class);
            // Reads, then writes. Example: a stored count of 4 plus an incoming count of 3 leaves
            // one row with 7. With several matches, only the first is updated.
            List<BehaviorCollectorEntity> stored = manager.findBehaviorCollectorByDimvalue(entity.getNumber(), entity.getDimValue());
            if (stored.isEmpty()) {
                manager.insert(entity);
            } else {
                stored.get(0).setCount(stored.get(0).getCount() + entity.getCount());
                manager.update(stored.get(0));
            }
            return null;
        });
    }

    /**
     * 平台替身没有事务，新事务中保存即直接保存
     */
    public void saveDevopsIndicator(BehaviorCollectorEntity entity, boolean newTransaction) {
        saveDevopsIndicator(entity);
    }

    public void batchSaveIndictors(List<IndicatorInfo> indicators) {
        // Converts each indicator and accumulates it through saveDevopsIndicator, one command per
        // indicator.
        indicators.forEach(info -> saveDevopsIndicator(CaptureUtils.buildDevopsIndicatorEntity(info)));
    }

    public List<DevopsIndictorLibraryEntity> findDisableInfictor() {
        List<DevopsIndictorLibraryEntity> disabled = new ArrayList<>();
        // Loads only the number field of indicators whose enable flag is false.
        for (DynamicObject indicator : BusinessDataServiceHelper.load(DevopsIndictorLibraryEntity.ENTITYNUMBER, "number",
                new QFilter[]{new QFilter("enable", "=", false)})) {
            disabled.add(new DevopsIndictorLibraryEntity(indicator));
        }
        return disabled;
    }

    /**
     * 流程实例的系统错误状态恢复为运行中
     */
    public void repairSysErrorProcessInstance() {
        // Changes every execution row in syserror, with no per-instance filter.
        DB.update(WfUtils.WFS, "UPDATE t_wf_execution SET fstate = ? WHERE fstate = ?", new Object[]{"running", "syserror"});
    }

    public void finishTestingMsgJobToMq(Long jobId) {
        // jobId must name an existing row, because the loaded object is used directly.
        DynamicObject job = BusinessDataServiceHelper.loadSingle(jobId, "wf_schedulemqmanage");
        job.set("state", "finished");
        SaveServiceHelper.update(job);
    }

    /**
     * 每张未进入流程的单据记一行
     */
    public void logProcessNotExist(ProcessNotExistPoJo poJo) {
        // Deleting any earlier row for the same key and entity first keeps one row per bill,
        // stamped with the latest time.
        removeLog(poJo.getBusinessKey(), poJo.getEntityNumber());
        DynamicObject log = newObject(PROCESSNOTEXISTLOG);
        log.set("entitynumber", poJo.getEntityNumber());
        log.set("businesskey", poJo.getBusinessKey());
        log.set("createdate", WfUtils.now());
        SaveServiceHelper.save(new DynamicObject[]{log});
    }

    public void removeLog(String businessKey, String entityNumber) {
        DeleteServiceHelper.delete(PROCESSNOTEXISTLOG, new QFilter[]{new QFilter("businesskey", "=", businessKey),
                new QFilter("entitynumber", "=", entityNumber)});
    }

    public boolean existExceptedEntity(String entityNumber) {
        // True when at least one exception row exists for the entity number.
        return !QueryServiceHelper.query("wf_notinprocess_excepted", "id", new QFilter[]{new QFilter("entitynumber", "=", entityNumber)}).isEmpty();
    }

    /**
     * 通知提交人（当前用户）单据未进入流程，记入告警消息日志并返回其id
     */
    public Long notifySubmitterProcessNotEntered(DynamicObject businessModel, ProcessNotExistPoJo poJo) {
        DynamicObject msg = newObject("wf_alarmmsgsendlog");
        msg.set("entitynumber", poJo.getEntityNumber());
        msg.set("businesskey", poJo.getBusinessKey());
        // The current user id string must parse as a long, or Long.valueOf throws.
        msg.set("receiverid", Long.valueOf(RequestContext.get().getUserId()));
        // The localized template's %s receives the business object's primary key.
        msg.set("content", String.format(ResManager.loadKDString("单据%s没有进入流程。", "WorkflowDevopsInternalService_0",
                "bos-wf-devops", new Object[0]), businessModel.getPkValue()));
        SaveServiceHelper.save(new DynamicObject[]{msg});
        return (Long) msg.getPkValue();
    }

    private static DynamicObject newObject(String entityNumber) {
        // The id is set before saving, so callers can return it through getPkValue.
        DynamicObject object = new DynamicObject(MetadataServiceHelper.getDataEntityType(entityNumber));
        object.set("id", DB.genGlobalLongId());
        return object;
    }
}

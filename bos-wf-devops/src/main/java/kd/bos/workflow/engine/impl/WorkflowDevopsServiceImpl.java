/*
 * Implements the workflow devops service. Most methods forward to the service returned by
 * DevopsUtils.getWorkflowDevopsService(), while updateMsgJobToMqData edits a wf_schedulemqmanage
 * record directly. The three data-collection methods return early unless devops collection is
 * enabled in configuration. They then drop any indicator whose number is in the disabled set from
 * getDisableIndicator, which reads a cache and reloads the indicator library when the cache is
 * empty. Collection exceptions are logged at info level and not rethrown, and the two
 * process-not-exist helpers catch Throwable and return fallback values.
 */
package kd.bos.workflow.engine.impl;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.workflow.devopos.ProcessNotExistPoJo;
import kd.bos.workflow.devopos.WorkflowDevopsService;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.api.IDataCapture;
import kd.bos.workflow.devops.cache.DevopsServiceCacheHelper;
import kd.bos.workflow.devops.cmd.RegistToScheduleCheckCmd;
import kd.bos.workflow.devops.entity.DevopsIndictorLibraryEntity;
import kd.bos.workflow.devops.statisticalanalysis.DataCaptureFactory;
import kd.bos.workflow.devops.statisticalanalysis.utils.CaptureUtils;
import kd.bos.workflow.devops.util.DevopsUtils;
import kd.bos.workflow.engine.WfConfigurationUtil;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.engine.impl.persistence.entity.Entity;

/**
 * 工作流devops服务接口实现类
 */
public class WorkflowDevopsServiceImpl implements WorkflowDevopsService {
    private Log logger = LogFactory.getLog(WorkflowDevopsServiceImpl.class);

    public void registToScheduleCheck(Boolean isSuccess, String exception){
        new RegistToScheduleCheckCmd(isSuccess, exception).execute();
    }

    public void updateMsgJobToMqData(Long jobId, String state, String error, String errinfo) {
        // Loads the existing record by its primary key, overwrites only state, error code and
        // error info, then persists it as an update of that same row.
        DynamicObject entity = BusinessDataServiceHelper.loadSingle(jobId, "wf_schedulemqmanage");
        entity.set("state", state);
        entity.set("errorcode", error);
        entity.set("errorinfo_tag", errinfo);
        SaveServiceHelper.update(entity);
    }

    public void repairSysErrorProcessInstance(){
        DevopsUtils.getWorkflowDevopsService().repairSysErrorProcessInstance();
    }

    public void finishTestingMsgJobToMq(Long jobId) {
        DevopsUtils.getWorkflowDevopsService().finishTestingMsgJobToMq(jobId);
    }

    public void logProcessNotExist(ProcessNotExistPoJo poJo) {
        DevopsUtils.getWorkflowDevopsService().logProcessNotExist(poJo);
    }

    public void removeLog(String businessKey, String entityNumber){
        DevopsUtils.getWorkflowDevopsService().removeLog(businessKey, entityNumber);
    }

    /**
     * 通用异常代码块：操作数据采集
     */
    public void exceutionDataCollection(IndicatorInfo indicator) {
        try {
            if (!WfConfigurationUtil.isEnableDevopsDataCollected()) {
                return;
            }
            // The disabled set is checked before saving, so an indicator whose number is disabled
            // is never stored, whichever branch would apply.
            Map<String, String> disableIndicators = getDisableIndicator();
            if (WfUtils.isNotEmptyForMap(disableIndicators) && disableIndicators.containsKey(indicator.getNumber())) {
                return;
            }
            // New-transaction indicators go to the two-argument save overload with true. All
            // others use the single-argument overload.
            if (indicator.isNewTranstion()) {
                DevopsUtils.getWorkflowDevopsService().saveDevopsIndicator(CaptureUtils.buildDevopsIndicatorEntity(indicator), true);
            } else {
                DevopsUtils.getWorkflowDevopsService().saveDevopsIndicator(CaptureUtils.buildDevopsIndicatorEntity(indicator));
            }
        }
        catch (Exception e){
            logger.info(WfUtils.getExceptionStacktrace(e));
        }
    }

    /**
     * 通用异常代码块：根据Entity自动匹配操作数据采集
     */
    public void exceutionDataCollectionFromEntity(Entity entity) {
        try {
            if (WfConfigurationUtil.isEnableDevopsDataCollected()) {
                Map<String, String> disableIndicators = getDisableIndicator();
                Map<String, IDataCapture> capturesMap = DataCaptureFactory.getCapturesMap();
                // Each registered capture decides for itself whether the entity applies, and a
                // null result skips it. For example, with two captures where the first returns
                // null and the second returns an indicator numbered X that is not disabled,
                // exactly one save happens.
                capturesMap.forEach((key, capture) -> {
                    Optional.ofNullable(capture.build(entity)).ifPresent(info -> {
                        // Indicators without a number are skipped even when nothing is disabled.
                        if (info.getNumber() != null && (WfUtils.isEmptyForMap(disableIndicators) || !disableIndicators.containsKey(info.getNumber()))) {
                            DevopsUtils.getWorkflowDevopsService().saveDevopsIndicator(CaptureUtils.buildDevopsIndicatorEntity(info));
                        }
                    });
                });
            }
        }
        catch (Exception e){
            logger.info(WfUtils.getExceptionStacktrace(e));
        }
    }

    /**
     * 通用异常代码块：操作数据（集合）采集
     */
    @Override
    public void batchExceutionDataCollection(List<IndicatorInfo> indicators) {
        try {
            if (WfConfigurationUtil.isEnableDevopsDataCollected()) {
                Map<String, String> disableIndicators = getDisableIndicator();
                // With an empty disabled map every indicator is kept. The filtered list goes to a
                // single batch call, even if filtering left it empty.
                List<IndicatorInfo> enableIndicatorInfos = indicators.stream().filter(info -> WfUtils.isEmptyForMap(disableIndicators) || !disableIndicators.containsKey(info.getNumber())).collect(Collectors.toList());
                DevopsUtils.getWorkflowDevopsService().batchSaveIndictors(enableIndicatorInfos);
            }
        }
        catch (Exception e){
            logger.info(WfUtils.getExceptionStacktrace(e));
        }
    }

    /**
     * 获取禁用指标
     */
    private Map<String, String> getDisableIndicator(){
        Map<String, String> disableIndicators = DevopsServiceCacheHelper.getDisableIndictor();
        // An empty cached map is treated as not loaded. So when no indicator is disabled, each
        // call queries the indicator library again.
        if (WfUtils.isEmptyForMap(disableIndicators)) {
            List<DevopsIndictorLibraryEntity> disableEntities = DevopsUtils.getWorkflowDevopsService().findDisableInfictor();
            // Number maps to itself, so only the keys matter. Collectors.toMap throws
            // IllegalStateException on duplicate numbers, which surfaces in the callers' catch
            // blocks.
            disableIndicators = disableEntities.stream().collect(Collectors.toMap(DevopsIndictorLibraryEntity::getNumber, DevopsIndictorLibraryEntity::getNumber));
            DevopsServiceCacheHelper.putDisableIndictor(disableIndicators);
        }
        return disableIndicators;
    }

    public boolean needLogProcessNotExist(String entityNumber) {
        try {
            // Returns true when no excepted-entity entry exists for the entity number. Any failure
            // also yields true, so the not-exist case is still logged.
            return !DevopsUtils.getWorkflowDevopsService().existExceptedEntity(entityNumber);
        }
        catch (Throwable e){
            logger.warn(e);
            return true;
        }
    }

    public Long notifySubmitterProcessNotEntered(DynamicObject businessModel, ProcessNotExistPoJo poJo) {
        try {
            // Returns the delegate's id. On any Throwable it logs a warning and returns 0 instead
            // of propagating.
            return DevopsUtils.getWorkflowDevopsService().notifySubmitterProcessNotEntered(businessModel, poJo);
        }
        catch (Throwable e) {
            logger.warn(e);
            return 0L;
        }
    }
}

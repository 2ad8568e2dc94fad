/*
 * Declares the workflow devops operations. They record schedule-registration checks and
 * message-job state, repair process instances, and log and notify bills that never entered a
 * process. They also collect indicators singly or in batches. Several names match methods of
 * WorkflowDevopsInternalService.
 */
package kd.bos.workflow.devopos;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.workflow.devopos.info.IndicatorInfo;

/**
 * 工作流devops服务接口
 */
public interface WorkflowDevopsService {

    void registToScheduleCheck(Boolean isSuccess, String exception);

    void updateMsgJobToMqData(Long jobId, String state, String error, String errinfo);

    void repairSysErrorProcessInstance();

    void finishTestingMsgJobToMq(Long jobId);

    void logProcessNotExist(ProcessNotExistPoJo poJo);

    void removeLog(String businessKey, String entityNumber);

    void exceutionDataCollection(IndicatorInfo indicator);

    void batchExceutionDataCollection(List<IndicatorInfo> indicators);

    boolean needLogProcessNotExist(String entityNumber);

    Long notifySubmitterProcessNotEntered(DynamicObject businessModel, ProcessNotExistPoJo poJo);
}

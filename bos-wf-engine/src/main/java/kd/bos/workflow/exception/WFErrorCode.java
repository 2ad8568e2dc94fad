/*
 * Error codes for workflow failures; the message carries a %s placeholder for one detail value.
 */
package kd.bos.workflow.exception;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;

/**
 * 工作流错误码
 */
public class WFErrorCode {

    public static ErrorCode taskRuleAnalysisError() {
        return new ErrorCode("bos.wf.taskRuleAnalysisError", ResManager.loadKDString("解析分配规则出错：%s", "WFErrorCode_0", "bos-wf-engine", new Object[0]));
    }
}

/*
 * Workflow task exception carrying a cause, a platform error code and the arguments for the code's
 * message.
 */
package kd.bos.workflow.exception;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

/**
 * 任务处理异常
 */
public class WFTaskException extends KDException {

    private static final long serialVersionUID = 1L;

    public WFTaskException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(cause, errorCode, args);
    }
}

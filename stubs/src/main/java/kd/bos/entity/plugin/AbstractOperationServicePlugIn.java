// Stand-in for the platform: the base of an entity's operation plug-ins.
package kd.bos.entity.plugin;

import kd.bos.entity.operate.OperationResult;
import kd.bos.entity.plugin.args.AfterOperationArgs;

public abstract class AbstractOperationServicePlugIn {
    private OperationResult operationResult;

    public OperationResult getOperationResult() {
        return operationResult;
    }

    public void setOperationResult(OperationResult operationResult) {
        this.operationResult = operationResult;
    }

    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
    }
}

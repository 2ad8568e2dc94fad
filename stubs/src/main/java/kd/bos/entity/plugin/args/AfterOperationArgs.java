// Stand-in for the platform: the arguments of an operation plug-in's afterExecuteOperationTransaction.
package kd.bos.entity.plugin.args;

public class AfterOperationArgs {
    private final String operationKey;

    public AfterOperationArgs(String operationKey) {
        this.operationKey = operationKey;
    }

    public String getOperationKey() {
        return operationKey;
    }
}

/*
 * Each execute call saves one wf_schedulemqmanage row with a fresh global id, a success or failure
 * state and the exception text. It then returns that row's primary key.
 */
package kd.bos.workflow.devops.cmd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 记录注册到调度的检测结果（wf_schedulemqmanage）
 */
public class RegistToScheduleCheckCmd {

    private final Boolean isSuccess;
    private final String exception;

    public RegistToScheduleCheckCmd(Boolean isSuccess, String exception) {
        this.isSuccess = isSuccess;
        this.exception = exception;
    }

    public Long execute() {
        DynamicObject check = new DynamicObject(MetadataServiceHelper.getDataEntityType("wf_schedulemqmanage"));
        check.set("id", DB.genGlobalLongId());
        // A null isSuccess is recorded as failure, the same as false.
        check.set("state", Boolean.TRUE.equals(isSuccess) ? "success" : "failure");
        check.set("errorinfo_tag", exception);
        SaveServiceHelper.save(new DynamicObject[]{check});
        return (Long) check.getPkValue();
    }
}

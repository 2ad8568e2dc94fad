/*
 * Hands out one WorkflowDevopsInternalService created when the class loads, so every caller shares
 * the same instance.
 */
package kd.bos.workflow.devops.util;

import kd.bos.workflow.devops.service.WorkflowDevopsInternalService;

public class DevopsUtils {

    private static final WorkflowDevopsInternalService SERVICE = new WorkflowDevopsInternalService();

    public static WorkflowDevopsInternalService getWorkflowDevopsService() {
        return SERVICE;
    }
}

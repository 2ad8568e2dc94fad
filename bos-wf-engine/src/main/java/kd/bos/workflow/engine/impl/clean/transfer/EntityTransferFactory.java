/*
 * Picks the EntityTransfer implementation used when cleaning moves a target entity's rows for a
 * source entity. The choice depends only on the two entity names.
 */
package kd.bos.workflow.engine.impl.clean.transfer;

import kd.bos.workflow.engine.WfUtils;

public class EntityTransferFactory {
	
	private EntityTransferFactory() {}
	
	public static EntityTransfer createEntityTransfer(String sourceEntity, String targetEntity) {
		// Returns null when either name is empty, so callers must check the result before use.
		if (WfUtils.isEmpty(sourceEntity) || WfUtils.isEmpty(targetEntity)) {
			return null;
		}
		// Only the historical-processes source has per-target choices; any other source gets
		// DefaultEntityTransfer for every target.
		if ("wf_historicalprocesses".equals(sourceEntity)) {
            switch (targetEntity) {
                case "wf_hiconditioninst":
                case "wf_hivarinst":
                case "wf_hiparticipant":
                case "wf_precomputorinstance":
                case "wf_taskhandlelog":
                case "wf_runtimeparselog":
                case "wf_conditionparselog":
                	// 按默认方式迁移的表
                	return new DefaultEntityTransfer();
                case "wf_idempotent":
                	return new InstanceEntityTransfer();
                case "msg_yzjtodo":
                	return new ProcInstEntityTransfer();
                // Under this source, any target not listed above falls back to
                // ProcessEntityTransfer.
                default:
                	return new ProcessEntityTransfer();
            }
		}
		return new DefaultEntityTransfer();
	}
}

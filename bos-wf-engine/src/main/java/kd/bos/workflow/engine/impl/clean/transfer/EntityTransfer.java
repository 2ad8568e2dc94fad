package kd.bos.workflow.engine.impl.clean.transfer;

/**
 * 清理时把实体数据迁移到目标实体的方式
 */
public interface EntityTransfer {
}

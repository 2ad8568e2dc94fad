/*
 * Process model kinds; the tests seed the task processtype with these constant names.
 */
package kd.bos.workflow.engine.impl.persistence.entity.design;

/**
 * 流程模型类型
 */
public enum ModelType {
    AuditFlow, BizFlow, NoCodeFlow
}

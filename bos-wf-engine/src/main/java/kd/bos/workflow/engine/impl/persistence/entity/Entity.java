/*
 * Common view of an engine entity: each entity exposes its numeric id.
 */
package kd.bos.workflow.engine.impl.persistence.entity;

/**
 * 引擎实体
 */
public interface Entity {

    Long getId();
}

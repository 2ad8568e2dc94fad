/*
 * Task participant view; task rules rewrite the user id.
 */
package kd.bos.workflow.engine.impl.persistence.entity.runtime;

import kd.bos.workflow.engine.impl.persistence.entity.Entity;

/**
 * 任务参与人（t_wf_identitylink）
 */
public interface IdentityLinkEntity extends Entity {

    Long getUserId();

    void setUserId(Long userId);
}

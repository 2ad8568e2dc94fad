/*
 * Read view of a historic participant row, exposing the localized message subject parsed from
 * JSON.
 */
package kd.bos.workflow.engine.impl.persistence.entity.history;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.workflow.engine.impl.persistence.entity.Entity;

/**
 * 历史参与人（t_wf_hiidentitylink），记录参与人收到的消息主题
 */
public interface HistoricIdentityLinkEntity extends Entity {

    ILocaleString getCurrenSubject();
}

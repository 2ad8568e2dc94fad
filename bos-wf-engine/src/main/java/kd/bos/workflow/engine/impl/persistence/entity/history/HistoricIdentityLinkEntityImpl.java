/*
 * Historic participant entity stored under wf_hiidentitylink. The subject column holds a JSON
 * object keyed by language, which getCurrenSubject parses into a LocaleString on each call.
 */
package kd.bos.workflow.engine.impl.persistence.entity.history;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.workflow.engine.impl.persistence.entity.VariableScopeImpl;

public class HistoricIdentityLinkEntityImpl extends VariableScopeImpl implements HistoricIdentityLinkEntity {

    public static final String ENTITYNUMBER = "wf_hiidentitylink";

    public HistoricIdentityLinkEntityImpl(DynamicObject dynamicObject) {
        super(dynamicObject);
    }

    /**
     * 主题按语言保存为JSON，例如{"zh_CN":"..."}
     */
    @Override
    public ILocaleString getCurrenSubject() {
        String subject = dynamicObject.getString("currensubject");
        // A null column gives null instead of an empty LocaleString.
        return subject == null ? null : SerializationUtils.fromJsonString(subject, LocaleString.class);
    }
}

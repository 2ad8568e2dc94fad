/*
 * Participant entity stored under wf_identitylink. setUserId changes only the in-memory object, so
 * a manager update must follow to save the new user, as VerifyConditionUtils does.
 */
package kd.bos.workflow.engine.impl.persistence.entity.runtime;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.workflow.engine.impl.persistence.entity.EntityImpl;

public class IdentityLinkEntityImpl extends EntityImpl implements IdentityLinkEntity {

    public static final String ENTITYNUMBER = "wf_identitylink";

    public IdentityLinkEntityImpl(DynamicObject dynamicObject) {
        super(dynamicObject);
    }

    @Override
    public Long getUserId() {
        return dynamicObject.getLong("userid");
    }

    @Override
    public void setUserId(Long userId) {
        dynamicObject.set("userid", userId);
    }
}

/*
 * Wraps an already loaded wf_devopsindicator row and exposes only its number; the internal service
 * builds these for indicators whose enable flag is false.
 */
package kd.bos.workflow.devops.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.workflow.engine.impl.persistence.entity.EntityImpl;

/**
 * 指标库：指标编号及是否启用
 */
public class DevopsIndictorLibraryEntity extends EntityImpl {

    public static final String ENTITYNUMBER = "wf_devopsindicator";

    public DevopsIndictorLibraryEntity(DynamicObject dynamicObject) {
        super(dynamicObject);
    }

    public String getNumber() {
        return dynamicObject.getString("number");
    }
}

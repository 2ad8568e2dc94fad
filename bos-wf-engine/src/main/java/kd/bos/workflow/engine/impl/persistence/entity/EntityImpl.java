/*
 * Base entity that keeps every property in a DynamicObject. Subclass getters and setters read and
 * write its fields by name, and the managers save that object as is.
 */
package kd.bos.workflow.engine.impl.persistence.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.MetadataServiceHelper;

/**
 * 以动态对象保存属性的实体
 */
public abstract class EntityImpl implements Entity {

    protected DynamicObject dynamicObject;

    /**
     * Builds an empty object from the metadata of the entity number, for entities created in code.
     */
    protected EntityImpl(String entityNumber) {
        this.dynamicObject = new DynamicObject(MetadataServiceHelper.getDataEntityType(entityNumber));
    }

    /**
     * Wraps an object loaded by a manager; the entity and the manager share this one instance.
     */
    protected EntityImpl(DynamicObject dynamicObject) {
        this.dynamicObject = dynamicObject;
    }

    public DynamicObject getDynamicObject() {
        return dynamicObject;
    }

    @Override
    public Long getId() {
        return dynamicObject.getLong("id");
    }

    public void setId(Long id) {
        dynamicObject.set("id", id);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + dynamicObject;
    }
}

/*
 * Persists engine entities through the platform ORM helpers. The entity number picks the table,
 * and the factory wraps each loaded DynamicObject in the concrete entity type. Subclasses pass in
 * only these two values and add finders built on findBy and findByQueryFilters.
 */
package kd.bos.workflow.engine.impl.persistence.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 通过平台ORM保存实体的通用管理器，实体编号决定其表
 */
public abstract class AbstractEntityManager<T extends Entity> implements EntityManager<T> {

    private final String entityNumber;
    private final Function<DynamicObject, T> factory;

    protected AbstractEntityManager(String entityNumber, Function<DynamicObject, T> factory) {
        this.entityNumber = entityNumber;
        this.factory = factory;
    }

    @Override
    public void insert(T entity) {
        EntityImpl impl = (EntityImpl) entity;
        // An id of 0 marks an unsaved entity, so a global id is generated. A preset id is kept,
        // such as the one copyAndInsert copies from a live job.
        if (impl.getId() == 0L) {
            impl.setId(DB.genGlobalLongId());
        }
        SaveServiceHelper.save(new DynamicObject[]{impl.getDynamicObject()});
    }

    @Override
    public void update(T entity) {
        SaveServiceHelper.update(((EntityImpl) entity).getDynamicObject());
    }

    @Override
    public void delete(T entity) {
        // Deletes by an id filter, so an id that matches no row deletes nothing.
        DeleteServiceHelper.delete(entityNumber, new QFilter[]{new QFilter("id", "=", entity.getId())});
    }

    @Override
    public T findById(Long id) {
        DynamicObject object = BusinessDataServiceHelper.loadSingle(id, entityNumber);
        // When no row has this id, the result is null rather than an empty entity.
        return object == null ? null : factory.apply(object);
    }

    @Override
    public List<T> findByQueryFilters(QFilter[] filters) {
        List<T> entities = new ArrayList<>();
        // Loads all fields ("*"). An empty result gives an empty list, not null. Every filter in
        // the array must match, as the job finder tests show.
        for (DynamicObject object : BusinessDataServiceHelper.load(entityNumber, "*", filters)) {
            entities.add(factory.apply(object));
        }
        return entities;
    }

    /**
     * Shortcut for a single condition; cp is a QFilter comparison such as "=" or "in".
     */
    protected List<T> findBy(String property, String cp, Object value) {
        return findByQueryFilters(new QFilter[]{new QFilter(property, cp, value)});
    }
}

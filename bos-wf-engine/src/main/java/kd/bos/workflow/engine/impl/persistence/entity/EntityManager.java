/*
 * Contract for saving, removing and loading one entity type; AbstractEntityManager implements it
 * over the platform ORM.
 */
package kd.bos.workflow.engine.impl.persistence.entity;

import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * 实体的增删改查
 */
public interface EntityManager<T extends Entity> {

    void insert(T entity);

    void update(T entity);

    void delete(T entity);

    T findById(Long id);

    List<T> findByQueryFilters(QFilter[] filters);
}

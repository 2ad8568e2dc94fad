// Stand-in for the platform: queries and saves of entities over the H2 database.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class ORM {
    public static ORM create() {
        return new ORM();
    }

    /**
     * The algoKey is ignored in this stub; on the platform it only names the resulting data set.
     */
    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBy,
            int top) {
        return queryDataSet(entityName, selectFields, filters, orderBy, top, 0);
    }

    public DataSet queryDataSet(String entityName, String selectFields, QFilter[] filters, String orderBy, int top, int start) {
        List<Object> params = new ArrayList<>();
        String sql = EntityMetadataCache.getDataEntityType(entityName).toQuery(selectFields, filters, orderBy, top, start, params);
        // Every entity goes through one fixed route in this stub, whereas the platform uses the
        // entity's own database route.
        return DB.queryDataSet(entityName, DBRoute.workflow, sql, params.toArray());
    }

    /** Whole objects of the entity, every property loaded. */
    public DynamicObject[] load(String entityName, QFilter[] filters) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
        List<DynamicObject> objects = new ArrayList<>();
        try (DataSet ds = queryDataSet(entityName, "*", filters, "id", -1, 0)) {
            for (Row row : ds) {
                DynamicObject object = new DynamicObject(type);
                object.getValues().putAll(row.getValues());
                objects.add(object);
            }
        }
        return objects.toArray(new DynamicObject[0]);
    }

    public DynamicObjectCollection toPlainDynamicObjectCollection(DataSet ds, int start, int limit) {
        DynamicObjectCollection collection = new DynamicObjectCollection();
        int index = 0;
        for (Row row : ds) {
            if (index++ >= start && collection.size() < limit) {
                DynamicObject object = new DynamicObject(null);
                object.getValues().putAll(row.getValues());
                collection.add(object);
            }
        }
        return collection;
    }

    /** Inserts the object, or updates it when a row with its id exists. */
    public void save(DynamicObject object) {
        MainEntityType type = object.getDataEntityType();
        if (load(type.getName(), new QFilter[]{new QFilter("id", "=", object.getPkValue())}).length > 0) {
            update(object);
            return;
        }
        List<String> columns = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        for (Map.Entry<String, Object> value : object.getValues().entrySet()) {
            if (type.getProperty(value.getKey()) != null) {
                columns.add(type.getProperty(value.getKey()));
                params.add(value.getValue());
            }
        }
        String marks = String.join(",", java.util.Collections.nCopies(columns.size(), "?"));
        DB.update(DBRoute.workflow, "INSERT INTO " + type.getAlias() + " (" + String.join(",", columns) + ") VALUES (" + marks + ")", params);
    }

    public void update(DynamicObject object) {
        MainEntityType type = object.getDataEntityType();
        List<String> sets = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        for (Map.Entry<String, Object> value : object.getValues().entrySet()) {
            if (type.getProperty(value.getKey()) != null) {
                sets.add(type.getProperty(value.getKey()) + " = ?");
                params.add(value.getValue());
            }
        }
        params.add(object.getPkValue());
        DB.update(DBRoute.workflow, "UPDATE " + type.getAlias() + " SET " + String.join(",", sets) + " WHERE " + type.getProperty("id") + " = ?", params);
    }

    public int delete(String entityName, QFilter[] filters) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
        List<Object> params = new ArrayList<>();
        return DB.update(DBRoute.workflow, "DELETE FROM " + type.getAlias() + type.toWhere(filters, params), params);
    }
}

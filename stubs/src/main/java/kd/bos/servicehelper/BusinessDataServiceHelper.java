// Stand-in for the platform: loads whole data objects.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    public static DynamicObject[] load(Object[] pkIds, MainEntityType type) {
        return ORM.create().load(type.getName(), new QFilter[]{new QFilter("id", "in", pkIds)});
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return ORM.create().load(entityName, filters);
    }

    /** The object with this primary key, or null when there is none. */
    public static DynamicObject loadSingle(Object pk, String entityName) {
        DynamicObject[] objects = ORM.create().load(entityName, new QFilter[]{new QFilter("id", "=", pk)});
        return objects.length == 0 ? null : objects[0];
    }
}

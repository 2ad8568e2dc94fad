// Stand-in for the platform: saves data objects.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;

public class SaveServiceHelper {
    public static void save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            ORM.create().save(object);
        }
    }

    public static void update(DynamicObject object) {
        ORM.create().update(object);
    }
}

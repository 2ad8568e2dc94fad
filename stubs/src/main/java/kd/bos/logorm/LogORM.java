// Stand-in for the platform: the log store, kept in the same database.
package kd.bos.logorm;

import kd.bos.algo.DataSet;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class LogORM {
    public static LogORM create() {
        return new LogORM();
    }

    public DataSet queryDataSet(String entityName, String selectFields, QFilter[] filters, int start, int limit) {
        return ORM.create().queryDataSet(entityName, selectFields, filters, null, limit, start);
    }
}

// Stand-in for the platform: reads a list's rows a page at a time; by default from the list's entity.
package kd.bos.mvc.list;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ListDataProvider {
    private String entityName;
    private List<QFilter> qFilters;
    private String orderByExpr;

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public void setQFilters(List<QFilter> qFilters) {
        this.qFilters = qFilters;
    }

    public String getOrderByExpr() {
        return orderByExpr;
    }

    public void setOrderByExpr(String orderByExpr) {
        this.orderByExpr = orderByExpr;
    }

    public DynamicObjectCollection getData(int start, int limit) {
        try (DataSet ds = QueryServiceHelper.queryDataSet("list", entityName, "*", qFilters.toArray(new QFilter[0]), orderByExpr, start + limit)) {
            return ORM.create().toPlainDynamicObjectCollection(ds, start, limit);
        }
    }

    public int getRealCount() {
        try (DataSet ds = QueryServiceHelper.queryDataSet("list", entityName, "count(1) count", qFilters.toArray(new QFilter[0]), null)) {
            return ds.next().getInteger("count");
        }
    }
}

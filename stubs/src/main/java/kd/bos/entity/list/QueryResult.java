// Stand-in for the platform: the rows a list data provider read.
package kd.bos.entity.list;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public class QueryResult {
    private DynamicObjectCollection collection;

    public void setCollection(DynamicObjectCollection collection) {
        this.collection = collection;
    }
}

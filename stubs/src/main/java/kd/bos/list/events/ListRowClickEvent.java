// Stand-in for the platform: a click on a list row, with the selection it leaves.
package kd.bos.list.events;

import kd.bos.entity.datamodel.ListSelectedRowCollection;

public class ListRowClickEvent {
    private final ListSelectedRowCollection rows;

    public ListRowClickEvent(ListSelectedRowCollection rows) {
        this.rows = rows;
    }

    public ListSelectedRowCollection getListSelectedRowCollection() {
        return rows;
    }
}

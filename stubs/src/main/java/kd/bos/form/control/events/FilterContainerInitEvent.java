// Stand-in for the platform: the filter panel being built, with its common filter columns.
package kd.bos.form.control.events;

import java.util.List;

import kd.bos.filter.CommonFilterColumn;

public class FilterContainerInitEvent {
    private final List<CommonFilterColumn> commonFilterColumns;

    public FilterContainerInitEvent(List<CommonFilterColumn> commonFilterColumns) {
        this.commonFilterColumns = commonFilterColumns;
    }

    public List<CommonFilterColumn> getCommonFilterColumns() {
        return commonFilterColumns;
    }
}

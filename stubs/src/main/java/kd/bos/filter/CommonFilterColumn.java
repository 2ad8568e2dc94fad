// Stand-in for the platform: a common filter column of a list's filter panel and its options.
package kd.bos.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.field.ComboItem;

public class CommonFilterColumn {
    private final String fieldName;
    private final List<ComboItem> comboItems = new ArrayList<>();

    public CommonFilterColumn(String fieldName, String... values) {
        this.fieldName = fieldName;
        for (String value : values) {
            comboItems.add(new ComboItem(value));
        }
    }

    public String getFieldName() {
        return fieldName;
    }

    public List<ComboItem> getComboItems() {
        return comboItems;
    }

    @Override
    public String toString() {
        return fieldName + comboItems;
    }
}

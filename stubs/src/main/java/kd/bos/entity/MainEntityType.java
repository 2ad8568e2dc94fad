// Stand-in for the platform: an entity's table and its properties (the table's columns), with the SQL they map to.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;

public class MainEntityType {
    private final String name;
    private final String alias;
    private final Map<String, String> columns = new LinkedHashMap<>();

    public MainEntityType(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    /** Property name to column, both in lower case. */
    public Map<String, String> getColumns() {
        return columns;
    }

    /** The property's column, or null when the entity has no such property. */
    public String getProperty(String name) {
        return name == null ? null : columns.get(name.trim().toLowerCase());
    }

    /** Maps a select list to columns, keeping what is not a property (count(1) count) as it is. */
    public String toSelect(String fields) {
        if (fields == null || fields.trim().isEmpty() || "*".equals(fields.trim())) {
            fields = String.join(",", columns.keySet());
        }
        List<String> items = new ArrayList<>();
        for (String field : split(fields)) {
            String column = getProperty(field);
            items.add(column == null ? field.trim() : column + " AS \"" + field.trim().toLowerCase() + "\"");
        }
        return String.join(", ", items);
    }

    public String toOrderBy(String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return "";
        }
        List<String> items = new ArrayList<>();
        for (String item : split(orderBy)) {
            String[] parts = item.trim().split("\\s+", 2);
            String column = getProperty(parts[0]);
            items.add((column == null ? parts[0] : column) + (parts.length > 1 ? " " + parts[1] : ""));
        }
        return " ORDER BY " + String.join(", ", items);
    }

    public String toWhere(QFilter[] filters, List<Object> params) {
        List<String> parts = new ArrayList<>();
        for (int i = 0; filters != null && i < filters.length; i++) {
            if (filters[i] != null) {
                parts.add(filters[i].toSql(this, params));
            }
        }
        return parts.isEmpty() ? "" : " WHERE " + String.join(" AND ", parts);
    }

    public String toQuery(String fields, QFilter[] filters, String orderBy, int top, int start, List<Object> params) {
        return "SELECT " + toSelect(fields) + " FROM " + alias + toWhere(filters, params) + toOrderBy(orderBy)
                + (start > 0 ? " OFFSET " + start + " ROWS" : "") + (top >= 0 ? " FETCH NEXT " + top + " ROWS ONLY" : "");
    }

    private static List<String> split(String list) {
        List<String> items = new ArrayList<>();
        int depth = 0;
        StringBuilder item = new StringBuilder();
        for (char c : list.toCharArray()) {
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
            if (c == ',' && depth == 0) {
                items.add(item.toString());
                item.setLength(0);
            } else {
                item.append(c);
            }
        }
        items.add(item.toString());
        items.removeIf(s -> s.trim().isEmpty());
        return items;
    }
}

// Stand-in for the platform: a query condition with its nests, turned into SQL over an entity's columns.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kd.bos.entity.MainEntityType;

public class QFilter {
    private String property;
    private final String cp;
    private Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new QFilterNest("AND", filter));
        return this;
    }

    public QFilter or(QFilter filter) {
        nests.add(new QFilterNest("OR", filter));
        return this;
    }

    public List<QFilterNest> getNests(boolean includeChild) {
        return nests;
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public void __setProperty(String property) {
        this.property = property;
    }

    public void __setValue(Object value) {
        this.value = value;
    }

    public String toSql(MainEntityType type, List<Object> params) {
        String column = type.getProperty(property);
        StringBuilder sql = new StringBuilder("(").append(column == null ? property : column).append(' ');
        if ("in".equalsIgnoreCase(cp)) {
            Collection<?> values = value instanceof Collection ? (Collection<?>) value
                    : value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
            if (values.isEmpty()) {
                sql.setLength(1);
                sql.append("1 = 0");
            } else {
                sql.append("IN (").append(String.join(",", java.util.Collections.nCopies(values.size(), "?"))).append(')');
                params.addAll(values);
            }
        } else {
            sql.append("!=".equals(cp) ? "<>" : cp).append(" ?");
            params.add(value);
        }
        for (QFilterNest nest : nests) {
            sql.append(' ').append(nest.op).append(' ').append(nest.filter.toSql(type, params));
        }
        return sql.append(')').toString();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(property + " " + cp + " " + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
        nests.forEach(nest -> text.append(' ').append(nest.op).append(' ').append(nest.filter));
        return text.toString();
    }

    public static class QFilterNest {
        private final String op;
        private final QFilter filter;

        QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public QFilter getFilter() {
            return filter;
        }
    }
}

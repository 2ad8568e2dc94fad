// Stand-in for the platform: entity and form metadata read from every metadata.properties on the class path.
package kd.bos.entity;

import java.io.InputStream;
import java.net.URL;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.db.DB;

public class EntityMetadataCache {
    private static Properties metadata;
    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    /** A metadata entry, e.g. "evt_event.list" (the list plug-ins of form evt_event). */
    public static synchronized String getMetadata(String key) {
        if (metadata == null) {
            metadata = new Properties();
            try {
                Enumeration<URL> files = EntityMetadataCache.class.getClassLoader().getResources("metadata.properties");
                while (files.hasMoreElements()) {
                    try (InputStream in = files.nextElement().openStream()) {
                        metadata.load(in);
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return metadata.getProperty(key);
    }

    public static MainEntityType getDataEntityType(String entityName) {
        return TYPES.computeIfAbsent(entityName, EntityMetadataCache::read);
    }

    /**
     * This stub builds an entity's properties from its table's columns, dropping a leading f (a
     * column fname gives the property name) unless metadata.properties maps another name to that
     * column; the platform takes them from the entity's designed metadata instead.
     */
    private static synchronized MainEntityType read(String entityName) {
        String table = getMetadata(entityName + ".table");
        MainEntityType type = new MainEntityType(entityName, table == null ? "t_" + entityName : table);
        try {
            DatabaseMetaData md = DB.getConnection().getMetaData();
            try (ResultSet rs = md.getColumns(null, null, type.getAlias().toUpperCase(), null)) {
                while (rs.next()) {
                    String column = rs.getString("COLUMN_NAME").toLowerCase();
                    type.getColumns().put(column.startsWith("f") ? column.substring(1) : column, column);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (type.getColumns().isEmpty()) {
            throw new IllegalArgumentException("no entity " + entityName);
        }
        for (String property : metadata.stringPropertyNames()) {
            String column = metadata.getProperty(property);
            if (property.startsWith(entityName + ".") && type.getColumns().containsValue(column)) {
                type.getColumns().values().remove(column);
                type.getColumns().put(property.substring(entityName.length() + 1), column);
            }
        }
        return type;
    }
}

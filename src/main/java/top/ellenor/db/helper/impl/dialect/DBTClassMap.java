/*
 * Keeps two process-wide registries keyed by table name: one maps to a DBTClass, the other to that
 * table's map from field name to Field. Both are ConcurrentHashMaps, so a put replaces any earlier
 * entry and a get returns null for an unknown table. A null key or value throws
 * NullPointerException.
 */
package top.ellenor.db.helper.impl.dialect;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DBTClassMap {

    // 表名 和 field
    private static final Map<String, DBTClass> m_table = new ConcurrentHashMap<>();

    private static final Map<String, Map<String,Field>> m_table_field = new ConcurrentHashMap<>();

    /**
     * Returns the live registry rather than a copy, so changes a caller makes alter the shared
     * state.
     */
    public static Map<String, DBTClass> get() {
        return m_table;
    }
    public static Map<String,Map<String,Field>> get_field(){
        return m_table_field;
    }
    public static DBTClass get(String table) {
        return m_table.get(table);
    }
    public static Map<String,Field> get_field(String table) {
        return m_table_field.get(table);
    }

    public static void put(String table, DBTClass cla) {
        m_table.put(table, cla);
    }
    public static void put_field(String table,Map<String,Field> fields) {
        m_table_field.put(table, fields);
    }
}

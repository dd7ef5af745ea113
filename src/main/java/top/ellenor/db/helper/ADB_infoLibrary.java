/*
 * Keeps a static registry, shared by the whole process, from database type keys to dialect classes
 * that extend IADB_info; lookups return the class, not an instance. Keys are matched exactly, so
 * an unknown or differently cased key gives null.
 */
package top.ellenor.db.helper;

import java.util.HashMap;
import java.util.Map;

import top.ellenor.db.helper.impl.dialect.DB_info_mysql;
import top.ellenor.db.helper.impl.dialect.DB_info_postgresql;
import top.ellenor.db.helper.impl.dialect.DB_info_sqlServer;

public class ADB_infoLibrary {

    private static Map<String, Class<? extends IADB_info>> map = new HashMap<>();
    static {
        // The "none" key is the fallback returned by getDefaultADB_info, and it resolves to the
        // MySQL dialect.
        map.put("none", DB_info_mysql.class);
        map.put("mysql", DB_info_mysql.class);
        map.put("postgresql", DB_info_postgresql.class);
        // Both the jtds and the sqlserver keys resolve to the same SQL Server dialect class.
        map.put("jtds", DB_info_sqlServer.class);
        map.put("sqlserver", DB_info_sqlServer.class);
    }

    public static Map<String, Class<? extends IADB_info>> getMap() {
        return map;
    }

    public static Class<? extends IADB_info> getADB_info(String key) {
        return map.get(key);
    }

    public static Class<? extends IADB_info> getDefaultADB_info() {
        return map.get("none");
    }

    /**
     * Replaces the whole registry, including the built-in entries; if the new map lacks "none",
     * getDefaultADB_info returns null.
     */
    public static void setMap(Map<String, Class<? extends IADB_info>> map) {
        ADB_infoLibrary.map = map;
    }

    public static void putMap(String key, Class<? extends IADB_info> ADB_info) {
        map.put(key, ADB_info);
    }
}

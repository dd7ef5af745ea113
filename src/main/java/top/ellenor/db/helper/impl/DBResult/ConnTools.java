/*
 * Runs parameterized JDBC queries and turns a ResultSet into plain values, column-label maps or
 * reflection-filled entities. executeQuery binds the parameters and returns the open ResultSet.
 * Each conversion method then advances its cursor, so one ResultSet feeds only one converter.
 * Entity mapping resolves each column label to a Field through getField, which can build a
 * label-to-Field map from the class hierarchy via getAllFields; DBTools.assignment then writes the
 * value. The query and conversion methods pass caught failures to RException.run and then return
 * null instead of throwing.
 */
package top.ellenor.db.helper.impl.DBResult;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import top.ellenor.core.exception.RException;
import top.ellenor.core.tools.Check;
import top.ellenor.db.helper.DBResultCustom;
import top.ellenor.db.helper.DBTools;
import top.ellenor.db.helper.annotations.DBA_TableField;
import top.ellenor.db.helper.impl.dialect.DBTClassMap;

public class ConnTools {

    /**
     * 这个实际扮演的是缓存
     * <TableName   <FieldName,FieldObj>
     */
    private final static Map<String, Map<String, Field>> m_table_field = new ConcurrentHashMap<>();

    private static Map<String, Map<String, Field>> get_field() {
        return m_table_field;
    }

    private static Map<String, Field> get_field(String table) {
        return m_table_field.get(table);
    }

    /**
     * Entries are keyed by the class name that getAllFields passes in, and each maps a column
     * label or Java field name to its Field.
     */
    private static void put_field(String table, Map<String, Field> fields) {
        m_table_field.put(table, fields);
    }

    /**
     * this does not handle closing of the Connection object
     *
     * @param conn  - an open Connection to your RDBMS
     * @param sql   - the query to be executed
     * @param param - zero or more values bound as query parameters in the order they appear in the query; null is bound as an empty string
     * @return - a ResultSet that you can use to process the results of the query, or null on error
     */
    public static ResultSet executeQuery(Connection conn, String sql, Object... param) {
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(sql);
            if (param != null) {
                for (int j = 0; j < param.length; j++) {
                    // JDBC parameter indexes start at 1, so element j binds to placeholder j+1;
                    // for arguments ("a", null) the query receives 'a' and ''.
                    stmt.setObject(j + 1, param[j] == null ? "" : param[j]);
                }
            }
            // The statement is not closed here, because closing it would also close the ResultSet
            // handed back to the caller.
            return stmt.executeQuery();
        } catch (SQLException e) {
            RException.run("ConnTools executeQuery", RException.getStackTraceInfo(e));
            return null;
        }
    }

    /**
     * Collects column 1 of every remaining row as text and ignores other columns; no rows gives
     * null rather than an empty array.
     */
    public static String[] toArray(ResultSet rs) {
        try {
            List<String> list = new ArrayList<>();
            while (rs.next()) {
                list.add(rs.getString(1));
            }
            if (list.size() <= 0) {
                return null;
            }
            String[] datalist = new String[list.size()];
            list.toArray(datalist);
            return datalist;
        } catch (SQLException e) {
            RException.run("ConnTools toArray", RException.getStackTraceInfo(e));
            return null;
        }

    }

    /**
     * Reads column 1 of the next row only and leaves the cursor there, so another call returns the
     * following row; no row gives null, just as an SQL NULL value does.
     */
    public static String toValue(ResultSet rs) {
        try {
            if (!rs.next()) {
                return null;
            }
            return rs.getString(1);
        } catch (SQLException e) {
            RException.run("ConnTools toValue", RException.getStackTraceInfo(e));
            return null;
        }
    }

    /**
     * Copies only the first row; no rows gives an empty map, not null, while an SQLException gives
     * null. When two columns share a label, the later column's value wins.
     */
    public static Map<String, Object> toMap(ResultSet rs) {
        Map<String, Object> map = new HashMap<>();
        try {
            ResultSetMetaData rsmd = rs.getMetaData();
            int columnCount = rsmd.getColumnCount();
            if (rs.next()) {
                for (int i = 0; i < columnCount; i++) {
                    //  getColumnName  有小问题，别名转换不了
                    map.put(rsmd.getColumnLabel(i + 1), rs.getObject(i + 1));
                }
            }
            return map;
        } catch (SQLException e) {
            RException.run("ConnTools rs_Map ", RException.getStackTraceInfo(e));
            return null;
        }
    }

    /**
     * 将结果集的第一行映射为 classObj 的实例，按列标签匹配字段；无数据时返回 null
     */
    public static <T> T toObject(ResultSet rs, Class classObj) {
        // The instance is created before the cursor moves, so classObj needs a public no-arg
        // constructor even when there are no rows; columns whose label matches no field are
        // skipped.
        if (rs == null) {
            return null;
        }
        Object o = null;
        try {
            o = classObj.getConstructor().newInstance();
            ResultSetMetaData rsmd = rs.getMetaData();
            int columnCount = rsmd.getColumnCount();
            if (!rs.next()) {
                return null;
            }
            for (int i = 0; i < columnCount; i++) {
                Field f = getField(classObj, rsmd.getColumnLabel(i + 1));
                if (f != null) {
                    DBTools.assignment(o, f, rs.getObject(i + 1));
                }
            }
            return (T) o;
        } catch (Exception e) {
            RException.run("ConnTools toObject ", RException.getStackTraceInfo(e));
            return null;
        }
    }

    /**
     * Returns toMap's first-row map under an unchecked cast, so T must be a Map type at the call
     * site or a ClassCastException follows there.
     */
    public static <T> T toObject(ResultSet rs) {
        return (T) toMap(rs);
    }

    public static <T> T toCustom(ResultSet rs, DBResultCustom drc) {
        try {
            return (T) drc.Handle(rs);
        } catch (Exception e) {
            RException.run("ConnTools toCustom ", RException.getStackTraceInfo(e));
            return null;
        }
    }

    /**
     * Walks getSuperclass until null, so the list holds the class's own declared fields first,
     * then each ancestor's, private and static ones included.
     */
    public static List<Field> getAllField(Class clazz) {
        List<Field> fieldList = new ArrayList<>();
        Class tempClass = clazz;
        while (tempClass != null) {
            fieldList.addAll(Arrays.asList(tempClass.getDeclaredFields()));
            tempClass = tempClass.getSuperclass(); //得到父类,然后赋给自己
        }
        return fieldList;
    }

    /**
     * The check, lock and second check keep two threads from building the same map; the lock is an
     * interned string made from the class, so calls for the same class share one lock object.
     */
    public static Map<String, Field> getAllFields(final Class cla) {
        // 确认是否有效
        if (!Check.isValid(DBTClassMap.get_field(cla.getName()))) {
            // 这里可以使用同步锁，如果没有锁，那么可能出现浪费资源的情形
            synchronized ((ConnTools.class + ":_getAllFields:" + cla).intern()) {
                // 再次判断
                if (!Check.isValid(DBTClassMap.get_field(cla.getName()))) {
                    List<Field> fields = getAllField(cla);
                    Map<String, Field> map = new HashMap<>();
                    for (Field fieldObj : fields) {
                        // A DBA_TableField value that passes Check.isValid becomes the key,
                        // otherwise the Java field name; a superclass field with the same key is
                        // put later and replaces the subclass's entry.
                        DBA_TableField column = fieldObj.getAnnotation(DBA_TableField.class);
                        if (column != null && Check.isValid(column.value())) {
                            map.put(column.value(), fieldObj);
                        } else {
                            map.put(fieldObj.getName(), fieldObj);
                        } // if
                    } // for
                    put_field(cla.getName(), map);
                }
            }
        }
        return get_field(cla.getName());
    }

    /**
     * Returns null when the label has no matching field, which the mapping loops treat as a column
     * to skip.
     */
    public static Field getField(final Class cla, String fieldName) {
        Field field = null;
        if (Check.isValid(DBTClassMap.get_field(cla.getName()))) {
            field = (Field) DBTClassMap.get_field(cla.getName()).get(fieldName);
        } else {
            field = getAllFields(cla).get(fieldName);
        }
        return field;
    }

    /**
     * Same per-row mapping as toObject, with a new instance per row; no rows gives an empty list,
     * while a null ResultSet or any exception gives null.
     */
    public static List toList(ResultSet rs, Class classObj) {
        if (rs == null) {
            return null;
        }
        Object o = null;
        List<Object> oList = new ArrayList<>();
        try {
            ResultSetMetaData rsmd = rs.getMetaData();
            int columnCount = rsmd.getColumnCount();
            while (rs.next()) {
                o = classObj.getConstructor().newInstance();
                for (int i = 0; i < columnCount; i++) {
                    Field f = getField(classObj, rsmd.getColumnLabel(i + 1));
                    if (f != null) {
                        DBTools.assignment(o, f, rs.getObject(i + 1));
                    }
                }
                oList.add(o);
            }
            return oList;
        } catch (Exception e) {
            RException.run("ConnTools toList ", RException.getStackTraceInfo(e));
            return null;
        }
    }

    public static List<Map<String, Object>> toMapList(ResultSet rs) {
        // Each row gets its own HashMap keyed by column label; no rows gives an empty list.
        List<Map<String, Object>> list = new ArrayList<>();
        try {
            ResultSetMetaData rsmd = rs.getMetaData();
            int columnCount = rsmd.getColumnCount();
            while (rs.next()) {
                Map<String, Object> map = new HashMap<>();
                for (int i = 0; i < columnCount; i++) {
                    //  getColumnName  有小问题，别名转换不了
                    map.put(rsmd.getColumnLabel(i + 1), rs.getObject(i + 1));
                }
                list.add(map);
            }
            return list;
        } catch (SQLException e) {
            RException.run("ConnTools toMapList ", RException.getStackTraceInfo(e));
            return null;
        }
    }

}

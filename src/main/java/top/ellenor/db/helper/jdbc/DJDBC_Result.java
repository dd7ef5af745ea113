package top.ellenor.db.helper.jdbc;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.exception.RException;
import top.ellenor.db.helper.DBResultCustom;
import top.ellenor.db.helper.IDB_Adapter;
import top.ellenor.db.helper.IDB_Result;
import top.ellenor.db.helper.IDB_option;

/**
 * Wraps a JDBC `ResultSet` and its `IDB_Adapter` and converts the rows into strings, maps, lists,
 * single values or entity objects. Every conversion reads from the cursor's current position. Each
 * one closes the adapter in a finally block when the adapter's option has auto-close set, so under
 * that option one conversion is made per result. A `SQLException` is handed to `RException.run`
 * with its stack trace, and if that call returns, the method returns `null` (or -1 for
 * `getLength`). When `classObj` is set, `toList()` and `toObject()` map rows to that class through
 * the adapter; otherwise they build maps keyed by column label.
 */
public class DJDBC_Result implements IDB_Result {
    private static final Logger log = LoggerFactory.getLogger("DJDBC_Result");

    /**
     * The cursor that the conversions advance; a second conversion on the same result sees only
     * the rows the first one left unread.
     */
    protected ResultSet rs = null;
    protected IDB_Adapter db_adapter;
    /**
     * Target entity class for the no-argument `toList` and `toObject`; `null` selects map-based
     * results.
     */
    protected Class classObj;

    public DJDBC_Result(IDB_Adapter db_adapter, ResultSet rs) {
        this.db_adapter = db_adapter;
        this.rs = rs;
    }
    private IDB_option getOption() {
        return db_adapter.getDB_option();
    }

    public ResultSet getResultSet() {
        return rs;
    }

    public Class getClassObj() {
        return classObj;
    }

    /**
     * Returns `this` so the class can be set inline, for example `new DJDBC_Result(adapter,
     * rs).setClassObj(User.class).toList()`.
     */
    public DJDBC_Result setClassObj(Class classObj) {
        this.classObj = classObj;
        return this;
    }

    @Override
    public List<Map<String, Object>> toCustomList(DBResultCustom drc) {
        try {
            return toCustom(drc);
        } catch (Exception e) {
            return null;
        } finally {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
        }

    }


    @Override
    public String[] toArray() {

        try {
            List<String> list = new ArrayList<String>();
            while (rs.next()) {
                list.add(rs.getString(1));
            }

            // An empty result gives `null` rather than an empty array; three rows give an array of
            // length 3 in row order.
            if (list.size() <= 0) {
                return null;
            } else {
                String[] data = new String[list.size()];
                list.toArray(data);
                return data;
            }

        } catch (SQLException e) {
            RException.run("rs_Array ", RException.getStackTraceInfo(e));

            return null;
        } finally {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
        }

    }


    @Override
    public List<Map<String, Object>> toMapList() {

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {


            ResultSetMetaData rsmd = rs.getMetaData();
            int columnCount = rsmd.getColumnCount();

            while (rs.next()) {
                Map<String, Object> map = new HashMap<String, Object>();
                for (int i = 0; i < columnCount; i++) {
                    // JDBC column indexes start at 1, hence `i + 1` for both the label and the
                    // value.
                    map.put(rsmd.getColumnLabel(i + 1), rs.getObject(i + 1));
                }
                list.add(map);
            }
            return list;

        } catch (SQLException e) {
            RException.run("toMapList ", RException.getStackTraceInfo(e));

            return null;
        } finally {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
        }

    }


    @Override
    public Map<String, Map<String, Object>> toMapResultByField(String field) {

        Map<String, Map<String, Object>> rmap = new LinkedHashMap<String, Map<String, Object>>();
        try {

            ResultSetMetaData rsmd = rs.getMetaData();
            int columnCount = rsmd.getColumnCount();
            while (rs.next()) {
                Map<String, Object> map = new HashMap<String, Object>();
                for (int i = 0; i < columnCount; i++) {
                    map.put(rsmd.getColumnLabel(i + 1), rs.getObject(i + 1));
                }
                rmap.put(rs.getString(field), map);
            }
            return rmap;

        } catch (SQLException e) {
            RException.run("toMapResultByField ", RException.getStackTraceInfo(e));

            return null;
        } finally {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
        }

    }


    @Override
    public Map toArrayMap() {

        try {
            Map<String, Object> map = new HashMap<String, Object>();
            while (rs.next()) {
                map.put(rs.getString(1), rs.getString(1));
            }
            return map;
        } catch (SQLException e) {
            RException.run("toArrayMap ", RException.getStackTraceInfo(e));
            return null;
        } finally {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
        }

    }


    @Override
    public <T> T toCustom(DBResultCustom drc) {

        try {
            return (T) drc.Handle(rs);
        } catch (Exception e) {
            RException.run("toCustom ", RException.getStackTraceInfo(e));
            return null;
        } finally {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
        }

    }

    @Override
    public String toValue() {

        try {
            if (!rs.next()) {
                return null;
            } else {
                return rs.getString(1);
            }
        } catch (SQLException e) {
            RException.run("rs_Value ", RException.getStackTraceInfo(e));
            return null;
        } finally {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
        }

    }


    @Override
    public Integer toInteger() {

        try {
            if (!rs.next()) {
                return null;
            } else {
                // `getInt` returns 0 for SQL NULL, so a NULL cell and a real 0 both give 0, while
                // a missing row gives `null`.
                return rs.getInt(1);
            }
        } catch (SQLException e) {
            RException.run("rs_Integer ", RException.getStackTraceInfo(e));
            return null;
        } finally {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
        }

    }

    @Override
    public Long toLong() {

        try {
            if (!rs.next()) {
                return null;
            } else {
                // As in `toInteger`, SQL NULL gives 0 and a missing row gives `null`.
                return rs.getLong(1);
            }
        } catch (SQLException e) {
            RException.run("rs_Long ", RException.getStackTraceInfo(e));
            return null;
        } finally {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
        }

    }

    @Override
    public <T> T toValue(Class<T> type) {

        try {
            if (!rs.next()) {
                return null;
            } else {
                // Uses JDBC's typed `getObject`, so the driver converts the first column to
                // `type`.
                return rs.getObject(1, type);
            }
        } catch (SQLException e) {
            RException.run("rs_Value ", RException.getStackTraceInfo(e));
            return null;
        } finally {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
        }
    }

    @Override
    public int getLength() {

        try {
            rs.last();
            int n = rs.getRow();
            rs.beforeFirst();
            return n;
        } catch (SQLException e) {
            RException.run("getLength ", RException.getStackTraceInfo(e));
            return -1;
        } finally {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
        }

    }


    @Override
    public String[] getColomn() {

        try {
            ResultSetMetaData rsmd = rs.getMetaData();
            int columnCount = rsmd.getColumnCount();
            String[] colName = new String[columnCount];

            for (int i = 0; i < columnCount; i++) {
                colName[i] = rsmd.getColumnLabel(i + 1);
            }

            return colName;
        } catch (SQLException e) {
            RException.run("getColomn ", RException.getStackTraceInfo(e));
            return null;
        } finally {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
        }

    }
    @Override
    public <T> List<T> getColomn(T cla) {
        try {
            ResultSetMetaData rsmd = rs.getMetaData();
            int columnCount = rsmd.getColumnCount();
            List<T> list = new ArrayList();

            for (int i = 0; i < columnCount; i++) {
                list.add((T)rsmd.getColumnLabel(i + 1));
            }

            return list;
        } catch (SQLException e) {
            RException.run("getColomn ", RException.getStackTraceInfo(e));
            return null;
        } finally {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
        }

    }

    @Override
    public Map<String, Object> toMap() {

        Map<String, Object> map = new HashMap<String, Object>();
        try {


            ResultSetMetaData rsmd = rs.getMetaData();
            int columnCount = rsmd.getColumnCount();


            if (rs.next()) {
                for (int i = 0; i < columnCount; i++) {
                    map.put(rsmd.getColumnLabel(i + 1), rs.getObject(i + 1));
                }

            }

            return map;
        } catch (SQLException e) {
            RException.run("rs_Map ", RException.getStackTraceInfo(e));
            return null;
        } finally {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
        }

    }

    @Override
    public List toList(Class classObj) {

        try {

            return db_adapter.toList(rs, classObj);

        } catch (Exception e) {
            RException.run("toList", RException.getStackTraceInfo(e));
            return null;
        } finally {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
        }

    }

    @Override
    public List toList() {

        try {
            if (classObj == null) {
                return toMapList();
            } else {
                return db_adapter.toList(rs, classObj);
            }

        } catch (Exception e) {
            RException.run("toList", RException.getStackTraceInfo(e));
            return null;
        } finally {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
        }

    }

    @Override
    public <T> T toObject(Class classObj) {

        try {
            return (T) db_adapter.toObject(rs, classObj);
        } catch (Exception e) {
            RException.run("toObject", RException.getStackTraceInfo(e));
            return null;
        } finally {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
        }

    }

    @Override
    public <T> T toObject() {

        try {

            if (classObj == null) {
                return (T) toMap();
            } else {
                return (T) db_adapter.toObject(rs, classObj);
            }

        } catch (Exception e) {
            RException.run("toObject", RException.getStackTraceInfo(e));
            return null;
        } finally {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
        }

    }

}

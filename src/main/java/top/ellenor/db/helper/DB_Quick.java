/*
 * Binds one adapter to one entity class and forwards single-table queries and updates to the
 * adapter's IDB_Query and IDB_Update, passing the bound class as the table. The object-based
 * insert and update methods, and the page overload that takes a ready SqlQuery, do not use the
 * bound class; the other methods call getTable first.
 */
package top.ellenor.db.helper;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * 单表快捷操作工具
 */
public class DB_Quick {

    /**
     * Kept as a raw type so getTable can return it as any Class<T>; a null class is accepted here
     * and only fails when a method needs it.
     */
    private Class table;
    private IDB_Adapter adapter;

    public <T> DB_Quick(IDB_Adapter adapter, Class<T> table) {
        this.table = table;
        this.adapter = adapter;
    }

    private <T> Class<T> getTable() {
        // Fails with a RuntimeException before any database call when the instance was built with
        // a null class.
        if (table == null) {
            throw new RuntimeException("tableClass is null");
        }
        return table;
    }

    public <T> T findById(Object id) {
        // T is inferred from the caller's assignment target, so the conversion to it is unchecked.
        return adapter.getQuery().findById(getTable(), id).toObject();
    }

    public <T> List<T> findAll() {
        // The unchecked cast does not check element types; the list holds whatever toList
        // produces.
        return (List<T>) adapter.getQuery().findAll(getTable()).toList();
    }

    public <T> List<T> find(String where, Object... param) {
        return (List<T>) adapter.getQuery().find(getTable(), where, param).toList();
    }

    public <T> List<T> findBy(String column, Object value) {
        return (List<T>) adapter.getQuery().findBy(getTable(), column, value).toList();
    }

    public long count(String where, Object... param) {
        return adapter.getQuery().count(getTable(), where, param);
    }

    public <T> List<T> page(IPage page, String where, Object... param) {
        return (List<T>) adapter.getQuery().page(page, getTable(), where, param).toList();
    }

    /**
     * Runs the given query as is; the bound table class plays no part here.
     */
    public DbDataListWrap page(DbDataList dataWarp, SqlQuery sqlQuery) {
        return adapter.getQuery().page(dataWarp, sqlQuery);
    }

    public DbDataListWrap page(DbDataList dataWarp, String where, Object... param) {
        // where is appended after WHERE without escaping, so it must be a non-empty condition, and
        // param becomes the SqlQuery's parameters. Example: with table name user, the where "age >
        // ?" and param 18 give the SQL select * from user where age > ? with parameters [18].
        String tableName = adapter.getTableName(getTable());
        SqlQuery sqlQuery = new SqlQuery("select * from " + tableName + " where " + where);
        sqlQuery.setParams(param);
        return adapter.getQuery().page(dataWarp, sqlQuery);
    }

    public int update(Object obj) {
        return adapter.getUpdate().update(obj);
    }

    public int update(Object obj, DB_PropertyFilter filter) {
        return adapter.getUpdate().update(obj, filter);
    }

    /**
     * The id is passed as a String, and data supplies the column-to-value pairs to write.
     */
    public int updateMapById(Map<String, Object> data, String id) {
        return adapter.getUpdate().updateMapById(getTable(), data, id);
    }

    public int updateById(String id, String[] column, Object... value) {
        return adapter.getUpdate().updateById(getTable(), id, column, value);
    }

    /**
     * The amount is a BigDecimal and the where parameters must be Strings; the subtract variant
     * below has the same shape.
     */
    public int executeUpdateSingleColumnAdd(String column, BigDecimal value, String where, String... param) {
        return adapter.getUpdate().executeUpdateSingleColumnAdd(getTable(), column, value, where, param);
    }

    public int executeUpdateSingleColumnSubtract(String column, BigDecimal value, String where, String... param) {
        return adapter.getUpdate().executeUpdateSingleColumnSubtract(getTable(), column, value, where, param);
    }


    public int insert(Object obj) {
        return adapter.getUpdate().insert(obj);
    }

    public int insert(Object obj, DB_PropertyFilter filter) {
        return adapter.getUpdate().insert(obj, filter);
    }

    public int insert(String[] column, Object... value) {
        return adapter.getUpdate().insert(getTable(), column, value);
    }

    public int insertMap(Map<String, Object> data) {
        return adapter.getUpdate().insertMap(getTable(), data);
    }

    public Object insertGeneratedKeys(String[] column, Object... value) {
        return adapter.getUpdate().insertGeneratedKeys(getTable(), column, value);
    }

    public int deleteById(Object id) {
        return adapter.getUpdate().deleteById(getTable(), id);
    }

    public int delete(String where, Object... param) {
        return adapter.getUpdate().delete(getTable(), where, param);
    }

}

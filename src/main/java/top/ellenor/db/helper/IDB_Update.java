/*
 * Write contract of the adapter: executes raw SQL or batches, changes one column by value or by
 * adding or subtracting a BigDecimal, and inserts, updates or deletes rows given as objects,
 * column arrays or maps. Many operations come in a table-name form and an entity-class form and
 * return an int, while insertGeneratedKeys returns the generated key as an Object.
 */
package top.ellenor.db.helper;

import java.math.BigDecimal;
import java.util.Map;

/**
 * @Note : <数据库更新接口>
 */
public interface IDB_Update {

    /**
     * Takes a table or entity class with the id column name and id value of the row to change; no
     * new value is passed.
     */
    int executeUpdateSingleColumnById(Class clazz, String IdName, Object id, String column);

    int executeUpdateSingleColumnById(String tableName, String idName, Object id, String column);

    int executeUpdate(SqlQuery sqlQuery);

    int executeUpdate(String sql);

    /**
     * Calling with only one String resolves to executeUpdate(String), because Java prefers the
     * overload without varargs.
     */
    int executeUpdate(String keySql, Object... parameters);

    /**
     * Runs several SqlQuery objects and returns one int per query in the array.
     */
    int[] executeUpdateMultiple(SqlQuery[] queries);

    /**
     * Here the where parameters are typed String, unlike the Object parameters of executeUpdate.
     */
    int executeUpdateSingleColumn(String tableName, String column, Object value, String where, String... parameters);

    int executeUpdateSingleColumn(Class block, String column, Object value, String where, String... parameters);

    /**
     * Add and Subtract take the amount of change as a BigDecimal.
     */
    int executeUpdateSingleColumnAdd(String tableName, String column, BigDecimal value, String where, String... parameters);

    int executeUpdateSingleColumnAdd(Class block, String column, BigDecimal value, String where, String... parameters);

    int executeUpdateSingleColumnSubtract(String tableName, String column, BigDecimal value, String where, String... parameters);

    int executeUpdateSingleColumnSubtract(Class block, String column, BigDecimal value, String where, String... parameters);

    /*对象*/
    int insert(Object obj);

    /**
     * The DB_PropertyFilter carries include and exclude names and a mode for the object's
     * properties; the plain overloads take none.
     */
    int insert(Object obj, DB_PropertyFilter fliter);

    int update(Object obj);

    int update(Object obj, DB_PropertyFilter fliter);

    /**
     * This update overload adds its own where clause and parameters on top of the filter.
     */
    int update(Object obj, DB_PropertyFilter fliter, String where, Object... paramers);

    /**
     * The column-array forms take column names as an array and the values as varargs after them.
     */
    int insert(String tableName, String[] column, Object... parameter);

    int insert(Class clazz, String[] column, Object... parameter);

    int deleteById(String tableName, Object id);

    int deleteById(Class clazz, Object id);

    int delete(String tableName, String where, Object... paramers);

    int delete(Class clazz, String where, Object... paramers);

    /**
     * updateById takes the id as a String, like updateMapById below.
     */
    int updateById(String tableName, String id, String[] column, Object... paramers);

    int updateById(Class clazz, String id, String[] column, Object... paramers);

    /*返回自增ID*/
    Object insertGeneratedKeys(Object obj);

    Object insertGeneratedKeys(Object obj, DB_PropertyFilter fliter);

    Object insertGeneratedKeys(String tableName, String[] column, Object... parameter);

    Object insertGeneratedKeys(Class clazz, String[] column, Object... parameter);

    /*Map数据*/
    int insertMap(String tableName, Map<String, Object> maps);

    int insertMap(Class clazz, Map<String, Object> maps);

    /**
     * updateMap applies a column-to-value map to the rows picked by the where clause;
     * updateMapById picks the row by id instead.
     */
    int updateMap(String tableName, Map<String, Object> data, String where, Object... parameters);

    int updateMap(Class clazz, Map<String, Object> data, String where, Object... parameters);

    int updateMapById(Class clazz, Map<String, Object> data, String id);
}

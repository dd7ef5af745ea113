/*
 * Read contract of the adapter: runs SQL given as a SqlQuery, a plain string or a template with
 * parameters, and offers lookups by table name or entity class, counts, an existence check and
 * several paging styles. Plain queries and IPage paging return an IDB_Result for the caller to
 * convert, while the DbDataList, condition and NBPage paging methods return a filled
 * DbDataListWrap.
 */
package top.ellenor.db.helper;

import top.ellenor.db.helper.impl.NBPage;
import top.ellenor.db.helper.tools.DBOrder;

/**
 * @Note : <查询>
 */
public interface IDB_Query {

    /*基础查询*/
    IDB_Result executeQuery(SqlQuery sqlQuery);

    IDB_Result findById(String table, Object id);

    IDB_Result findById(Class clazz, Object id);

    IDB_Result executeQuery(String sql);

    /**
     * Calling with only one String resolves to executeQuery(String), because Java prefers the
     * overload without varargs.
     */
    IDB_Result executeQuery(String template, Object... parameters);

    /*便捷查询*/
    IDB_Result find(String table, String where, Object... params);

    IDB_Result find(Class clazz, String where, Object... obj);

    IDB_Result findAll(String table);

    IDB_Result findAll(String table, DBOrder dbOrder);

    IDB_Result findBy(String table, String column, Object value);

    IDB_Result findBy(String table, String column, Object value, DBOrder dbOrder);

    IDB_Result findBy(Class clazz, String column, Object value);

    IDB_Result findBy(Class clazz, String column, Object value, DBOrder dbOrder);

    IDB_Result findAll(Class clazz);

    IDB_Result findAll(Class clazz, DBOrder dbOrder);

    /*其它*/
    long count(String sql, Object... parameters);

    long count(Class clazz, String where, Object... parameters);

    boolean exist(Class clazz, String where, Object... parameters);

    /*分页查询*/
    IDB_Result page(IPage page, String sql, Object... parameters);

    IDB_Result page(IPage page, Class clazz, String where, Object... parameters);
    /* DbDataListWrap Page 依赖于 DbDataList Page*/

    //基础分页查询接口
    DbDataListWrap page(DbDataList dbDataList, SqlQuery sqlQuery);

    //基础分页查询接口【单表专用】 Class
    DbDataListWrap page(DbDataList dbDataList, Class clazz, SqlQuery sqlQuery);

    /**
     * Takes every input from one condition object instead of separate arguments.
     */
    DbDataListWrap singleTablePage(SingleTablePageCondition condition);


    /*新分页*/
    DbDataListWrap page(NBPage page, SqlQuery sqlQuery);

    /**
     * The NBPage single-table forms take no class argument, so no table is passed separately here.
     */
    DbDataListWrap singleTablePage(NBPage page);

    DbDataListWrap singleTablePage(NBPage page, String where, Object... parameters);

}

/*
 * Base DAO that forwards every call to the `DJDBCMultiple` returned by the abstract `DB()`. It
 * picks one of three helpers: `DB_Quick` for key-based CRUD and plain lists, `DJDBC_Query` for
 * conditional reads, paging, counts and existence, and `DJDBC_Update` for single-column updates.
 * The entity class is read by reflection from the concrete subclass's generic type argument, so a
 * subclass must name a concrete type. `DBWhere` conditions are appended after the always-true
 * predicate "1=1", so an empty condition still yields valid SQL that matches every row. Each
 * operation calls `DB()` anew and gets a freshly built helper.
 */
package top.ellenor.db.helper.jdbc;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.exception.RException;
import top.ellenor.core.tools.Check;
import top.ellenor.db.helper.DB_PropertyFilter;
import top.ellenor.db.helper.DbDataListWrap;
import top.ellenor.db.helper.SqlQuery;
import top.ellenor.db.helper.impl.NBDataWrap;
import top.ellenor.db.helper.tools.DBOrder;
import top.ellenor.db.helper.tools.DBWhere;

/**
 *
 * 数据库操作接口implement <br>
 *
 */
public abstract class DJDBCImplSuper<table> implements DJDBCDaoSuper<table> {
    private static final Logger log = LoggerFactory.getLogger(DJDBCImplSuper.class);

    /**
     * Reads the first actual type argument of the direct generic superclass; for example, `class
     * UserDao extends DJDBCImplSuper<User>` yields `User.class`. A raw or non-parameterized
     * superclass makes the cast fail, which is reported through `RException.run`; if that call
     * returns, `null` is returned. The lookup is repeated on every call.
     */
    protected Class<table> getTClass() {
        Class<table> tClass = null;
        try {
            tClass = (Class<table>) ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        } catch (Exception e) {
            RException.run("DJDBCImplSuper error", "DJDBCImplSuper Class error");
        }
        return tClass;
    }

    /**
     * Supplies the helper factory for this entity; each getter on it builds a new adapter, so
     * every DAO method here works on its own adapter.
     */
    public abstract DJDBCMultiple DB();


    /**
     * 根据主键查找单条
     */
    @Override
    public table findById(Object id) {
        // `DB_Quick` already carries the entity class given to `DJDBCMultiple`, so no `getTClass`
        // call is needed for these key-based operations.
        return DB().getDB_Quick().findById(id);
    }

    /**
     * 根据单个字段查找单条
     */
    @Override
    public table findOneBy(String column, Object value) {
        // The query helper needs the class explicitly; `toObject` maps the first matching row to
        // an entity.
        return DB().getQuery().findBy(getTClass(), column, value).toObject();
    }

    /**
     * 根据单个字段查找多条
     */
    @Override
    public List<table> findListBy(String column, Object value) {
        return DB().getDB_Quick().findBy(column, value);
    }

    /**
     * 根据单个字段查找多条
     */
    @Override
    public List<table> findListBy(String column, Object value, DBOrder order) {
        return DB().getQuery().findBy(getTClass(), column, value, order).toList();
    }

    /**
     * 查找所有数据
     */
    @Override
    public List<table> findAll() {
        return DB().getDB_Quick().findAll();
    }

    /**
     * 查找所有数据
     */
    @Override
    public List<table> findAll(DBOrder order) {
        return DB().getQuery().findAll(getTClass(), order).toList();
    }


    /**
     * 根据条件查找单条
     */
    @Override
    public table findOne(String where, Object... param) {
        return DB().getQuery().find(getTClass(), where, param).toObject();
    }

    /**
     * 根据条件查找单条
     */
    @Override
    public table findOne(DBWhere where) {
        // A fragment from `getWhereBySql` is appended directly after "1=1"; if it is empty, the
        // condition stays "1=1" and matches all rows.
        return DB().getQuery().find(getTClass(), "1=1" + where.getWhereBySql(), where.getValues()).toObject();
    }

    /**
     * 根据条件查找多条
     */
    @Override
    public List<table> findList(String where, Object... param) {
        return DB().getQuery().find(getTClass(), where, param).toList();
    }

    /**
     * 根据条件查找多条
     */
    @Override
    public List<table> findList(DBWhere where, DBOrder order) {
        // An ORDER BY fragment is added only for a valid `DBOrder` with at least one entry;
        // otherwise an empty string is appended. The order SQL travels inside the condition string
        // passed to `find`.
        String orderBy = Check.isValid(order) && order.size() > 0 ? order.getOrderBySql() : "";
        return DB().getQuery().find(getTClass(), "1=1" + where.getWhereBySql() + orderBy, where.getValues()).toList();
    }



    /**
     * 根据id删除
     */
    @Override
    public int deleteById(Object id) {
        return DB().getDB_Quick().deleteById(id);
    }

    /**
     * 插入
     */
    @Override
    public int insert(table object) {
        return DB().getDB_Quick().insert(object);
    }

    /**
     * 更新
     */
    @Override
    public int update(table object) {
        return DB().getDB_Quick().update(object);
    }

    /**
     * 更新
     */
    @Override
    public int update(table object, DB_PropertyFilter filter) {
        return DB().getDB_Quick().update(object, filter);
    }

    /**
     * 根据主键字段更新单个字段
     */
    @Override
    public int updateById(String column, Object value, String id) {
        // The id is passed as a `String`, unlike `findById` and `deleteById`, which take `Object`.
        return DB().getUpdate().executeUpdateSingleColumnById(getTClass(), column, value, id);
    }

    /**
     * 按条件更新单个字段
     */
    @Override
    public int updateBy(String column, Object value, String where, String... where_val) {
        return DB().getUpdate().executeUpdateSingleColumn(getTClass(), column, value, where, where_val);
    }

    @Override
    public int updateBy(String column, Object value, DBWhere where) {
        // Uses `getValues_String` because `executeUpdateSingleColumn` takes the bound values as
        // `String` varargs here, matching the string overload above.
        return DB().getUpdate().executeUpdateSingleColumn(getTClass(), column, value, "1=1" + where.getWhereBySql(), where.getValues_String());
    }

    /**
     * 分页
     */
    @Override
    public DbDataListWrap page(NBDataWrap page) {
        // Builds "select * from <table> where 1=1" from the adapter's table name for the entity.
        // No parameters are bound; the query helper's `page` receives the raw `SqlQuery` together
        // with the paging data.
        String sql = "";
        sql += " select * ";
        sql += " from " + DB().getDb_adapter().getTableName(getTClass());
        sql += " where 1=1";

        SqlQuery sqlQuery = new SqlQuery(sql, null);
        return DB().getQuery().page(page, getTClass(), sqlQuery);
    }

    /**
     * 分页
     */
    @Override
    public DbDataListWrap page(NBDataWrap page, DBOrder order) {
        String sql = "";
        sql += " select * ";
        sql += " from " + DB().getDb_adapter().getTableName(getTClass());
        sql += " where 1=1";

        // The ORDER BY fragment follows "where 1=1" directly, since there is no condition in
        // between.
        if(Check.isValid(order) && order.size()>0 ){
            sql += order.getOrderBySql();
        }

        SqlQuery sqlQuery = new SqlQuery(sql, null);
        return DB().getQuery().page(page, getTClass(), sqlQuery);
    }

    /**
     * 分页
     */
    @Override
    public DbDataListWrap page(NBDataWrap page,DBWhere where, DBOrder order) {
        String sql = "";
        sql += " select * ";
        sql += " from " + DB().getDb_adapter().getTableName(getTClass());
        sql += " where 1=1";
        // The `DBWhere` fragment comes before any ORDER BY so the SQL stays well formed, and its
        // values are bound through the `SqlQuery`.
        sql += where.getWhereBySql();
        if(Check.isValid(order) && order.size()>0 ){
            sql += order.getOrderBySql();
        }
        SqlQuery sqlQuery = new SqlQuery(sql, where.getValues());
        return DB().getQuery().page(page, getTClass(), sqlQuery);

    }

    @Override
    public long count(String where, Object... param) {
        // The where string and parameters are passed unchanged; unlike the `DBWhere` overload, no
        // "1=1" prefix is added.
        return DB().getQuery().count(getTClass(), where,param);
    }

    @Override
    public long count(DBWhere where) {
        // Same "1=1" prefix as the other `DBWhere` methods, so an empty condition counts every
        // row.
        return DB().getQuery().count(getTClass(), "1=1" + where.getWhereBySql(), where.getValues());
    }

    @Override
    public boolean exist(String where, Object... param) {
        return DB().getQuery().exist(getTClass(), where,param);
    }

    @Override
    public boolean exist(DBWhere where) {
        // Same "1=1" prefix as the other `DBWhere` methods, so an empty condition matches every
        // row.
        return DB().getQuery().exist(getTClass(), "1=1" + where.getWhereBySql(), where.getValues());
    }

}

/*
 * Declares the data access contract for one mapped row type, `table`. It covers lookups by primary
 * key, by a single column, by a `DBWhere` condition or by a raw where string with positional
 * parameters. It also covers insert, update and delete, single-column updates, paging, counting
 * and existence checks. Overloads differ mainly in whether the condition and ordering come as
 * builder objects (`DBWhere`, `DBOrder`) or as a SQL string plus values.
 */
package top.ellenor.db.helper.jdbc;

import java.util.List;

import top.ellenor.db.helper.DB_PropertyFilter;
import top.ellenor.db.helper.DbDataListWrap;
import top.ellenor.db.helper.impl.NBDataWrap;
import top.ellenor.db.helper.tools.DBOrder;
import top.ellenor.db.helper.tools.DBWhere;

/**
 * 
 * 数据库操作接口 <br>
 *
 */
public interface DJDBCDaoSuper<table> {
	

    /**
     * 根据主键查找单条
     */
    public table findById(Object id);
    
    /**
     * 根据单个字段查找单条
     */
    public table findOneBy(String column, Object value);

    /**
     * 根据条件查找单条
     */
    public table findOne(DBWhere where);

    
    /**
     * 根据单个字段查找多条
     */
    public List<table> findListBy(String column, Object value);
    /**
     * Same lookup as the two-argument form, with the rows sorted by the given `DBOrder`.
     */
    public List<table> findListBy(String column, Object value,DBOrder order);
    
    /**
     * 根据条件查找多条
     */
    public List<table> findList(DBWhere where, DBOrder order);

    /**
     * 查找所有数据
     */
    public List<table> findAll();
    /**
     * Returns every row, sorted by the given `DBOrder`.
     */
    public List<table> findAll(DBOrder order);
    

    /**
     * 根据条件查找单条
     */
    public table findOne(String where, Object... param);

    /**
     * 根据条件查找多条
     */
    public List<table> findList(String where, Object... param);
    

    /**
     * 根据id删除
     */
    public int deleteById(Object id);

    /**
     * 插入
     */
    public int insert(table object);

    /**
     * 更新
     */
    public int update(table object);

    /**
     * 更新
     */
    public int update(table object, DB_PropertyFilter filter);

    /**
     * 根据主键字段更新单个字段
     */
    public int updateById(String column, Object value, String id);

    /**
     * 按条件更新单个字段
     */
    public int updateBy(String column, Object value, String where, String... where_val);
    /**
     * `DBWhere` variant: the condition and its bound values both come from the builder instead of
     * a string and `String` varargs.
     */
    public int updateBy(String column, Object value, DBWhere where);

    // 分页
    public DbDataListWrap page(NBDataWrap page);
    /**
     * Paging over the whole table; the `DBOrder` overload adds sorting.
     */
    public DbDataListWrap page(NBDataWrap page, DBOrder order);
    
    /**
     * Paging restricted by a `DBWhere` condition, with optional sorting.
     */
    public DbDataListWrap page(NBDataWrap page,DBWhere where, DBOrder order);
    
    // 统计
    public long count(String where, Object... param);
    /**
     * Counts rows matching a `DBWhere` condition, with its values bound.
     */
    public long count(DBWhere where);
    
    // 判断存在
    public boolean exist(String where, Object... param);
    /**
     * Reports whether any row matches the `DBWhere` condition.
     */
    public boolean exist(DBWhere where);

}

/*
 * Carries the parts of a paged query on one table: the table by name or class, the columns to
 * select, the result type, the page window, the where clause and the ordering. Callers fill it
 * through setters; it only stores these values and builds no SQL itself.
 */
package top.ellenor.db.helper;

import top.ellenor.db.helper.tools.DBOrder;
import top.ellenor.db.helper.tools.DBWhere;

/**
 * 单数据表 分页 查询对象。
 * 该对象是一个封装对象，通过该对象快速便捷的设置好 查询条件进行 数据操作。
 */
public class SingleTablePageCondition {
    private String tableName;
    //辅助 tableName
    private Class tableClass;
    private Class resultClass;
    /**
     * Defaults to all columns, so a caller that never sets a selection gets every column.
     */
    private String select = "*";
    /**
     * Stays null until setPage is called; where and order behave the same way.
     */
    private IPage page;
    private DBWhere where;
    private DBOrder order;

    public String getTableName() {
        return tableName;
    }

    public Class getTableClass() {
        return tableClass;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTableClass(Class tableClass) {
        this.tableClass = tableClass;
    }

    public String getSelect() {
        return select;
    }

    //TODO 如果是 select 条件字段的筛选。建议采用 VO 的方式执行，？暂时没有考虑该种情况。

    public void setSelect(String select) {
        this.select = select;
    }

    public IPage getPage() {
        return page;
    }

    public void setPage(IPage page) {
        this.page = page;
    }

    public DBWhere getWhere() {
        return where;
    }

    public void setWhere(DBWhere where) {
        this.where = where;
    }

    public DBOrder getOrder() {
        return order;
    }

    public void setOrder(DBOrder order) {
        this.order = order;
    }


    public Class getResultClass() {
        return resultClass;
    }

    /**
     * 如果是 select 中 * ，则该对象类型不建议设置成 tableClass 或者 与 tableClass 对象冲突。
     * 如果仅返回 tableClass中部分字段，则建议设置对应的 Vo对象类型。
     *
     * @param resultClass
     */
    public void setResultClass(Class resultClass) {
        this.resultClass = resultClass;
    }
}

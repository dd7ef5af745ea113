/*
 * Declares, without implementing, accessors for a query's select and from fragments, its order
 * fields, a name-to-value condition map and a list of condition items; the class is marked
 * deprecated.
 */
package top.ellenor.db.helper;

import java.util.List;
import java.util.Map;

import top.ellenor.db.helper.tools.DBOrder;

/*
 * 查询条件 排序条件
 */
/**
 * 1.select，from 中对表字段的选择，过滤。
 * 2.对于 where 后的条件的 封装。
 */
@Deprecated
public abstract class IPageCondition {
    public abstract String getSelectSql();

    public abstract void setSelectSql(String selectSql);

    public abstract String getFromSql();

    public abstract void setFromSql(String fromSql);

    /**
     * Protected, so only subclasses and classes in this package can set the database type.
     */
    protected abstract void setDbType(String dbType);

    public abstract void setOrderby(List<DBOrder._DBorderField> orderby);

    public abstract void setCondition(Map<String, Object> condition);

    /**
     * Takes a String value, although the condition map holds Object values.
     */
    public abstract void addCondition(String name, String value);

    public abstract List<DBOrder._DBorderField> getOrderby();

    public abstract Map<String, Object> getCondition();

    public abstract List<IConditionItem> getConditionItemList();

    public abstract void setConditionItemList(List<IConditionItem> conditionItemList);

    public abstract void AddConditionItemList(IConditionItem conditionItem);
}

/*
 * Holds a FROM source named by an entity class plus an optional alias, resolving the class to a
 * table name through an IDB_Adapter. No constructor sets the adapter, so setAdapter must run
 * before getTableName.
 */
package top.ellenor.db.helper.impl.sqlbuilder;

import lombok.Data;
import top.ellenor.core.tools.Check;
import top.ellenor.db.helper.AbstractSQL_FROM;
import top.ellenor.db.helper.IDB_Adapter;

@Data
public class SQL_FROM_class extends AbstractSQL_FROM {
    private Class tableName;
    private String aliasName;

    private IDB_Adapter adapter;

    public SQL_FROM_class(Class tableName) {
        this.tableName = tableName;
    }

    public SQL_FROM_class(Class tableName, String aliasName) {
        this.tableName = tableName;
        this.aliasName = aliasName;
    }

    /**
     * Returns this as AbstractSQL_FROM so the call can be chained.
     */
    public AbstractSQL_FROM setAdapter(IDB_Adapter adapter) {
        this.adapter = adapter;
        return this;
    }

    /**
     * Resolves the class name on each call, then appends the alias after a space when
     * Check.isValid accepts it.
     */
    @Override
    public String getTableName() {
        if (Check.isValid(aliasName)) {
            return adapter.getTableName(tableName) + " " + aliasName;
        }
        return adapter.getTableName(tableName);
    }


}

/*
 * Holds a JOIN target named by an entity class, resolved to a table name through an IDB_Adapter,
 * with an optional alias and condition text. No constructor sets the adapter, so setAdapter must
 * run before getJOINString.
 */
package top.ellenor.db.helper.impl.sqlbuilder;

import lombok.Data;
import top.ellenor.core.tools.Check;
import top.ellenor.db.helper.AbstractSQL_JOIN;
import top.ellenor.db.helper.IDB_Adapter;

@Data
public class SQL_JOIN_class extends AbstractSQL_JOIN {
    private Class tableName;
    private String aliasName;
    private String conditions;
    private IDB_Adapter adapter;

    public SQL_JOIN_class(Class tableName) {
        this.tableName = tableName;
    }


    public SQL_JOIN_class(Class tableName, String aliasName) {
        this.tableName = tableName;
        this.aliasName = aliasName;
    }

    public SQL_JOIN_class setAdapter(IDB_Adapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public SQL_JOIN_class setConditions(String conditions) {
        this.conditions = conditions;
        return this;
    }

    /**
     * Builds the adapter's table name, then the alias and then the conditions, each added after a
     * space only when Check.isValid accepts it. The conditions must carry their own keyword, such
     * as ON.
     */
    @Override
    public String getJOINString() {
        String s = "";
        if (Check.isValid(aliasName)) {
            s = adapter.getTableName(tableName) + " " + aliasName;
        } else {
            s = adapter.getTableName(tableName);
        }
        if (Check.isValid(conditions)) {
            s = s + " " + conditions;
        }
        return s;
    }


}

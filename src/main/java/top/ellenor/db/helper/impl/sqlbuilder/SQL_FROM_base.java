/*
 * Holds a FROM source named by a literal table string plus an optional alias, and renders them as
 * one string.
 */
package top.ellenor.db.helper.impl.sqlbuilder;

import lombok.Data;
import top.ellenor.core.tools.Check;
import top.ellenor.db.helper.AbstractSQL_FROM;

@Data
public class SQL_FROM_base extends AbstractSQL_FROM {
    private String tableName;
    private String aliasName;

    public SQL_FROM_base(String tableName) {
        this.tableName = tableName;
    }

    public SQL_FROM_base(String tableName, String aliasName) {
        this.tableName = tableName;
        this.aliasName = aliasName;
    }

    /**
     * Lombok skips its own getter here, so callers get rendered text: "users" with alias "u" gives
     * "users u", and an alias failing Check.isValid gives "users".
     */
    @Override
    public String getTableName() {
        if (Check.isValid(aliasName)) {
            return tableName + " " + aliasName;
        }
        return tableName;
    }


}

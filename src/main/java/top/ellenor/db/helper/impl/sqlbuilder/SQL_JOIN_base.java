/*
 * Holds a JOIN target named by a literal table string, with an optional alias and condition text,
 * and joins the set parts with single spaces.
 */
package top.ellenor.db.helper.impl.sqlbuilder;

import lombok.Data;
import top.ellenor.core.tools.Check;
import top.ellenor.db.helper.AbstractSQL_JOIN;

@Data
public class SQL_JOIN_base extends AbstractSQL_JOIN {
    private String tableName;
    private String aliasName;
    private String conditions;

    public SQL_JOIN_base(String tableName) {
        this.tableName = tableName;
    }


    public SQL_JOIN_base(String tableName, String aliasName) {
        this.tableName = tableName;
        this.aliasName = aliasName;
    }


    /**
     * Returns this instead of void for chaining, so Lombok generates no setter of its own for this
     * field.
     */
    public SQL_JOIN_base setConditions(String conditions) {
        this.conditions = conditions;
        return this;
    }

    /**
     * Condition text is appended as given with no keyword added: "orders", "o", "ON o.uid = u.id"
     * gives "orders o ON o.uid = u.id".
     */
    @Override
    public String getJOINString() {
        String s = "";
        if (Check.isValid(aliasName)) {
            s = tableName + " " + aliasName;
        } else {
            s = tableName;
        }
        if (Check.isValid(conditions)) {
            s = s + " " + conditions;
        }
        return s;
    }


}

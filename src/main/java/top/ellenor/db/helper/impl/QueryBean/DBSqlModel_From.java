/*
 * Wraps the tables of one from() call; build separates them with commas.
 */
package top.ellenor.db.helper.impl.QueryBean;

import lombok.Data;

@Data
public class DBSqlModel_From {

    private DBSqlModel_Table[] table;

    public DBSqlModel_From(DBSqlModel_Table... table) {
        this.table = table;
    }
}

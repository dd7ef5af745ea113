/*
 * Holds one group-by call: plain column names or field functions, optionally with a table whose
 * alias prefixes each column. In each entry, build writes field functions before names, with
 * commas joining columns across all entries.
 */
package top.ellenor.db.helper.impl.QueryBean;

import lombok.Data;
import top.ellenor.db.DBFun;

@Data
public class DBSqlModel_Groupby {

    private DBSqlModel_Table table;
    private String[] fieldName;
    private DBFun[] fieldFn;

    public DBSqlModel_Groupby(String[] fieldName) {
        this.fieldName = fieldName;
    }

    public DBSqlModel_Groupby(DBFun[] fieldFn) {
        this.fieldFn = fieldFn;
    }

    public DBSqlModel_Groupby(DBSqlModel_Table table, String[] fieldName) {
        this.table = table;
        this.fieldName = fieldName;
    }

    public DBSqlModel_Groupby(DBSqlModel_Table table, DBFun[] fieldFn) {
        this.table = table;
        this.fieldFn = fieldFn;
    }
}

/*
 * Holds the select query and its matching count query from build.
 */
package top.ellenor.db.helper.impl.QueryBean;

import lombok.Data;
import top.ellenor.db.helper.SqlQuery;

@Data
public class DBSelectSqlBuild {
    private SqlQuery select;
    private SqlQuery selectCount;
}

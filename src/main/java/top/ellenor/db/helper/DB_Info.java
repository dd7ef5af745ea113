/*
 * Answers schema metadata questions by passing each call to a dialect IADB_info chosen from the
 * adapter's connection, and builds an SQL statement that deletes duplicate rows. Each metadata
 * call picks the dialect anew through DBTools and SimpleDBInfoFactory, so it follows whatever
 * connection the adapter returns at that moment.
 */
package top.ellenor.db.helper;

import java.sql.Connection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DB_Info {

    private static final Logger log = LoggerFactory.getLogger("DB_Info");

    protected IDB_Adapter db_adapter;

    public DB_Info(IDB_Adapter db_adapter) {
        this.db_adapter = db_adapter;
    }

    private IDB_option getOption() {
        return db_adapter.getDB_option();
    }

    private Connection getConn() {
        return db_adapter.getConnection();
    }

    /*
     * 根据连接的数据库类型，获取对应的数据库信息操作
     * */
    private IADB_info getADB_info() {
        // Creates a new dialect object on every call; the database type comes from the adapter's
        // connection, and the adapter itself is handed to the factory.
        return SimpleDBInfoFactory.createDBInfo(DBTools.getDataBaseType(db_adapter.getConnection()), db_adapter);
    }

    public String[] getSchema() {
        return getADB_info().getSchema();
    }

    public String[] getTabels(String schema) {
        return getADB_info().getTabels(schema);
    }

    public String getTabelComment(String schema, String tableName) {
        return getADB_info().getTabelComment(schema, tableName);
    }

    public TableInfo getTabelInfo(String schema, String tableName) {
        return getADB_info().getTabelInfo(schema, tableName);
    }

    public List<DBTableColumn> getTabelColumns(String schema, String tableName) {
        return getADB_info().getTabelColumns(schema, tableName);
    }

    //删除重复行的SQL（保留id最小的一行）
    public String getSqlDeleteDuplicate(String tableName, String columns) {
        // The key column name is fixed, so the table must have an id column for the statement to
        // work.
        String idName = "id";
        StringBuffer sb = new StringBuffer();
        sb.append(" delete from ").append(tableName).append(" where ").append(idName).append(" in (");
        sb.append("     select a.").append(idName).append(" from (");
        sb.append("         select *").append(" from ").append(tableName);
        // columns is a comma-separated column list inserted verbatim into the row-value comparison
        // and the GROUP BY. Example: rows (1,x),(2,x),(3,y) on column c give group x with count 2
        // and minimum id 1, so only id 2 is selected for deletion.
        sb.append("         where ( ").append(columns)
                .append(" ) in (select ").append(columns).append(" from ").append(tableName).append(" group by ").append(columns).append(" having count(*) > 1)");
        sb.append("         and ").append(idName).append(" not in (select min(").append(idName).append(") from ").append(tableName).append(" group by ").append(columns).append(" having count(*)>1)");
        // The inner select is wrapped as derived table a, so the outer delete reads ids from a
        // materialized result rather than directly from the table it deletes from, which MySQL
        // does not allow.
        sb.append("     )a");
        sb.append(" )");
        return sb.toString();
    }

}

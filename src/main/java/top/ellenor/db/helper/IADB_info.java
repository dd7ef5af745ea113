/*
 * Base for per-database dialects: each subclass is built with the adapter it serves, reads schema
 * metadata and produces dialect-specific SQL for paging, counting, inserting and updating.
 * ADB_infoLibrary maps type keys to these subclasses, and DB_Info calls the metadata methods.
 */
package top.ellenor.db.helper;

import java.util.List;
import java.util.Map;

public abstract class IADB_info {

    public abstract String getWrapper();

    protected IDB_Adapter db_adapter;

    public IADB_info(IDB_Adapter db_adapter) {
        this.db_adapter = db_adapter;
    }

    public abstract String[] getSchema();

    public abstract String[] getTabels(String schema);

    public abstract String getTabelComment(String schema, String tableName);

    public abstract TableInfo getTabelInfo(String schema, String tableName);

    public abstract List<DBTableColumn> getTabelColumns(String schema, String tableName);

    /**
     * page and count return SQL text rather than running a query; getSql_Insert and getSql_Update
     * turn a column-to-value map into a SqlQuery, and the update form also takes its own where
     * clause and parameters.
     */
    public abstract String page(IPage page);

    public abstract String count(String where);

    public abstract SqlQuery getSql_Insert(String tableName, Map<String, Object> data);

    public abstract SqlQuery getSql_Update(String tableName, Map<String, Object> data, String where, Object... params);

}

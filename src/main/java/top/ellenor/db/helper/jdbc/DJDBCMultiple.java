/*
 * Abstract factory that hands out per-call query, update and quick-CRUD helpers, each built on a
 * JDBC adapter that the subclass supplies for a given `IDB_option`. The no-argument getters turn
 * on SQL, parameter and result logging, enable auto-close and disable auto-rollback. The boolean
 * getters switch only the three logging flags and keep auto-close on and auto-rollback off. The
 * option getters pass the caller's option through unchanged. Each getter call creates its own
 * option, so helpers share no settings.
 */
package top.ellenor.db.helper.jdbc;

import top.ellenor.db.helper.DB_Quick;
import top.ellenor.db.helper.IDB_Adapter;
import top.ellenor.db.helper.IDB_option;
import top.ellenor.db.helper.impl.DB_Adapter_JDBC;

public abstract class DJDBCMultiple {
    /**
     * The entity class given to every `DB_Quick` built here; it is a raw `Class` and is not used
     * by the query or update helpers.
     */
    protected Class table;

    public DJDBCMultiple(Class table) {
        this.table = table;
    }

    public abstract DB_Adapter_JDBC getDb_adapter();

    /**
     * Called by every getter below; the subclass must return an adapter configured with the given
     * option.
     */
    public abstract DB_Adapter_JDBC getDb_adapter(IDB_option option);


    /*
     * 查询
     */
    public DJDBC_Query getQuery() {
        IDB_option option = new IDB_option();
        option.setLog_sql(true);
        option.setLog_sqlParams(true);
        option.setLog_sqlResult(true);
        // With auto-close set, `DJDBC_Result` closes the adapter in the finally block of each
        // conversion, so a result is read once per query.
        option.setAutoClose(true);
        option.setAutoRollback(false);

        DB_Adapter_JDBC db_adapter = getDb_adapter(option);
        return new DJDBC_Query(db_adapter);
    }
    public DJDBC_Query getQuery(boolean showLog) {
        IDB_option option = new IDB_option();
        option.setLog_sql(showLog);
        option.setLog_sqlParams(showLog);
        option.setLog_sqlResult(showLog);
        option.setAutoClose(true);
        option.setAutoRollback(false);
        return new DJDBC_Query(getDb_adapter(option));
    }
    public DJDBC_Query getQuery(IDB_option option) {
        return new DJDBC_Query(getDb_adapter(option));
    }

    /*
     * 更新
     */
    public DJDBC_Update getUpdate() {
        IDB_option option = new IDB_option();
        option.setLog_sql(true);
        option.setLog_sqlParams(true);
        option.setLog_sqlResult(true);
        option.setAutoClose(true);
        option.setAutoRollback(false);
        return new DJDBC_Update(getDb_adapter(option));
    }
    public DJDBC_Update getUpdate(boolean showLog) {
        IDB_option option = new IDB_option();
        option.setLog_sql(showLog);
        option.setLog_sqlParams(showLog);
        option.setLog_sqlResult(showLog);
        option.setAutoClose(true);
        option.setAutoRollback(false);
        return new DJDBC_Update(getDb_adapter(option));
    }
    public DJDBC_Update getUpdate(IDB_option option) {
        return new DJDBC_Update(getDb_adapter(option));
    }

    /*
     * 快速操作类
     */
    public DB_Quick getDB_Quick() {
        IDB_option option = new IDB_option();
        option.setLog_sql(true);
        option.setLog_sqlParams(true);
        option.setLog_sqlResult(true);
        option.setAutoClose(true);
        option.setAutoRollback(false);
        IDB_Adapter adapter = getDb_adapter(option);
        // The quick helper is bound to the entity class given to the constructor, which is why
        // `DJDBCImplSuper` does not pass a class to it.
        return new DB_Quick(adapter, table);
    }
    public DB_Quick getDB_Quick(IDB_option option) {
        IDB_Adapter adapter = getDb_adapter(option);
        return new DB_Quick(adapter, table);
    }
}

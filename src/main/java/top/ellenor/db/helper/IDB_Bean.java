/*
 * Contract for an entity-bound helper that gets adapters, query objects and update objects by
 * default, by read-master flag or by explicit option, and finds a row by id either converted or as
 * a raw IDB_Result.
 */
package top.ellenor.db.helper;

public interface IDB_Bean<T> {

    public IDB_Adapter getDb_adapter(IDB_option option);

    public IDB_Adapter getAdapter();

    public IDB_Query getQuery();

    public IDB_Query getQuery(boolean readMaster);

    public IDB_Query getQuery(IDB_option option);

    public IDB_Update getUpdate();

    public IDB_Update getUpdate(boolean readMaster);

    public IDB_Update getUpdate(IDB_option option);

    public <T> T findById(Object id);

    public IDB_Result _findById(Object id);

}

package top.ellenor.db.helper;

/**
 * Base of the SQL builders; getSelf returns the concrete builder.
 */
public abstract class AbstractSQL<T> {

    protected IDB_Adapter db_adapter;

    public abstract T getSelf();
}

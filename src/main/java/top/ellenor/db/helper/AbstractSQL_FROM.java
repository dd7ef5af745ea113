/*
 * Base for a FROM source whose subclasses supply the table name text.
 */
package top.ellenor.db.helper;

public abstract class AbstractSQL_FROM {

    public abstract String getTableName();

}

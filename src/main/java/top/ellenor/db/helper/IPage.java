/*
 * Supplies the row offset and the row count that bound one page of results.
 */
package top.ellenor.db.helper;

public interface IPage {


    public long getOffset();

    public long getRows();
}

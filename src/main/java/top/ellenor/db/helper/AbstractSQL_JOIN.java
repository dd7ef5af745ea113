/*
 * Base for a join clause whose subclasses supply the JOIN text.
 */
package top.ellenor.db.helper;

public abstract class AbstractSQL_JOIN {

    public abstract String getJOINString();

}

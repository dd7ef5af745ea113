/*
 * Deprecated contract for a single condition, given as a type, a key and a value.
 */
package top.ellenor.db.helper;

@Deprecated
public interface IConditionItem {

    String getType();

    String getKey();

    Object getValue();
}

/*
 * Empty marker interface with no methods to implement.
 */
package top.ellenor.db.helper;

public interface IDB_AdapterInfo {

}

package top.ellenor.core.tools.id;

/**
 * Stand-in for the maker's core library (not served by any registry): the id generator type that
 * DBA_Id(type=...) names.
 */
public interface IdGen {

    String getUUID();
}

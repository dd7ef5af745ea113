/*
 * Defines string tags for four database kinds and five JDBC driver kinds. The first four driver
 * tags have the same text as the matching database tags, so a string comparison cannot tell the
 * two groups apart.
 */
package top.ellenor.db.helper.impl.dialect;

public class Constant {
    //数据库类型
    public static final String DB_MYSQL = "mysql";
    public static final String DB_SQLSERVER = "sqlserver";
    public static final String DB_ORACLE = "oracle";
    public static final String DB_POSTGRESQL = "postgresql";


    //数据库JDBC驱动

    public static final String DBDRIVER_MYSQL = "mysql";
    public static final String DBDRIVER_SQLSERVER = "sqlserver";
    public static final String DBDRIVER_ORACLE = "oracle";
    public static final String DBDRIVER_POSTGRESQL = "postgresql";
    public static final String DBDRIVER_JTDS = "jtds";
}

/*
 * Serves as the abstract base for a database dialect. Construction reads connection metadata
 * (catalog separator, URL, product and driver name and version) into fields that have getters
 * only. All SQL text, quoting, paging, count statements, schema and table browsing, and mapping
 * from ResultSet to objects are left to subclasses as abstract methods. Each of those methods
 * takes the Connection or ResultSet to use instead of keeping one.
 */
package top.ellenor.db.helper.impl.dialect;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import top.ellenor.db.helper.DBTableColumn;
import top.ellenor.db.helper.IPage;
import top.ellenor.db.helper.m.DBM_Catalog;
import top.ellenor.db.helper.m.DBM_TableInfo;
import top.ellenor.db.helper.m.DBM_Tables;

public abstract class DBType {

    public abstract String name();

    /**
     * Neither metaData_init nor anything else in this class sets this, so getSQLKeywords returns
     * null unless a subclass assigns it.
     */
    protected String SQLKeywords;
    // catalog 分割符
    private String catalogSeparator;
    private String url;
    private String databaseProductName;
    private String databaseProductVersion;
    private String driverName;
    private String driverVersion;


    public String getSQLKeywords() {
        return SQLKeywords;
    }

    public String getCatalogSeparator() {
        return catalogSeparator;
    }

    public String getUrl() {
        return url;
    }

    public String getDatabaseProductName() {
        return databaseProductName;
    }

    public String getDatabaseProductVersion() {
        return databaseProductVersion;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverVersion() {
        return driverVersion;
    }


    /**
     * Reads the six values in order inside one try block. If any call throws SQLException, that
     * value and every later one stay null, and the exception is only printed, so construction
     * still completes.
     */
    protected void metaData_init(DatabaseMetaData dbmd) {
        try {
            catalogSeparator = dbmd.getCatalogSeparator();
            url = dbmd.getURL();
            databaseProductName = dbmd.getDatabaseProductName();
            databaseProductVersion = dbmd.getDatabaseProductVersion();
            driverName = dbmd.getDriverName();
            driverVersion = dbmd.getDriverVersion();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }

    /**
     * Calls the overridable metaData_init, so an override runs before the subclass's own field
     * initialisers. A null dbmd throws NullPointerException, which the SQLException catch does not
     * handle.
     */
    public DBType(DatabaseMetaData dbmd) {
        metaData_init(dbmd);
    }

    public abstract String getAliasKeyword();

    //数据库列包转符
    public abstract String keyAscapeCharacters();

    //数据库值包装符
    public abstract String valueAscapeCharacters();

    public abstract String h_c(String column);

    public abstract String h_v(Object value);

    //返回数据库DATA Schema;
    public abstract String[] getSchema(Connection conn);

    //返回数据表;
    public abstract String[] getTabels(Connection conn, String schema, String dataBase);
    //返回表描述名称
    public abstract String getTabelComment(Connection conn, String schema, String tablename, String dataBase);
    //返回字段名称和描述
    public abstract List<DBTableColumn> getTabelColumns(Connection conn, String schema, String tablename, String dataBase);

    //分页处理
    public abstract String page(IPage page);

    //生成count语句
    public abstract String count(String SQL);

    public abstract List<DBM_Catalog> getCatalogList(Connection conn);
    public abstract DBM_Tables getTableList(Connection conn, String schema, String tablePatten);
    public abstract String getTypeByTypeName(String sqlTypeName);
    public abstract DBM_TableInfo getTableInfo(Connection conn, String schemaName, String tableName,String comment);
    public abstract DBM_TableInfo getViewInfo(Connection conn,String  schemaName, String viewName,String comment);

    public abstract String getTableName(String cata, String sche, String tableName);
    public abstract String getTableName(Class<?> object);
    public abstract Map<String, Field> getFields(Class<?> object);

    public abstract <T> T toObject(ResultSet resultSet, Class<?> object);
    public abstract List toList(ResultSet resultSet, Class<?> object);
    public abstract String getIdName(Class<?> object);

    public abstract Field getIdField(Class<?> object);
}

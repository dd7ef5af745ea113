package top.ellenor.db.helper.impl.dialect;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import top.ellenor.db.helper.DBResultCustom;
import top.ellenor.db.helper.impl.DBResult.ConnTools;
import top.ellenor.db.helper.m.DBM_Column;
import top.ellenor.db.helper.m.DBM_ForeignKey;
import top.ellenor.db.helper.m.DBM_TableInfo;
import top.ellenor.db.helper.m.DBM_UNIQUE;
import top.ellenor.db.helper.m.t.DBMTMysql_Column;
import top.ellenor.db.helper.m.t.DBMTMysql_ImportedKey;
import top.ellenor.db.helper.m.t.DBMTMysql_Primary;

/**
 * MySQL dialect: the MySQL logic of DBType_postgresql, plus table details from JDBC metadata.
 */
public class DBType_mysql extends DBType_postgresql {

    public DBType_mysql(DatabaseMetaData dbmd) {
        super(dbmd);
    }

    @Override
    public String name() {
        return new DBCollection.Mysql().getName();
    }

    @Override
    @SneakyThrows
    public DBM_TableInfo getTableInfo(Connection conn, String catalog, String schema, String table) {
        DatabaseMetaData md = conn.getMetaData();
        DBM_TableInfo info = new DBM_TableInfo();
        info.setColumnList(ConnTools.toCustom(md.getColumns(catalog, schema, table, null), new DBResultCustom() {
            @Override
            public <T> T Handle(ResultSet rs) throws SQLException {
                List<DBM_Column> list = new ArrayList<>();
                while (rs.next()) list.add(new DBMTMysql_Column(rs).toModel());
                return (T) list;
            }
        }));
        info.setPrimaryKeyList(ConnTools.toCustom(md.getPrimaryKeys(catalog, schema, table), new DBResultCustom() {
            @Override
            public <T> T Handle(ResultSet rs) throws SQLException {
                List<String> list = new ArrayList<>();
                while (rs.next()) list.add(new DBMTMysql_Primary(rs).toModel());
                return (T) list;
            }
        }));
        info.setForeignKeyList(ConnTools.toCustom(md.getImportedKeys(catalog, schema, table), new DBResultCustom() {
            @Override
            public <T> T Handle(ResultSet rs) throws SQLException {
                List<DBM_ForeignKey> list = new ArrayList<>();
                while (rs.next()) list.add(new DBMTMysql_ImportedKey(rs).toModel());
                return (T) list;
            }
        }));
        info.setUniqueList(ConnTools.toCustom(md.getIndexInfo(catalog, schema, table, true, false), new DBResultCustom() {
            @Override
            public <T> T Handle(ResultSet rs) throws SQLException {
                List<DBM_UNIQUE> list = new ArrayList<>();
                while (rs.next()) {
                    DBM_UNIQUE unique = new DBM_UNIQUE();
                    unique.setName(rs.getString("INDEX_NAME"));
                    unique.setColumn_name(rs.getString("COLUMN_NAME"));
                    list.add(unique);
                }
                return (T) list;
            }
        }));
        return info;
    }
}

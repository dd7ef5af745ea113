package top.ellenor.db.helper.m.t;

import java.sql.ResultSet;

import lombok.SneakyThrows;
import top.ellenor.db.helper.m.DBM_ForeignKey;

/**
 * Reads the current row of a unique-index ResultSet (DatabaseMetaData.getIndexInfo) into a
 * DBM_ForeignKey: the index's catalog, table and column, with the index name as fkName. The caller
 * owns the cursor and must position it first.
 */
public class DBMTMysql_UNIQUE {

    public DBMTMysql_UNIQUE(ResultSet rs){
        this.rs = rs;
    }

    private ResultSet rs;

    @SneakyThrows
    public DBM_ForeignKey toModel(){

        DBM_ForeignKey dbm = new DBM_ForeignKey();
        dbm.setCatalog(rs.getString(N.PKTABLE_CAT));
        // Schema is always null, matching the other DBMTMysql_ mappers.
        dbm.setSchema(null);
        dbm.setTableName(rs.getString(N.PKTABLE_NAME));
        dbm.setColumnName(rs.getString(N.PKCOLUMN_NAME));
        dbm.setFkColumnName(rs.getString(N.FKCOLUMN_NAME));
        dbm.setFkName(rs.getString(N.FK_NAME));

        return dbm;
    }


    public static class N {
        public static final String INDEX_NAME = "INDEX_NAME";
        public static final String PKTABLE_CAT = "TABLE_CAT";
        public static final String PKCOLUMN_NAME = "COLUMN_NAME";

        public static final String FK_NAME = INDEX_NAME;
        public static final String FKCOLUMN_NAME = "COLUMN_NAME";
        public static final String PKTABLE_NAME = "TABLE_NAME";

    }


}

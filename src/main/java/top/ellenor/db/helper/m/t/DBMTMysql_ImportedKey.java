/*
 * Turns the current row of a foreign-key metadata ResultSet, labelled as in
 * DatabaseMetaData.getImportedKeys, into a DBM_ForeignKey. toModel only reads the row and never
 * moves the cursor, so the caller advances it.
 */
package top.ellenor.db.helper.m.t;

import java.sql.ResultSet;

import lombok.SneakyThrows;
import top.ellenor.db.helper.m.DBM_ForeignKey;

public class DBMTMysql_ImportedKey {

    public DBMTMysql_ImportedKey(ResultSet rs){
        this.rs = rs;
    }

    private ResultSet rs;

    @SneakyThrows
    public DBM_ForeignKey toModel(){

        DBM_ForeignKey dbm = new DBM_ForeignKey();
        dbm.setCatalog(rs.getString(N.PKTABLE_CAT));
        dbm.setSchema(null);
        // Table and column come from the PK side, so they name the referenced table, while
        // FKCOLUMN_NAME gives the local column.
        dbm.setTableName(rs.getString(N.PKTABLE_NAME));
        dbm.setColumnName(rs.getString(N.PKCOLUMN_NAME));
        dbm.setFkColumnName(rs.getString(N.FKCOLUMN_NAME));
        dbm.setFkName(rs.getString(N.FK_NAME));

        return dbm;
    }


    /**
     * Only FKTABLE_NAME and FKTABLE_CAT go unread by toModel.
     */
    public static class N {
        public static final String PKCOLUMN_NAME = "PKCOLUMN_NAME";
        public static final String PKTABLE_CAT = "PKTABLE_CAT";

        public static final String FK_NAME = "FK_NAME";
        public static final String FKTABLE_NAME = "FKTABLE_NAME";
        public static final String FKTABLE_CAT = "FKTABLE_CAT";

        public static final String PKTABLE_NAME = "PKTABLE_NAME";
        public static final String FKCOLUMN_NAME = "FKCOLUMN_NAME";




    }


}

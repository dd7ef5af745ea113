/*
 * Reads the key column name from the current row of a primary-key metadata ResultSet, where each
 * row holds one key column.
 */
package top.ellenor.db.helper.m.t;

import java.sql.ResultSet;

import lombok.SneakyThrows;

public class DBMTMysql_Primary {

    public DBMTMysql_Primary(ResultSet rs){
        this.rs = rs;
    }

    private ResultSet rs;

    /**
     * Returns null for an SQL NULL value, and SQL errors escape unchecked.
     */
    @SneakyThrows
    public String toModel(){
        return rs.getString(N.COLUMN_NAME);
    }


    public static class N {
        public static final String TABLE_CAT = "TABLE_CAT";
        public static final String TABLE_NAME = "TABLE_NAME";
        public static final String PK_NAME = "PK_NAME";
        public static final String COLUMN_NAME = "COLUMN_NAME";
        public static final String KEY_SEQ = "KEY_SEQ";

    }
}

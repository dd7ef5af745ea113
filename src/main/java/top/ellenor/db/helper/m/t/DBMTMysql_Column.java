/*
 * Copies the row a ResultSet cursor currently points at, with columns labelled as in JDBC
 * DatabaseMetaData.getColumns, into a new DBM_Column. The constructor only stores the ResultSet,
 * so the caller owns it and must call next() before each toModel call.
 */
package top.ellenor.db.helper.m.t;

import java.sql.ResultSet;

import lombok.SneakyThrows;
import top.ellenor.db.helper.m.DBM_Column;

public class DBMTMysql_Column {

    public DBMTMysql_Column(ResultSet rs){
        this.rs = rs;
    }

    private ResultSet rs;

    @SneakyThrows
    public DBM_Column toModel(){

        DBM_Column c = new DBM_Column();
        c.setCatalog(rs.getString(N.TABLE_CAT));
        c.setSchema(null);
        c.setTableName(rs.getString(N.TABLE_NAME));
        c.setColumnName(rs.getString(N.COLUMN_NAME));

        String NULLABLE = rs.getString(N.NULLABLE);
        // Only the exact string "1" (JDBC columnNullable) gives true; "0", "2" (nullability
        // unknown) or a null value all give false.
        if("1".equals(NULLABLE)){
            c.setNullable(true);
        }else{
            c.setNullable(false);
        }
        c.setTypeName(rs.getString(N.TYPE_NAME));
        c.setRemarks(rs.getString(N.REMARKS));
        // getInt returns 0 when the value is SQL NULL, so 0 can mean either zero or absent.
        c.setOrdinalPosition(rs.getInt(N.ORDINAL_POSITION));
        c.setColumnSize(rs.getInt(N.COLUMN_SIZE));

        // these columns are optional; failures reading them are ignored
        try {
            c.setColumnDef(rs.getString(N.COLUMN_DEF));
        }catch (Exception e){}

        try {
            c.setDecimalDigits(rs.getInt(N.DECIMAL_DIGITS));
        }catch (Exception e){}
        return c;
    }


    /**
     * Column labels that toModel passes to the ResultSet getters.
     */
    public static class N {

        public static final String TABLE_CAT = "TABLE_CAT";
        public static final String NULLABLE = "NULLABLE";

        public static final String TABLE_NAME = "TABLE_NAME";
        public static final String COLUMN_NAME = "COLUMN_NAME";
        public static final String REMARKS = "REMARKS";

        public static final String ORDINAL_POSITION = "ORDINAL_POSITION";
        public static final String TYPE_NAME = "TYPE_NAME";
        public static final String COLUMN_SIZE = "COLUMN_SIZE";
        public static final String DECIMAL_DIGITS = "DECIMAL_DIGITS";

        public static final String COLUMN_DEF = "COLUMN_DEF";
        public static final String DATA_TYPE = "DATA_TYPE";
    }
}

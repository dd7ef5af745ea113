/*
 * Implements IADB_info for MySQL. It reads schemas, tables, table comments and column details from
 * show databases and information_schema through db_adapter.getQuery(), turning results into
 * arrays, single values, objects or, for columns, a custom ResultSet handler. It also builds MySQL
 * text for LIMIT paging, count queries and parameterised INSERT and UPDATE statements. The INSERT
 * and UPDATE builders only return a SqlQuery of SQL text plus positional arguments and leave
 * running it to the caller.
 */
package top.ellenor.db.helper.impl.dialect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import top.ellenor.core.tools.Check;
import top.ellenor.db.helper.DBResultCustom;
import top.ellenor.db.helper.DBTableColumn;
import top.ellenor.db.helper.DBTools;
import top.ellenor.db.helper.IADB_info;
import top.ellenor.db.helper.IDB_Adapter;
import top.ellenor.db.helper.IPage;
import top.ellenor.db.helper.SqlQuery;
import top.ellenor.db.helper.TableInfo;

public class DB_info_mysql extends IADB_info {

    @Override
    public String getWrapper() {
        // The MySQL identifier quote; getSql_Insert and getSql_Update put it on both sides of each
        // column key, but table names are appended without it.
        return "`";
    }

    public DB_info_mysql(IDB_Adapter db_adapter) {
        super(db_adapter);
    }

    @Override
    public String[] getSchema() {

        // show databases returns a single column of names, which toArray turns into the returned
        // array.
        return db_adapter.getQuery().executeQuery("show databases").toArray();
    }

    @Override
    public String[] getTabels(String schema) {

        // The schema is bound as a parameter rather than pasted into the text;
        // information_schema.tables lists views as well as base tables.
        return db_adapter.getQuery().executeQuery("select table_name from information_schema.tables where table_schema=?", schema).toArray();

    }

    @Override
    public String getTabelComment(String schema, String tableName) {
        // Filters on both schema and name, so a table of the same name in another schema does not
        // match; the single result is cast to String.
        return (String) db_adapter.getQuery().executeQuery("select table_comment from information_schema.tables where table_schema=? and `table_name` = ?", schema, tableName).toValue();
    }

    //获取指定表名对应的信息
    @Override
    public TableInfo getTabelInfo(String schema, String tableName) {
        // The columns are aliased to name, comment and rows for toObject with TableInfo; comment
        // and rows are backquoted so MySQL does not read them as keywords.
        return (TableInfo) db_adapter.getQuery().executeQuery("select table_name as name, table_comment as `comment`, table_rows as `rows` from information_schema.tables where table_schema=? and `table_name` = ?", schema, tableName).toObject(TableInfo.class);
    }

    @Override
    public List<DBTableColumn> getTabelColumns(String schema, String tableName) {
        String sql = "";
        //获取表的所有字段的信息
        sql = sql + " select  column_name, column_comment, column_key, column_type, data_type , COLUMN_DEFAULT , IS_NULLABLE";
        // Pulls the text between the parentheses of column_type. For "decimal(10,2)", LOCATE gives
        // 8 and 13, left(...,12) is "decimal(10,2", and substring from 9 gives "10,2". For
        // "varchar(255)" it gives "255", and a type with no parenthesis, such as "text", gives -1.
        sql = sql + " ,if(LOCATE('(',column_type)>0, substring(left(column_type,LOCATE(')',column_type)-1),LOCATE('(',column_type)+1), -1) as length";
        sql = sql + " from information_schema.COLUMNS where table_schema=? and `table_name` = ?";
        // Keeps the returned list in the table's declared column order.
        sql = sql + " order by ORDINAL_POSITION";

        return db_adapter.getQuery().executeQuery(sql, schema, tableName).toCustom(new DBResultCustom() {
            @Override
            public <T> T Handle(ResultSet rs) throws SQLException {
                List<DBTableColumn> list = new ArrayList<>();
                while (rs.next()) {
                    DBTableColumn tableInfo = new DBTableColumn();
                    tableInfo.setColumnName(rs.getString("column_name"));
                    tableInfo.setColumnType(rs.getString("data_type"));
                    tableInfo.setColumnTypeText(rs.getString("column_type"));
                    tableInfo.setComment(rs.getString("column_comment"));
                    tableInfo.setFileName(DBTools.lineToHump(tableInfo.getColumnName()));
                    // Given data_type, the bare type without a length, so a varchar(255) column
                    // arrives as "varchar".
                    tableInfo.setFieldType(getFieldType(tableInfo.getColumnType()));
                    tableInfo.setPrimarykey(isPrimarykey(rs));
                    tableInfo.setUniqueKey(isUniqueKey(rs));
                    String lengths = rs.getString("length");
                    // Splitting on the comma separates precision from scale: "10,2" sets length 10
                    // and length2 2, "255" sets length 255 and length2 null.
                    String[] l = lengths.split(",");
                    if (l.length > 1) {
                        Integer length = null;
                        try {
                            length = new Integer(l[0]);
                            // A negative number such as the -1 from a type with no parenthesis
                            // becomes null, and so does text that is not an integer, such as an
                            // enum value list.
                            if (length < 0) length = null;
                        } catch (Exception e) {
                            length = null;
                        }
                        tableInfo.setLength(length);
                        Integer length2 = null;
                        try {
                            length2 = new Integer(l[1]);
                            if (length2 < 0) length2 = null;
                        } catch (Exception e) {
                            length2 = null;
                        }
                        tableInfo.setLength2(length2);
                    } else {
                        Integer length = null;
                        try {
                            length = new Integer(l[0]);
                            if (length < 0) length = null;
                        } catch (Exception e) {
                            length = null;
                        }
                        tableInfo.setLength(length);
                        tableInfo.setLength2(null);
                    }

                    list.add(tableInfo);
                }
                return (T) list;

            }
        });
    }

    /**
     * @Description: 数据库是否字段为主键
     */
    public boolean isPrimarykey(ResultSet rs) {
        boolean b = false;
        try {
            String column_key = rs.getString("column_key");
            // MySQL marks primary-key columns with PRI in column_key. A read failure is printed
            // and reported as false rather than thrown.
            if (Check.isValid(column_key) && column_key.toUpperCase().equals("PRI")) {
                b = true;
            }
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }


        return b;
    }

    /**
     * @Description: 当前字段是否是唯一键。
     */
    public boolean isUniqueKey(ResultSet rs) {
        boolean b = false;
        try {
            String column_key = rs.getString("column_key");
            // Only UNI counts, so MUL (a non-unique index) and an empty column_key both give
            // false.
            if (Check.isValid(column_key) && column_key.toUpperCase().equals("UNI")) {
                b = true;
            }
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        return b;
    }

    /**
     * Maps a MySQL data_type to the name of a Java type as text. Any type not listed, such as
     * enum, set, json, binary or varbinary, returns null, and a null columnType throws
     * NullPointerException at toLowerCase. Since the length is dropped, bit maps to Boolean
     * whatever its width.
     */
    public String getFieldType(String columnType) {
        String type = null;
        switch (columnType.toLowerCase()) {
            case "char":
            case "varchar":
            case "tinytext":
            case "text":
            case "mediumtext":
            case "longtext":
            case "tinyblob":
            case "mediumblob":
            case "longblob":
                type = "String";
                break;
            case "bit":
                type = "Boolean";
                break;
            case "tinyint":
            case "smallint":
            case "mediumint":
            case "int":
            case "integer":
                type = "Integer";
                break;
            case "bigint":
            case "id":
                type = "Long";
                break;
            case "float":
                type = "Float";
                break;
            case "double":
                type = "Double";
                break;
            case "decimal":
                type = "BigDecimal";
                break;
            case "blob":
                type = "byte[]";
                break;
            case "date":
            case "year":
                type = "Date";
                break;
            case "time":
                type = "Time";
                break;
            case "datetime":
                type = "Date";
                break;
            case "timestamp":
                type = "Timestamp";
                break;
        }
        return type;
    }

    /**
     * 分页处理
     *
     * @param page
     * @return
     */
    @Override
    public String page(IPage page) {
        // Uses the two-argument form "limit offset, count": an offset of 20 and 10 rows give "
        // limit 20, 10", which returns rows 21 to 30. The leading space lets it be appended
        // straight onto a query.
        return " limit " + page.getOffset() + ", " + page.getRows();
    }

    @Override
    public String count(String sql) {

        // The original is cut at the query's own FROM, outside subqueries, quotes and names such
        // as valid_from. The query must have one, otherwise substring(-1) throws.
        int i = DBTools.indexOfWord(sql, "from");
        if (DBTools.indexOfWord(sql, "group by") >= 0) {
            // With GROUP BY, replacing the select list alone would return one count per group, so
            // the query becomes a derived table whose rows are the groups, and the outer count(*)
            // counts them. For example, "select a, sum(b) from t group by a" becomes " select
            // count(*) from ( select count(*) from t group by a ) as __t_m_p". MySQL requires the
            // alias on a derived table.
            return " select count(*) from ( select count(*) " + sql.substring(i) + " ) as __t_m_p";
        } else {
            // Swaps everything before FROM for count(*): "select id, name from t where x=?"
            // becomes " select count(*) from t where x=?". Placeholders after FROM keep their
            // order, so the same arguments still fit.
            return " select count(*) " + sql.substring(i);
        }
    }

    /**
     * Insert 语句
     *
     * @param tableName
     * @param map
     * @return
     */
    @Override
    public SqlQuery getSql_Insert(String tableName, Map<String, Object> map) {
        List<Object> objects = new ArrayList<>();

        //设置SQL的参数
        StringBuilder column = new StringBuilder();
        StringBuilder value = new StringBuilder();
        int i = 0;
        // Columns and arguments are built in the same pass over entrySet, so their order always
        // matches, whatever order the map iterates in.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            i++;
            // The counter leaves the comma off the last entry: keys a and b give `a`,`b` and ?,?.
            // An empty map gives " INSERT INTO t () VALUES() ;".
            if (i < map.size()) {
                column.append(getWrapper()).append(entry.getKey()).append(getWrapper()).append(",");
                value.append("?").append(",");
            } else {
                column.append(getWrapper()).append(entry.getKey()).append(getWrapper());
                value.append("?");
            }
            objects.add(entry.getValue());
        }

        StringBuilder SQL = new StringBuilder();
        // tableName is appended exactly as passed, with no quoting or parameter.
        SQL.append(" INSERT INTO ")
                .append(tableName).append("").append(" (").append(column).append(")").append(" VALUES(").append(value).append(") ;");

        return new SqlQuery(SQL.toString(), objects.toArray());
    }

    /**
     * update 语句
     *
     * @param tableName
     * @param map
     * @param args
     * @return
     */
    @Override
    public SqlQuery getSql_Update(String tableName, Map<String, Object> map, String where, Object... args) {
        List<Object> objects = new ArrayList<>();

        //设置SQL的参数
        StringBuilder set = new StringBuilder();
        StringBuilder SQL = new StringBuilder();


        int i = 0;
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            i++;
            // Example: a map of name "x" then age 3, with where "id = ?" and args 7, gives "
            // UPDATE t SET `name` = ?,`age` = ? WHERE id = ? ;" with arguments x, 3, 7.
            if (i < map.size()) {
                set.append(getWrapper()).append(entry.getKey()).append(getWrapper() + " = ").append("?").append(",");
            } else {
                set.append(getWrapper()).append(entry.getKey()).append(getWrapper() + " = ").append("?");
            }
            objects.add(entry.getValue());
        }
        // The where text goes in as given; a null where becomes the literal text null through
        // StringBuilder.append.
        SQL.append(" UPDATE ")
                .append(tableName).append("").append(" SET ").append(set).append(" WHERE ").append(where).append(" ;");

        // The WHERE arguments come after the SET values because their placeholders come later in
        // the text. Calling with no varargs passes an empty array and adds nothing, but an
        // explicit null args throws NullPointerException.
        objects.addAll(Arrays.asList(args));
        return new SqlQuery(SQL.toString(), objects.toArray());
    }
}

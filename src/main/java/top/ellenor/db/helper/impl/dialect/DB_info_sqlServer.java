/*
 * Supplies another IADB_info dialect whose SQL is written in MySQL syntax: SHOW DATABASES,
 * backtick-quoted names, the table_comment and column_key columns of information_schema, IF and
 * LOCATE, and LIMIT offset, rows. Metadata is read through the adapter's query object. Column rows
 * go through an inline handler that fills DBTableColumn, calling getFieldType on data_type and
 * isPrimarykey and isUniqueKey on column_key, and parsing a length string into size and scale.
 * Paging, count, insert and update SQL are built as strings, with column names wrapped in
 * backticks and values passed as ? parameters.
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

public class DB_info_sqlServer extends IADB_info {

    @Override
    public String getWrapper() {
        // Backticks quote identifiers in this syntax, so column names that clash with keywords
        // still work in the generated insert and update.
        return "`";
    }

    public DB_info_sqlServer(IDB_Adapter db_adapter) {
        super(db_adapter);
    }

    @Override
    public String[] getSchema() {
        // Here a schema is a database, so every database the connection can see is returned,
        // system ones included.
        return db_adapter.getQuery().executeQuery("show databases").toArray();
    }

    /**
     * 根据实例名称获取 数据库中 所有表名
     *
     * @param schema 实例名称
     *
     * @return 全部表名,数组形式返回
     */
    @Override
    public String[] getTabels(String schema) {
        // table_schema is compared with the database name, so schema is the name of a database as
        // returned by getSchema.
        return db_adapter.getQuery()
                .executeQuery("select table_name from information_schema.tables where table_schema=?", schema)
                .toArray();
    }

    /**
     * 根据实例名称表名获取 获取 表 注释
     *
     * @param schema    实例名称
     * @param tableName 表名称
     *
     * @return 表 注释
     */
    @Override
    public String getTabelComment(String schema, String tableName) {
        // The table name is backtick-quoted in the query text, and the single comment value comes
        // back through toValue.
        return db_adapter.getQuery()
                .executeQuery("select table_comment from information_schema.tables where table_schema=? and `table_name` = ?", schema, tableName)
                .toValue();
    }


    /**
     * 根据实例名称表名获取 获取 表 信息
     *
     * @param schema    实例名称
     * @param tableName 表名称
     *
     * @return 表信息
     */
    @Override
    public TableInfo getTabelInfo(String schema, String tableName) {
        return (TableInfo) db_adapter.getQuery()
                .executeQuery("select table_name as name, table_comment as `comment`, table_rows as `rows` from information_schema.tables where table_schema=? and `table_name` = ?", schema, tableName)
                .toObject(TableInfo.class);
    }

    /**
     * 根据实例名称表名获取 获取 表 字段信息
     *
     * @param schema    实例名称
     * @param tableName 表名称
     *
     * @return 表 字段信息
     */
    @Override
    public List<DBTableColumn> getTabelColumns(String schema, String tableName) {
        String sql = "";
        sql += " select  column_name, column_comment, column_key, column_type, data_type";
        // The text between the first ( and the first ) of column_type becomes length. For
        // decimal(10,2), ( is at 8 and ) at 13, so left(column_type, 12) gives decimal(10,2 and
        // substring from 9 gives 10,2. A type with no parenthesis, such as text, gives -1.
        sql += " ,if(LOCATE('(',column_type)>0, substring(left(column_type,LOCATE(')',column_type)-1),LOCATE('(',column_type)+1), -1) as length";
        sql += " from information_schema.COLUMNS where table_schema=? and `table_name` = ?";
        return (List<DBTableColumn>) db_adapter.getQuery()
                .executeQuery(sql, schema, tableName)
                .toCustom(new DBResultCustom() {
                    @Override
                    public <T> T Handle(ResultSet rs) throws SQLException {
                        List<DBTableColumn> list = new ArrayList<>();
                        while (rs.next()) {
                            DBTableColumn tableInfo = new DBTableColumn();
                            tableInfo.setColumnName(rs.getString("column_name"));
                            tableInfo.setColumnType(rs.getString("data_type"));
                            // data_type holds the bare type name (varchar) and column_type the
                            // full one (varchar(255)), so getFieldType gets a name without a
                            // modifier, and the full text is kept as the type text.
                            tableInfo.setComment(rs.getString("column_comment"));
                            tableInfo.setColumnTypeText(rs.getString("column_type"));
                            tableInfo.setFileName(DBTools.lineToHump(tableInfo.getColumnName()));
                            tableInfo.setFieldType(getFieldType(tableInfo.getColumnType()));
                            tableInfo.setPrimarykey(isPrimarykey(rs));
                            tableInfo.setUniqueKey(isUniqueKey(rs));
                            // The length text is split on commas. 10,2 gives length 10 and length2
                            // 2; 255 gives length 255 and length2 null; -1 gives length null. An
                            // enum list such as 'a','b' splits into parts that are not numbers, so
                            // both lengths stay null.
                            String lengths = rs.getString("length");
                            String[] l = lengths.split(",");
                            if (l.length > 1) {

                                Integer length = null;
                                try {
                                    // A part that is not a whole number throws
                                    // NumberFormatException. The empty catch swallows it, so the
                                    // length stays null and the loop goes on to the next column.
                                    length = new Integer(l[0]);
                                    // A negative value, which means the -1 from the query, is
                                    // stored as null instead of a length.
                                    if (length < 0)
                                        length = null;
                                } catch (Exception e) {

                                }
                                tableInfo.setLength(length);

                                Integer length2 = null;

                                try {
                                    length2 = new Integer(l[1]);
                                    if (length2 < 0)
                                        length2 = null;
                                } catch (Exception e) {
                                }
                                tableInfo.setLength2(length2);
                            } else {

                                Integer length = null;
                                try {
                                    length = new Integer(l[0]);
                                    if (length < 0)
                                        length = null;
                                } catch (Exception e) {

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
     * isPrimarykey 是否是主键
     *
     * @param rs result
     *
     * @return boolean
     */
    public boolean isPrimarykey(ResultSet rs) {
        // column_key is PRI for primary-key columns. Matching ignores case, and a value
        // Check.isValid rejects or an SQLException leaves false.
        boolean b = false;
        try {
            String column_key = rs.getString("column_key");
            if (Check.isValid(column_key)) {
                if (column_key.toUpperCase().equals("PRI"))
                    b = true;
            }
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        return b;
    }

    /**
     * isUniqueKey 是否是唯一键
     *
     * @param rs result
     *
     * @return boolean
     */
    public boolean isUniqueKey(ResultSet rs) {
        // column_key holds a single code per column, so a column marked MUL (part of a non-unique
        // index) is reported as neither primary nor unique.
        boolean b = false;
        try {
            String column_key = rs.getString("column_key");
            if (Check.isValid(column_key)) {
                if (column_key.toUpperCase().equals("UNI"))
                    b = true;
            }
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        return b;
    }

    /**
     * 数据格式转换
     *
     * @param columnType 表字段类型
     *
     * @return Java类型
     */
    public String getFieldType(String columnType) {
        String type = null;
        // Lowercasing makes the match case-insensitive. The input is a bare data_type, and types
        // with no case here, such as enum or json, map to null.
        switch (columnType.toLowerCase()) {
            case "char":
                type = "String";
                break;
            case "varchar":
                type = "String";
                break;
            case "tinytext":
                type = "String";
                break;
            case "text":
                type = "String";
                break;
            case "mediumtext":
                type = "String";
                break;
            case "longtext":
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
            case "tinyblob":
                type = "String";
                break;
            case "mediumblob":
                type = "String";
                break;
            case "blob":
                type = "byte[]";
                break;
            case "longblob":
                type = "String";
                break;
            case "year":
            case "date":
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
            default:
                break;
        }
        return type;
    }

    @Override
    public String page(IPage page) {
        // This form puts the offset before the row count: offset 20 and rows 10 give " limit 20,
        // 10".
        return " limit " + page.getOffset() + ", " + page.getRows();
    }

    @Override
    public String count(String sql) {
        // Everything before the query's own FROM (outside subqueries, quotes and names such as
        // valid_from) is replaced by select count(*). If there is none, substring(-1) throws.
        int i = DBTools.indexOfWord(sql, "from");
        return " select count(*) " + sql.substring(i);
    }


    @Override
    public SqlQuery getSql_Insert(String tableName, Map<String, Object> map) {
        // Columns, placeholders and values are all filled in the same pass over entrySet, so each
        // column lines up with its ? and its value.
        List<Object> objects = new ArrayList<>();
        StringBuilder column = new StringBuilder();
        StringBuilder value = new StringBuilder();
        int i = 0;
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            i++;
            // Every entry but the last is followed by a comma. For {a=1, b=2} this builds INSERT
            // INTO t (`a`,`b`) VALUES(?,?) ; with parameters [1, 2].
            if (i < map.size()) {
                column.append(getWrapper()).append(entry.getKey()).append(getWrapper() + ",");
                value.append("?").append(",");
            } else {
                column.append(getWrapper()).append(entry.getKey()).append(getWrapper());
                value.append("?");
            }
            objects.add(entry.getValue());
        }
        StringBuilder SQL = new StringBuilder();
        SQL.append(" INSERT INTO ");
        // The table name is appended without backticks, so a qualified or quoted name must be
        // passed in already formed.
        SQL.append(tableName + "");
        SQL.append(" (").append(column).append(")");
        SQL.append(" VALUES(").append(value).append(") ;");
        return new SqlQuery(SQL.toString(), objects.toArray());
    }

    @Override
    public SqlQuery getSql_Update(String tableName, Map<String, Object> map, String where, Object... params) {
        List<Object> objects = new ArrayList<>();
        StringBuilder set = new StringBuilder();
        StringBuilder SQL = new StringBuilder();
        int i = 0;
        // Each entry adds one `name` = ? pair to the SET list, and its value is added in the same
        // order.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            i++;
            if (i < map.size()) {
                set.append(getWrapper()).append(entry.getKey()).append(getWrapper() + " = ").append("?").append(",");
            } else {
                set.append(getWrapper()).append(entry.getKey()).append(getWrapper() + " = ").append("?");
            }
            objects.add(entry.getValue());
        }
        SQL.append(" UPDATE ");
        SQL.append(tableName + "");
        SQL.append(" SET ").append(set);
        SQL.append(" WHERE ").append(where).append(" ;");
        // The WHERE parameters come after the SET values, matching the order of ? in the
        // statement. For {a=1} with where "id = ?" and params [7], the parameters are [1, 7].
        objects.addAll(Arrays.asList(params));
        return new SqlQuery(SQL.toString(), objects.toArray());
    }


}

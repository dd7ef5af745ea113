/*
 * Supplies the PostgreSQL variant of IADB_info. It reads schemas, tables, table comments, row
 * estimates and column metadata from information_schema and the pg_catalog tables through the
 * adapter's query object, and builds paging, counting, insert and update SQL for this dialect. The
 * table lookups share one inner query that joins pg_class to pg_namespace, so that a table is
 * matched on name and schema together, and then left-join pg_description for the table comment.
 * Column rows become DBTableColumn objects in an inline handler that calls getFieldType and
 * isPrimarykey on this instance. Column names in generated DML are wrapped with getWrapper's
 * double quote.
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

public class DB_info_postgresql extends IADB_info {

    @Override
    public String getWrapper() {
        // Double quotes make PostgreSQL keep a column name's case exactly; unquoted names would be
        // folded to lower case.
        return "\"";
    }

    public DB_info_postgresql(IDB_Adapter db_adapter) {
        super(db_adapter);
    }

    @Override
    public String[] getSchema() {
        // The query has no WHERE clause, so system schemas such as pg_catalog and
        // information_schema come back alongside user schemas.
        return db_adapter.getQuery().executeQuery("select schema_name from information_schema.schemata").toArray();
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
        // Each pg_class row is given its schema name nspname, so the join below can match a
        // relation on name and schema at once; matching relname alone would mix up same-named
        // tables in different schemas.
        String sql_pg_class="";
        sql_pg_class+=" SELECT ns.nspname, _c.* ";
        sql_pg_class+=" FROM pg_class AS _c";
        sql_pg_class+=" JOIN pg_namespace AS ns ON _c.relnamespace = ns.oid";
        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT ");
        sql.append(" tb.table_name ");
        sql.append(" FROM information_schema.tables tb");
        sql.append(" JOIN (" + sql_pg_class + ") c ON (c.relname = tb.table_name and c.nspname = tb.table_schema )");

        // objsubid 0 picks the comment on the table itself, while column comments carry their
        // column number there. Only table_name is selected, and the join is a LEFT JOIN, so tables
        // without a comment are still listed.
        sql.append(" LEFT JOIN pg_description d ON d.objoid = c.oid AND d.objsubid = '0'");
        sql.append(" where 1=1");
        // Without a wildcard, not like behaves as an inequality, so these two lines drop the
        // system schemas on top of the exact schema match below.
        sql.append(" and tb.table_schema not like 'pg_catalog'");
        sql.append(" and tb.table_schema not like 'information_schema'");
        sql.append(" and tb.table_schema = ?");
        return db_adapter.getQuery()
                .executeQuery(sql.toString(), schema)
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
        String sql_pg_class="";
        sql_pg_class+=" SELECT ns.nspname, _c.* ";
        sql_pg_class+=" FROM pg_class AS _c";
        sql_pg_class+=" JOIN pg_namespace AS ns ON _c.relnamespace = ns.oid";

        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT ");
        sql.append(" d.description ");
        sql.append(" FROM information_schema.tables tb");
        sql.append(" JOIN (" + sql_pg_class + ") c ON (c.relname = tb.table_name and c.nspname = tb.table_schema )");
        // The LEFT JOIN keeps the table row when it has no comment, so the description comes back
        // null; a table that does not exist gives no row at all.
        sql.append(" LEFT JOIN pg_description d ON d.objoid = c.oid AND d.objsubid = '0'");
        sql.append(" where 1=1");
        sql.append(" and tb.table_schema not like 'pg_catalog'");
        sql.append(" and tb.table_schema not like 'information_schema'");
        sql.append(" and tb.table_schema = ?");
        sql.append(" and tb.table_name = ?");
        return db_adapter.getQuery()
                .executeQuery(sql.toString(), schema, tableName)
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
        // name, comment and rows are the TableInfo fields; rows is pg_class's row estimate.
        String sql_pg_class="";
        sql_pg_class+=" SELECT ns.nspname, _c.* ";
        sql_pg_class+=" FROM pg_class AS _c";
        sql_pg_class+=" JOIN pg_namespace AS ns ON _c.relnamespace = ns.oid";
        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT ");
        // reltuples is a floating-point estimate kept up to date by VACUUM and ANALYZE rather than
        // a live count; the cast turns it into a whole number for the rows field.
        sql.append(" tb.table_name as name, d.description as comment, c.reltuples::bigint as rows");
        sql.append(" FROM information_schema.tables tb");
        sql.append(" JOIN (" + sql_pg_class + ") c ON (c.relname = tb.table_name and c.nspname = tb.table_schema )");
        sql.append(" LEFT JOIN pg_description d ON d.objoid = c.oid AND d.objsubid = '0'");
        sql.append(" where 1=1");
        sql.append(" and tb.table_schema not like 'pg_catalog'");
        sql.append(" and tb.table_schema not like 'information_schema'");
        sql.append(" and tb.table_schema = ?");
        sql.append(" and tb.table_name = ?");
        System.err.println("sql.toString() "+sql.toString());
        return (TableInfo) db_adapter.getQuery()
                .executeQuery(sql.toString(), schema, tableName)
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

        StringBuilder sql = new StringBuilder();
        // These aliases are the labels the handler below reads: column_name, data_type, comment,
        // p and u.
        sql.append(" select a.attname as column_name,format_type(a.atttypid,a.atttypmod) as data_type,");
        sql.append(" (case");
        // atttypmod holds the declared length plus 4, so character varying(20) stores 24 and
        // yields 20, while a column with no modifier stores -1 and yields 0. The handler does not
        // read this column.
        sql.append("         when atttypmod-4>0 then atttypmod-4");
        sql.append(" else 0");
        sql.append(" end)data_length,");
        sql.append("         (case");
        // Only the first column of each constraint (conkey[1]) is compared, so in a two-column
        // primary key the second column gets 'N'. The unquoted aliases P and U are folded to p and
        // u, which are the labels the handler and isPrimarykey read.
        sql.append("         when (select count(*) from pg_constraint where conrelid = a.attrelid and conkey[1]=attnum and contype='p')>0  then 'Y'");
        sql.append(" else 'N'");
        sql.append(" end) as P,");
        sql.append(" (case");
        sql.append("         when (select count(*) from pg_constraint where conrelid = a.attrelid and conkey[1]=attnum and contype='u')>0  then 'Y'");
        sql.append(" else 'N'");
        sql.append(" end) as U,");
        sql.append(" (case");
        sql.append("         when (select count(*) from pg_constraint where conrelid = a.attrelid and conkey[1]=attnum and contype='f')>0  then 'Y'");
        sql.append(" else 'N'");
        sql.append(" end) as R,");
        sql.append(" (case");
        sql.append("         when a.attnotnull=true  then 'Y'");
        sql.append(" else 'N'");
        sql.append(" end) as nullable,");
        sql.append(" col_description(a.attrelid,a.attnum) as comment");
        sql.append(" from  pg_attribute a");
        // The subquery finds the table's oid by schema and name. When no table matches it yields
        // null, attrelid = null matches nothing, and the handler returns an empty list.
        sql.append(" where attstattarget=-1 and attrelid = (");
        sql.append(" SELECT _c.oid");
        sql.append(" FROM pg_class AS _c");
        sql.append(" JOIN pg_namespace AS ns ON _c.relnamespace = ns.oid");
        sql.append(" where 1=1");
        sql.append(" and ns.nspname = ?");
        sql.append(" and   _c.relname = ?");
        sql.append(" )");
        return (List<DBTableColumn>) db_adapter.getQuery()
                .executeQuery(sql.toString(), schema, tableName)
                .toCustom(new DBResultCustom() {
                    @Override
                    public <T> T Handle(ResultSet rs) throws SQLException {
                        // A new list is built on every call. Both the column type and the type
                        // text come from format_type's output, so they hold the same string,
                        // modifier included.
                        List<DBTableColumn> list = new ArrayList<>();
                        while (rs.next()) {
                            DBTableColumn tableInfo = new DBTableColumn();
                            tableInfo.setColumnName(rs.getString("column_name"));
                            tableInfo.setColumnType(rs.getString("data_type"));
                            tableInfo.setColumnTypeText(rs.getString("data_type"));
                            tableInfo.setComment(rs.getString("comment"));
                            tableInfo.setFileName(DBTools.lineToHump(tableInfo.getColumnName()));
                            // The type text comes from format_type, e.g. "integer" or "character
                            // varying(20)". getFieldType matches it without its modifier, so any
                            // type not listed as a case maps to null.
                            tableInfo.setFieldType(getFieldType(tableInfo.getColumnType()));
                            tableInfo.setPrimarykey(isPrimarykey(rs));
                            // Putting the literal first means a null u value gives false instead
                            // of throwing.
                            tableInfo.setUniqueKey("Y".equalsIgnoreCase(rs.getString("u")));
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
        // Returns true only when the p column reads Y in any letter case. A value Check.isValid
        // rejects, or an SQLException while reading, leaves the result false; the exception is
        // only printed.
        boolean b = false;
        try {
            String column_key = rs.getString("p");
            if (Check.isValid(column_key)) {
                if (column_key.toUpperCase().equals("Y"))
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
        // Matching is case-sensitive on the type without its modifier ("numeric(9,2)" is matched as
        // "numeric"), and unlisted types return null. A null columnType throws NullPointerException.
        String type = null;
        switch (columnType.replaceAll("\\(.*?\\)", "")) {
            case "character":
                type = "String";
                break;
            case "character varying":
                type = "String";
                break;
            case "varchar":
                type = "String";
                break;
            case "text":
                type = "String";
                break;
            case "bit":
                type = "Boolean";
                break;
            case "smallint":
            case "integer":
                type = "Integer";
                break;
            case "bigint":
                type = "Long";
                break;
            case "float4":
                type = "float4";
                break;
            case "float8":
            case "double precision":
                type = "Double";
                break;
            case "decimal":
            case "numeric":
                type = "BigDecimal";
                break;
            case "money":
                type = "Double";
                break;
            case "real":
            case "double":
                type = "BigDecimal";
                break;

            case "smallserial":
            case "serial":
            case "bigserial":
                type = "BigDecimal";
                break;

            default:
                break;
        }
        return type;
    }

    @Override
    public String page(IPage page) {
        // PostgreSQL takes the row count first, then the offset: rows 10 and offset 20 give "
        // limit 10 OFFSET 20".
        return " limit " + page.getRows() + " OFFSET " + page.getOffset();
    }

    @Override
    public String count(String sql) {
        // The whole query is counted as a derived table, which PostgreSQL takes with any select
        // list and ORDER BY: a "from" inside the select list (valid_from, a subquery) stays where
        // it is, and a grouped query gives its number of groups.
        return " select count(*) from ( " + sql + " ) as __t_m_p";
    }


    @Override
    public SqlQuery getSql_Insert(String tableName, Map<String, Object> map) {
        // Columns, placeholders and values are all filled in the same pass over entrySet, so the
        // nth column always lines up with the nth ? and the nth value, whatever order the map
        // iterates in.
        List<Object> objects = new ArrayList<>();
        StringBuilder column = new StringBuilder();
        StringBuilder value = new StringBuilder();
        int i = 0;
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            i++;
            // i counts the entries seen so far, so every entry but the last is followed by a
            // comma. For {a=1, b=2} this builds INSERT INTO t ("a","b") VALUES(?,?) ; with
            // parameters [1, 2].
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
        // The table name is appended as given, without the wrapper, so a schema-qualified or
        // quoted name must be passed in already formed.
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
        // Each entry adds one "name" = ? pair to the SET list, with the comma rule used for
        // insert, and its value in the same order.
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
        // The WHERE parameters are appended after the SET values because the where text comes
        // after SET in the statement. For {a=1} with where "id = ?" and params [7], the SQL is
        // UPDATE t SET "a" = ? WHERE id = ? ; with parameters [1, 7].
        objects.addAll(Arrays.asList(params));
        return new SqlQuery(SQL.toString(), objects.toArray());
    }
}

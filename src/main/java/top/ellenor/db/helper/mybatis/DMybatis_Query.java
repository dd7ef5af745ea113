/*
 * Builds SELECT statements from table names, classes, where fragments and order clauses, runs them
 * on the connection the IDB_Adapter supplies, and hands back rows as DJDBC_Result objects. When a
 * class is given, its table name comes from the adapter and the class is attached to the result so
 * rows can later be mapped onto it. The count, exist and paging methods are built on top of
 * executeQuery and the single-row lookups. Each paging method first runs a count query, then runs
 * the paged query only when that count is above zero, and finally packs the rows and total into a
 * DbDataListWrap. On any SQLException a method may close the adapter, depending on the option, and
 * hands the error to RException.run.
 */
package top.ellenor.db.helper.mybatis;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.exception.RException;
import top.ellenor.core.tools.Check;
import top.ellenor.db.helper.DBTools;
import top.ellenor.db.helper.DbDataList;
import top.ellenor.db.helper.DbDataListWrap;
import top.ellenor.db.helper.IADB_info;
import top.ellenor.db.helper.IDB_Adapter;
import top.ellenor.db.helper.IDB_Query;
import top.ellenor.db.helper.IDB_Result;
import top.ellenor.db.helper.IDB_option;
import top.ellenor.db.helper.IPage;
import top.ellenor.db.helper.SimpleDBInfoFactory;
import top.ellenor.db.helper.SingleTablePageCondition;
import top.ellenor.db.helper.SqlQuery;
import top.ellenor.db.helper.impl.NBDataWrap;
import top.ellenor.db.helper.impl.NBPage;
import top.ellenor.db.helper.impl.NBPageBuild;
import top.ellenor.db.helper.jdbc.DJDBC_Result;
import top.ellenor.db.helper.tools.DBOrder;

/**
 * 数据库的数据获取和解析
 */
public final class DMybatis_Query implements IDB_Query {
    /**
     * One logger shared by every instance; the sql and params log lines below go through it.
     */
    private static final Logger log = LoggerFactory.getLogger("DMybatis_Query");

    /**
     * debug sql模式
     */
    public static boolean debug = true;

    /**
     * 数据库连接适配器
     */
    protected IDB_Adapter db_adapter;

    /**
     * The adapter is the single source of the connection, the options, the table and id names and
     * the dialect helper used by every method, so it must be set before any query runs.
     */
    public DMybatis_Query(IDB_Adapter db_adapter) {
        this.db_adapter = db_adapter;
    }

    /**
     * 获取数据库操作配置
     * @return
     */
    private IDB_option getOption() {
        // The option is fetched again on each call, so changes made to the adapter's option take
        // effect on the next query.
        return db_adapter.getDB_option();
    }

    /**
     * 获取连接
     * @return
     */
    private Connection getConn() {
        // Every query asks the adapter for the connection again instead of holding one, so the
        // adapter decides whether repeated calls share a connection.
        return db_adapter.getConnection();
    }

    @Override
    public IDB_Result executeQuery(SqlQuery sqlQuery) {
        // Unpacks the SqlQuery and delegates to the parameterised overload, so the same logging,
        // null-to-empty binding and error handling apply.
        return this.executeQuery(sqlQuery.getSql(), sqlQuery.getParams());

    }

    @Override
    public IDB_Result findById(String tableName, Object id) {
        StringBuilder sql = new StringBuilder();
        // The key column is the literal name id here, unlike the class overload, which asks the
        // adapter for the id column name.
        sql.append("select * from ").append(tableName).append(" where ").append("id").append(" = ?");
        // Logging needs both the static debug switch and the per-adapter log_sql option; turning
        // off either one silences it.
        if (debug && getOption().isLog_sql()) {
            log.info("db findById sql: " + sql.toString());
        }
        if (debug && getOption().isLog_sqlParams()) {
            log.info("db findById params: " + id);
        }
        // Here and in every query method below, the statement is left open. Closing it would also
        // close the ResultSet that DJDBC_Result goes on to read.
        PreparedStatement stmt = null;
        try {
            stmt = getConn().prepareStatement(sql.toString());
            // A null id is bound as an empty string rather than SQL NULL, so a null lookup
            // searches for id = '' and does not fail on binding.
            stmt.setObject(1, id == null ? "" : id);
            return new DJDBC_Result(db_adapter, stmt.executeQuery());
        } catch (SQLException e) {
            // With the autoClose option on, a failed query closes the whole adapter before the
            // error is reported, so later calls on the same adapter depend on how it reopens.
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
            // The stack trace is turned into text and passed on; if RException.run returns
            // normally, control falls through to the null return below.
            RException.run("findById", RException.getStackTraceInfo(e));
        }
        return null;
    }

    @Override
    public IDB_Result findById(Class tableClass, Object id) {

        // The table name and, in the next line, the key column both come from the adapter's
        // mapping of the class, not from the class name itself.
        String tableName = db_adapter.getTableName(tableClass);

        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append(tableName).append(" where ").append(db_adapter.getTableIdName(tableClass)).append(" = ?");
        if (debug && getOption().isLog_sql()) {
            log.info("db findById sql: " + sql.toString());
        }
        if (debug && getOption().isLog_sqlParams()) {
            log.info("db findById params: " + id);
        }
        PreparedStatement stmt = null;
        try {
            stmt = getConn().prepareStatement(sql.toString());
            stmt.setObject(1, id == null ? "" : id);
            DJDBC_Result db_result = new DJDBC_Result(db_adapter, stmt.executeQuery());
            // Attaching the class lets the result map rows onto that type; the String-table
            // overload leaves this unset.
            db_result.setClassObj(tableClass);
            return db_result;
        } catch (SQLException e) {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
            RException.run("findById", RException.getStackTraceInfo(e));
        }
        return null;
    }

    @Override
    public IDB_Result executeQuery(String sql) {
        if (debug && getOption().isLog_sql()) {
            log.info("db executeQuery sql: " + sql);
        }
        Statement stmt = null;
        try {
            // A plain Statement is used because there are no placeholders; the SQL text is sent
            // exactly as given.
            stmt = getConn().createStatement();
            return new DJDBC_Result(db_adapter, stmt.executeQuery(sql));
        } catch (SQLException e) {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
            RException.run("executeQuery", RException.getStackTraceInfo(e));
        }
        return null;
    }

    @Override
    public IDB_Result executeQuery(String sql, Object... param) {
        if (debug && getOption().isLog_sql()) {
            log.info("db executeQuery sql: " + sql);
        }
        // The parameter dump is built only when params are present. For params {"a", null} it logs
        // "  || parameter[ 0:a, 1:null, ]", which shows null even though null is bound as an empty
        // string.
        if (debug && getOption().isLog_sqlParams()) {
            if (Check.isValid(param)) {
                StringBuilder parameter = new StringBuilder();
                parameter.append("  || parameter[ ");
                for (int j = 0; j < param.length; j++) {
                    parameter.append(j);
                    parameter.append(":");
                    parameter.append(param[j]);
                    parameter.append(", ");
                }
                parameter.append("]");
                log.info("db executeQuery params: " + parameter.toString());
            }
        }
        PreparedStatement stmt = null;
        try {
            stmt = getConn().prepareStatement(sql);
            // A null varargs array binds nothing, and JDBC indexes start at 1, so param[j] fills
            // placeholder j + 1; the number of params must match the number of ? in the SQL.
            if (param != null) {
                for (int j = 0; j < param.length; j++) {
                    stmt.setObject(j + 1, param[j] == null ? "" : param[j]);
                }
            }
            return new DJDBC_Result(db_adapter, stmt.executeQuery());
        } catch (SQLException e) {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
            RException.run("executeQuery", RException.getStackTraceInfo(e));
        }
        return null;
    }

    @Override
    public IDB_Result find(String tableName, String where, Object... param) {
        StringBuilder sql = new StringBuilder();
        // The where text is appended without change after "where", so it must be a complete
        // condition whose ? marks line up with param in order.
        sql.append("select * from ").append(tableName).append(" where ").append(where);
        if (debug && getOption().isLog_sql()) {
            log.info("db find sql: " + sql);
        }
        if (debug && getOption().isLog_sqlParams()) {
            if (Check.isValid(param)) {
                StringBuilder parameter = new StringBuilder();
                parameter.append("  || parameter[ ");
                for (int j = 0; j < param.length; j++) {
                    parameter.append(j);
                    parameter.append(":");
                    parameter.append(param[j]);
                    parameter.append(", ");
                }
                parameter.append("]");
                log.info("db find params: " + parameter.toString());
            }
        }
        PreparedStatement stmt = null;
        try {
            stmt = getConn().prepareStatement(sql.toString());
            if (param != null) {
                for (int j = 0; j < param.length; j++) {
                    stmt.setObject(j + 1, param[j] == null ? "" : param[j]);
                }
            }
            return new DJDBC_Result(db_adapter, stmt.executeQuery());
        } catch (SQLException e) {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
            RException.run("find", RException.getStackTraceInfo(e));
        }
        return null;
    }

    @Override
    public IDB_Result find(Class tableClass, String where, Object... param) {

        String tableName = db_adapter.getTableName(tableClass);
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append(tableName).append(" where ").append(where);
        if (debug && getOption().isLog_sql()) {
            log.info("db find sql: " + sql);
        }
        if (debug && getOption().isLog_sqlParams()) {
            if (Check.isValid(param)) {
                StringBuilder parameter = new StringBuilder();
                parameter.append("  || parameter[ ");
                for (int j = 0; j < param.length; j++) {
                    parameter.append(j);
                    parameter.append(":");
                    parameter.append(param[j]);
                    parameter.append(", ");
                }
                parameter.append("]");
                log.info("db find params: " + parameter.toString());
            }
        }
        PreparedStatement stmt = null;
        try {
            stmt = getConn().prepareStatement(sql.toString());
            if (param != null) {
                for (int j = 0; j < param.length; j++) {
                    stmt.setObject(j + 1, param[j] == null ? "" : param[j]);
                }
            }
            DJDBC_Result db_result = new DJDBC_Result(db_adapter, stmt.executeQuery());
            db_result.setClassObj(tableClass);
            return db_result;

        } catch (SQLException e) {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
            RException.run("find", RException.getStackTraceInfo(e));
        }
        return null;
    }

    @Override
    public IDB_Result findAll(String tableName) {
        StringBuilder sql = new StringBuilder();
        // No where or order clause is added, so every row of the table is selected.
        sql.append("select * from ").append(tableName);
        if (debug && getOption().isLog_sql()) {
            log.info("db findAll sql: " + sql.toString());
        }
        PreparedStatement stmt = null;
        try {
            stmt = getConn().prepareStatement(sql.toString());
            return new DJDBC_Result(db_adapter, stmt.executeQuery());
        } catch (SQLException e) {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
            RException.run("findAll", RException.getStackTraceInfo(e));
        }
        return null;
    }

    @Override
    public IDB_Result findAll(String tableName, DBOrder order) {
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append(tableName);
        // The order clause is appended only for a valid, non-empty DBOrder; getOrderBySql output
        // goes straight after the table name and must supply its own leading space and keywords.
        if (Check.isValid(order) && order.size() > 0) {
            sql.append(order.getOrderBySql());
        }
        if (debug && getOption().isLog_sql()) {
            log.info("db findAll sql: " + sql.toString());
        }
        PreparedStatement stmt = null;
        try {
            stmt = getConn().prepareStatement(sql.toString());
            return new DJDBC_Result(db_adapter, stmt.executeQuery());
        } catch (SQLException e) {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
            RException.run("findAll", RException.getStackTraceInfo(e));
        }
        return null;
    }

    @Override
    public IDB_Result findBy(String tableName, String column, Object value) {
        StringBuilder sql = new StringBuilder();
        // The column name passes through the dialect's h_c before being placed in the SQL; the
        // value itself is bound through the single placeholder.
        sql.append("select * from ").append(tableName).append(" where ").append(db_adapter.getDbType().h_c(column)).append(" = ?");
        if (debug && getOption().isLog_sql()) {
            log.info("db find sql: " + sql.toString());
        }
        if (debug && getOption().isLog_sqlParams()) {
            log.info("db find " + column + " = " + value);
        }
        PreparedStatement stmt = null;
        try {
            stmt = getConn().prepareStatement(sql.toString());
            // As elsewhere, a null value becomes an empty string, so findBy with null matches
            // column = '' and not IS NULL.
            stmt.setObject(1, value == null ? "" : value);
            return new DJDBC_Result(db_adapter, stmt.executeQuery());
        } catch (SQLException e) {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
            RException.run("findBy", RException.getStackTraceInfo(e));
        }
        return null;
    }

    @Override
    public IDB_Result findBy(String tableName, String column, Object value, DBOrder order) {
        StringBuilder sql = new StringBuilder();
        // The order clause follows the where condition, so the final text reads select * from T
        // where c = ? plus the order SQL.
        sql.append("select * from ").append(tableName).append(" where ").append(db_adapter.getDbType().h_c(column)).append(" = ?");
        if (Check.isValid(order) && order.size() > 0) {
            sql.append(order.getOrderBySql());
        }
        if (debug && getOption().isLog_sql()) {
            log.info("db find sql: " + sql.toString());
        }
        if (debug && getOption().isLog_sqlParams()) {
            log.info("db find " + column + " = " + value);
        }
        PreparedStatement stmt = null;
        try {
            stmt = getConn().prepareStatement(sql.toString());
            stmt.setObject(1, value == null ? "" : value);
            return new DJDBC_Result(db_adapter, stmt.executeQuery());
        } catch (SQLException e) {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
            RException.run("findBy", RException.getStackTraceInfo(e));
        }
        return null;
    }

    @Override
    public IDB_Result findBy(Class tableClass, String column, Object value) {
        StringBuilder sql = new StringBuilder();
        // Same query shape as the String-table overload, but the table name is looked up from the
        // class mapping and the result is tagged with the class.
        String tableName = db_adapter.getTableName(tableClass);
        sql.append("select * from ").append(tableName).append(" where ").append(db_adapter.getDbType().h_c(column)).append(" = ?");
        if (debug && getOption().isLog_sql()) {
            log.info("db find sql: " + sql.toString());
        }
        if (debug && getOption().isLog_sqlParams()) {
            log.info("db find " + column + " = " + value);
        }
        PreparedStatement stmt = null;
        try {
            stmt = getConn().prepareStatement(sql.toString());
            stmt.setObject(1, value == null ? "" : value);
            DJDBC_Result db_result = new DJDBC_Result(db_adapter, stmt.executeQuery());
            db_result.setClassObj(tableClass);
            return db_result;
        } catch (SQLException e) {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
            RException.run("findBy", RException.getStackTraceInfo(e));
        }
        return null;
    }

    @Override
    public IDB_Result findBy(Class tableClass, String column, Object value, DBOrder order) {
        StringBuilder sql = new StringBuilder();
        String tableName = db_adapter.getTableName(tableClass);
        // Combines the class-based table lookup with the optional ordering; with an empty DBOrder
        // the SQL matches the three-argument overload.
        sql.append("select * from ").append(tableName).append(" where ").append(db_adapter.getDbType().h_c(column)).append(" = ?");
        if (Check.isValid(order) && order.size() > 0) {
            sql.append(order.getOrderBySql());
        }
        if (debug && getOption().isLog_sql()) {
            log.info("db find sql: " + sql.toString());
        }
        if (debug && getOption().isLog_sqlParams()) {
            log.info("db find " + column + " = " + value);
        }
        PreparedStatement stmt = null;
        try {
            stmt = getConn().prepareStatement(sql.toString());
            stmt.setObject(1, value == null ? "" : value);
            DJDBC_Result db_result = new DJDBC_Result(db_adapter, stmt.executeQuery());
            db_result.setClassObj(tableClass);
            return db_result;
        } catch (SQLException e) {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
            RException.run("findBy", RException.getStackTraceInfo(e));
        }
        return null;
    }

    @Override
    public IDB_Result findAll(Class tableClass) {
        String tableName = db_adapter.getTableName(tableClass);
        StringBuilder sql = new StringBuilder();
        // The class only decides the table name and result mapping; no filter is applied.
        sql.append("select * from ").append(tableName);
        if (debug && getOption().isLog_sql()) {
            log.info("db findAll sql: " + sql.toString());
        }
        PreparedStatement stmt = null;
        try {
            stmt = getConn().prepareStatement(sql.toString());

            DJDBC_Result db_result = new DJDBC_Result(db_adapter, stmt.executeQuery());
            db_result.setClassObj(tableClass);
            return db_result;
        } catch (SQLException e) {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
            RException.run("findAll", RException.getStackTraceInfo(e));
        }
        return null;
    }

    @Override
    public IDB_Result findAll(Class tableClass, DBOrder order) {
        String tableName = db_adapter.getTableName(tableClass);
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append(tableName);
        // Skipped for null or empty orders, so passing an empty DBOrder is the same as calling
        // findAll(Class).
        if (Check.isValid(order) && order.size() > 0) {
            sql.append(order.getOrderBySql());
        }
        if (debug && getOption().isLog_sql()) {
            log.info("db findAll sql: " + sql.toString());
        }
        PreparedStatement stmt = null;
        try {
            stmt = getConn().prepareStatement(sql.toString());

            DJDBC_Result db_result = new DJDBC_Result(db_adapter, stmt.executeQuery());
            db_result.setClassObj(tableClass);
            return db_result;
        } catch (SQLException e) {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
            RException.run("findAll", RException.getStackTraceInfo(e));
        }
        return null;
    }

    @Override
    public long count(String sql, Object... param) {
        // The caller's SQL must return a single value such as count(*); toLong reads it from the
        // result.
        return this.executeQuery(sql, param).toLong();
    }

    @Override
    public long count(Class tableClass, String where, Object... param) {
        String tableName = db_adapter.getTableName(tableClass);
        // Builds select count(*) from T where ..., so where must be a complete condition whose
        // placeholders match param.
        return this.executeQuery("select count(*) from " + tableName + " where " + where, param).toLong();
    }

    @Override
    public boolean exist(Class tableClass, String where, Object... param) {
        String tableName = db_adapter.getTableName(tableClass);
        // Selects a constant with limit 1 so at most one row comes back; the limit syntax is added
        // here as text and is not passed through the dialect helper.
        Map<String, Object> map = this.executeQuery("select 1 from " + tableName + " where " + where + " limit 1", param).toMap();
        // A valid map means at least one row matched; no row gives an empty or invalid map and
        // therefore false.
        if (Check.isValid(map)) {
            return true;
        }
        return false;
    }

    @Override
    public IDB_Result page(IPage page, String sql, Object... param) {
        // The dialect's page clause is added to the end of the caller's SQL, so that SQL must not
        // already carry its own limit or offset.
        sql = sql + db_adapter.getDbType().page(page);
        if (debug && getOption().isLog_sql()) {
            log.info("db page sql: " + sql);
        }
        // The inner null check repeats the outer one; an empty array still logs "  || parameter[
        // ]".
        if (debug && getOption().isLog_sqlParams() && param != null) {
            StringBuilder parameter = new StringBuilder();
            if (param != null) {
                parameter.append("  || parameter[ ");
                for (int j = 0; j < param.length; j++) {
                    parameter.append(j);
                    parameter.append(":");
                    parameter.append(param[j]);
                    parameter.append(", ");
                }
                parameter.append("]");
            }
            log.info("db page params: " + parameter.toString());
        }
        PreparedStatement stmt = null;
        try {
            stmt = getConn().prepareStatement(sql);
            if (param != null) {
                for (int j = 0; j < param.length; j++) {
                    stmt.setObject(j + 1, param[j] == null ? "" : param[j]);
                }
            }
            return new DJDBC_Result(db_adapter, stmt.executeQuery());
        } catch (SQLException e) {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
            RException.run("db page", RException.getStackTraceInfo(e));
        }
        return null;
    }

    @Override
    public IDB_Result page(IPage page, Class tableClass, String where, Object... param) {
        // The dialect helper here comes from the database type that DBTools reports for the
        // connection, not from db_adapter.getDbType() as in the overload above.
        IADB_info iadb_info = SimpleDBInfoFactory.createDBInfo(DBTools.getDataBaseType(getConn()), db_adapter);
        String tableName = db_adapter.getTableName(tableClass);

        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append(tableName).append(" where ").append(where);
        // The page clause follows the where text, so any ordering must already be part of where
        // for it to apply before the page cut.
        sql.append(iadb_info.page(page));
        if (debug && getOption().isLog_sql()) {
            log.info("db page sql: " + sql);
        }
        if (debug && getOption().isLog_sqlParams() && Check.isValid(param)) {
            StringBuilder parameter = new StringBuilder();
            parameter.append("  || parameter[ ");
            for (int j = 0; j < param.length; j++) {
                parameter.append(j);
                parameter.append(":");
                parameter.append(param[j]);
                parameter.append(", ");
            }
            parameter.append("]");
            log.info("db page params: " + parameter.toString());
        }
        PreparedStatement stmt = null;
        try {
            stmt = getConn().prepareStatement(sql.toString());
            if (param != null) {
                for (int j = 0; j < param.length; j++) {
                    stmt.setObject(j + 1, param[j] == null ? "" : param[j]);
                }
            }
            DJDBC_Result db_result = new DJDBC_Result(db_adapter, stmt.executeQuery());
            db_result.setClassObj(tableClass);
            return db_result;

        } catch (SQLException e) {
            if (getOption().isAutoClose()) {
                db_adapter.close();
            }
            RException.run("db page", RException.getStackTraceInfo(e));
        }
        return null;
    }

    @Override
    public DbDataListWrap page(DbDataList dbDataList, SqlQuery sqlQuery) {
        DbDataListWrap dbDataListWrap = null;
        IADB_info iadb_info = SimpleDBInfoFactory.createDBInfo(DBTools.getDataBaseType(getConn()), db_adapter);
        // Step one: the dialect wraps the caller's SQL into a count query run with the same
        // params; its single value is the total row count.
        Long rows = executeQuery(iadb_info.count(sqlQuery.getSql()), sqlQuery.getParams()).toLong();
        // A null or zero count skips the data query and returns a wrapper built from the page
        // alone, so an empty result costs one query instead of two.
        if (rows != null && rows > 0) {
            List list = null;
            if (dbDataList.entity() != null) {
                dbDataList.setTotalRows(rows.intValue());
                // When the list declares an entity type, rows are mapped to it; otherwise each row
                // becomes a map.
                dbDataList.setDataList(page(dbDataList.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList(dbDataList.entity()));
            } else {
                dbDataList.setTotalRows(rows.intValue());
                dbDataList.setDataList(page(dbDataList.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toMapList());
            }
            // build is called only after the total and the data are both set, because the wrapper
            // is built from the filled list.
            dbDataList.build();
            dbDataListWrap = new DbDataListWrap(dbDataList);
        } else {
            // The empty case carries only the page settings forward; no total or data list is set.
            dbDataListWrap = new DbDataListWrap(dbDataList.getPage());
        }

        return dbDataListWrap;
    }

    @Override
    public DbDataListWrap page(DbDataList dbDataList, Class tableClass, SqlQuery sqlQuery) {
        DbDataListWrap dbDataListWrap = null;
        IADB_info iadb_info = SimpleDBInfoFactory.createDBInfo(DBTools.getDataBaseType(getConn()), db_adapter);
        // Same count-then-page flow as the SqlQuery overload; only the fallback mapping differs.
        Long rows = executeQuery(iadb_info.count(sqlQuery.getSql()), sqlQuery.getParams()).toLong();
        if (rows != null && rows > 0) {
            List list = null;
            if (dbDataList.entity() != null) {
                dbDataList.setTotalRows(rows.intValue());
                dbDataList.setDataList(page(dbDataList.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList(dbDataList.entity()));
            } else {
                dbDataList.setTotalRows(rows.intValue());
                // Without an entity on the list, rows are mapped onto tableClass instead of maps,
                // so the entity type wins when both are present.
                dbDataList.setDataList(page(dbDataList.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList(tableClass));
            }
            dbDataList.build();
            dbDataListWrap = new DbDataListWrap(dbDataList);
        } else {
            dbDataListWrap = new DbDataListWrap(dbDataList.getPage());
        }

        return dbDataListWrap;
    }

    @Override
    public DbDataListWrap singleTablePage(SingleTablePageCondition condition) {
        String tableName = condition.getTableName();
        // An explicit table name wins; the class mapping is used only when no valid name is given.
        if (!Check.isValid(condition.getTableName())) {
            tableName = db_adapter.getTableName(condition.getTableClass());
        }
        String sql = "";
        sql = sql + " select  " + condition.getSelect();
        sql = sql + " from " + tableName;
        // where 1=1 keeps the SQL valid when no where fragment follows, and lets getWhereBySql
        // output be appended directly after it.
        sql = sql + " where 1=1";
        if(Check.isValid(condition.getWhere())) {
        	sql = sql +  condition.getWhere().getWhereBySql();
        }
        if (Check.isValid(condition.getOrder()) && condition.getOrder().size() > 0) {
            sql = sql + condition.getOrder().getOrderBySql();
        }
        // The where values become the bound params in the order the fragment lists them; with no
        // where, params are null and nothing is bound.
        SqlQuery sqlQuery = new SqlQuery(sql, Check.isValid(condition.getWhere()) ? condition.getWhere().getValues() : null);
        DbDataListWrap dbDataListWrap = null;
        // A fresh holder is made from the condition's page, so the count and rows land in this new
        // object rather than in the condition.
        NBDataWrap dbDataList = new NBDataWrap(condition.getPage());
        IADB_info iadb_info = SimpleDBInfoFactory.createDBInfo(DBTools.getDataBaseType(getConn()), db_adapter);
        // The count query wraps the full select, including any order clause, using the same
        // params.
        Long rows = executeQuery(iadb_info.count(sqlQuery.getSql()), sqlQuery.getParams()).toLong();
        if (rows != null && rows > 0) {
            List list = null;
            dbDataList.setTotalRows(rows.intValue());
            // Mapping target is chosen in this order: the condition's result class, then the
            // holder's entity, then the table class, and otherwise the untyped toList.
            if (Check.isValid(condition.getResultClass())) {
                dbDataList.setDataList(page(dbDataList.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList(condition.getResultClass()));
            } else {
                if (dbDataList.entity() != null) {
                    dbDataList.setDataList(page(dbDataList.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList(dbDataList.entity()));
                } else {
                    if (Check.isValid(condition.getTableClass())) {
                        dbDataList.setDataList(page(dbDataList.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList(condition.getTableClass()));
                    } else {
                        dbDataList.setDataList(page(dbDataList.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList());
                    }
                }
            }

            dbDataList.build();
            dbDataListWrap = new DbDataListWrap(dbDataList);
        } else {
            dbDataListWrap = new DbDataListWrap(dbDataList.getPage());
        }
        return dbDataListWrap;
    }

    /**
     * 标准分页
     * @param page page合集
     * @param sqlQuery sql语句
     * @return
     */
    @Override
    public DbDataListWrap page(NBPage page, SqlQuery sqlQuery) {
        DbDataListWrap dbDataListWrap = null;
        // Here the count wrapper comes from db_adapter.getDbType(), while the DbDataList overloads
        // build it through SimpleDBInfoFactory.
        Long rows = executeQuery(db_adapter.getDbType().count(sqlQuery.getSql()), sqlQuery.getParams()).toLong();
        if (rows != null && rows > 0) {
            List list = null;
            if (page.entity() != null) {
                NBPageBuild build = new NBPageBuild();
                build.setTotalRows(rows.intValue());
                build.setDataList(page(page.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList(page.entity()));
                // The NBPageBuild carries the total and rows, and the page object turns them into
                // the returned wrapper.
                dbDataListWrap = page.build(build);
            } else {
                NBPageBuild build = new NBPageBuild();
                build.setTotalRows(rows.intValue());
                build.setDataList(page(page.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList());
                dbDataListWrap = page.build(build);
            }
        } else {
            // No rows: the wrapper carries only the page settings, and page.build is not called.
            dbDataListWrap = new DbDataListWrap(page.getPage());
        }
        return dbDataListWrap;
    }

    /**
     * 简单的单表分页 生成全部sql参数为 select * from TableName where 1=1
     * @param page
     * @return
     */
    @Override
    public DbDataListWrap singleTablePage(NBPage page) {
        DbDataListWrap dbDataListWrap = null;
        String sql = "";
        sql = sql + " select  *";
        // The table name comes from the page's entity class, which is also the mapping type used
        // below.
        sql = sql + " from " + db_adapter.getTableName(page.entity());
        sql = sql + " where 1=1";
        // Params are null because the SQL has no placeholders; where 1=1 only makes the clause
        // complete.
        SqlQuery sqlQuery = new SqlQuery(sql, null);
        Long rows = executeQuery(db_adapter.getDbType().count(sqlQuery.getSql()), sqlQuery.getParams()).toLong();
        if (rows != null && rows > 0) {
            List list = null;
            if (page.entity() != null) {
                NBPageBuild build = new NBPageBuild();
                build.setTotalRows(rows.intValue());
                build.setDataList(page(page.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList(page.entity()));
                dbDataListWrap = page.build(build);
            } else {
                NBPageBuild build = new NBPageBuild();
                build.setTotalRows(rows.intValue());
                build.setDataList(page(page.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList());
                dbDataListWrap = page.build(build);
            }
        } else {
            dbDataListWrap = new DbDataListWrap(page.getPage());
        }
        return dbDataListWrap;
    }

    /**
     * 简单的单表分页 生成全部sql参数为 select * from TableName where [用户参数]
     * @param page
     * @return
     */
    @Override
    public DbDataListWrap singleTablePage(NBPage page, String where, Object... param) {
        DbDataListWrap dbDataListWrap = null;
        String sql = "";
        sql = sql + " select  *";
        sql = sql + " from " + db_adapter.getTableName(page.entity());
        // The caller's where text follows directly, so it must be a complete condition and its ?
        // marks must match param in order.
        sql = sql + " where ";
        sql = sql + where;
        // The same param array feeds both the count query and the paged query, so both see
        // identical bindings.
        SqlQuery sqlQuery = new SqlQuery(sql, param);
        Long rows = executeQuery(db_adapter.getDbType().count(sqlQuery.getSql()), sqlQuery.getParams()).toLong();
        if (rows != null && rows > 0) {
            List list = null;
            if (page.entity() != null) {
                NBPageBuild build = new NBPageBuild();
                build.setTotalRows(rows.intValue());
                build.setDataList(page(page.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList(page.entity()));
                dbDataListWrap = page.build(build);
            } else {
                NBPageBuild build = new NBPageBuild();
                build.setTotalRows(rows.intValue());
                build.setDataList(page(page.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList());
                dbDataListWrap = page.build(build);
            }
        } else {
            dbDataListWrap = new DbDataListWrap(page.getPage());
        }
        return dbDataListWrap;
    }

}

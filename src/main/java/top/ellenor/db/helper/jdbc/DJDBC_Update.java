/*
 * Runs INSERT, UPDATE and DELETE statements over JDBC for a database helper and returns
 * affected-row counts, per-entry batch counts or a generated key. Entity-based methods read an
 * object's fields by reflection, using the adapter's field map, table name and id lookups. They
 * can also take a DB_PropertyFilter, which has include and exclude name sets and a mode that drops
 * null values. Each method that runs SQL itself follows the same sequence: optional logging gated
 * by the static debug flag and the adapter's options, then binding and execution on a statement
 * from the adapter's connection. On SQLException it rolls back when auto-commit is off and
 * autoRollback is set, reports through RException.run and returns a sentinel; finally it closes
 * the statement and, when autoClose is set, the adapter. The map-based methods hand SQL generation
 * to an IADB_info chosen from the connection's database type and run the result through
 * executeUpdate.
 */
package top.ellenor.db.helper.jdbc;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.exception.RException;
import top.ellenor.core.tools.Check;
import top.ellenor.core.tools.id.IdGen;
import top.ellenor.db.helper.DBTools;
import top.ellenor.db.helper.DB_PropertyFilter;
import top.ellenor.db.helper.IADB_info;
import top.ellenor.db.helper.IDB_Adapter;
import top.ellenor.db.helper.IDB_Update;
import top.ellenor.db.helper.IDB_option;
import top.ellenor.db.helper.SimpleDBInfoFactory;
import top.ellenor.db.helper.SqlQuery;
import top.ellenor.db.helper.annotations.DBA_Id;
import top.ellenor.db.helper.annotations.DBA_TableField;
import top.ellenor.db.helper.annotations.Null;

/**
 * Holds no connection of its own: every call asks db_adapter for the connection and options, so
 * the adapter decides which connection and transaction each statement runs on.
 */
public class DJDBC_Update implements IDB_Update {

    /**
     * Logs under the fixed name "DJDBC_Update" rather than the class's qualified name, so logger
     * configuration must target that name to control this output.
     */
    private static final Logger log = LoggerFactory.getLogger("DJDBC_Update");

    /**
     * Source of the connection, options, table names, field maps, id names and db type for every
     * method; protected so subclasses can reach the same adapter.
     */
    protected IDB_Adapter db_adapter;

    /**
     * The adapter is stored as given and not checked, so a null adapter fails with a
     * NullPointerException only on the first method call.
     */
    public DJDBC_Update(IDB_Adapter db_adapter){
        this.db_adapter = db_adapter;
    }

    /**
     * Read from the adapter on every call rather than cached, so an option change on the adapter
     * takes effect at the next check, even in the middle of one method.
     */
    private IDB_option getOption(){
        return this.db_adapter.getDB_option();
    }

    /**
     * Called several times within one method (to prepare, then to read auto-commit and to roll
     * back), so a rollback only reaches the failed statement when the adapter returns the same
     * Connection each time.
     */
    private Connection getConn(){
        return this.db_adapter.getConnection();
    }

    /**
     * Global switch shared by all instances: SQL and parameter logging happen only when it is true
     * and the matching option (log_sql or log_sqlParams) is also set. Because it is public, static
     * and non-final, a change from anywhere affects every instance.
     */
    public static boolean debug = true;

    @Override
    public int executeUpdateSingleColumnById(Class tableClass, String column, Object value, String id) {
        // The table name comes from the class and the key column from getTableIdName. For example,
        // an id name of user_id gives the where clause "user_id=?", with id bound after the new
        // column value.
        String tableName = db_adapter.getTableName(tableClass);
        return executeUpdateSingleColumn(tableName, column, value, db_adapter.getTableIdName(tableClass) + "=?", id);
    }

    @Override
    public int executeUpdateSingleColumnById(String tableName, String column, Object value, String id) {
        // Without a class the key column is the literal "id".
        return executeUpdateSingleColumn(tableName,column,value,"id=?", id);
    }

    @Override
    public int executeUpdate(SqlQuery sqlQuery) {
        // Unpacks the query into SQL text and parameter array for the varargs overload, so a null
        // params array takes the no-parameter path there.
        return this.executeUpdate(sqlQuery.getSql(),sqlQuery.getParams());
    }

    @Override
    public int executeUpdate(String sql) {
        // Runs SQL text with no parameters through a plain Statement, so any values must already
        // be inside the string. Logging happens before execution, so a failing statement is still
        // logged.
        if(DJDBC_Update.debug && getOption().isLog_sql()){
            log.info("db executeUpdate sql: " + sql );
        }
        Statement stmt = null;
        try {
            // A Statement rather than a PreparedStatement, because there is nothing to bind; the
            // row count returned is whatever the driver reports for the text.
            stmt = this.getConn().createStatement();
            return stmt.executeUpdate(sql);
        } catch (SQLException e) {
            try {
                // Rollback happens only in manual-commit mode with autoRollback set; with
                // auto-commit on, a failed statement leaves nothing pending to undo.
                if(!this.getConn().getAutoCommit() && this.getOption().isAutoRollback())
                    this.getConn().rollback();
            } catch (SQLException e1) {
                RException.run("executeUpdate", RException.getStackTraceInfo(e));
            }
            // Closing the adapter here, before the failure is reported, releases it even if
            // RException.run does not return normally.
            if(getOption().isAutoClose())
                db_adapter.close();
            RException.run("executeUpdate",RException.getStackTraceInfo(e));
            // -1 is the failure result only when RException.run returns normally; callers cannot
            // tell it from a row count unless they check for the negative value.
            return -1;
        } finally {
            // The statement, once created, is closed on every path. The adapter is closed again
            // here so that a successful call also releases it when autoClose is set.
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                RException.run("executeUpdate",RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
        }
    }

    @Override
    public int executeUpdate(String sql, Object... param) {

        // Binds param[j] to placeholder j+1 in array order. A null element is bound as the empty
        // string "" rather than SQL NULL, and a null array binds nothing, so the SQL must then
        // contain no placeholders.
        if(DJDBC_Update.debug && getOption().isLog_sql()){
            log.info("db executeUpdate sql: " + sql );
        }
        if(DJDBC_Update.debug && getOption().isLog_sqlParams()){
            // Log format example: params ("a", 5) produce "  || parameter[ 0:a, 1:5, ]"; with a
            // null array only the prefix text is logged with an empty suffix.
            StringBuilder parameter = new StringBuilder();
            if(param != null){
                parameter.append("  || parameter[ ");
                for(int j=0; j< param.length; j++){
                    parameter.append(j);
                    parameter.append(":");
                    parameter.append(param[j]);
                    parameter.append(", ");
                }
                parameter.append("]");
            }
            log.info("DB_JDBC executeUpdate params: " + parameter.toString());
        }

        PreparedStatement stmt = null;
        try {
            stmt = this.getConn().prepareStatement(sql);
            if(param !=null){
                for (int j = 0; j < param.length ; j++){
                    // Example: executeUpdate("update t set a=? where b=?", 5, null) binds 5 at
                    // position 1 and "" at position 2, so the second condition compares against an
                    // empty string.
                    stmt.setObject(j+1, param[j]==null ? "" : param[j]);
                }
            }
            // Returns the driver's affected-row count, which can be 0 when nothing matched; -1
            // comes only from the catch block below.
            return stmt.executeUpdate();
        } catch (SQLException e) {
            try {
                if(!this.getConn().getAutoCommit() && this.getOption().isAutoRollback())
                    this.getConn().rollback();
            } catch (SQLException e1) {
                RException.run("executeUpdate", RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
            RException.run("executeUpdate",RException.getStackTraceInfo(e));
            return -1;
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                RException.run("executeUpdate",RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
        }
    }

    @Override
    public int[] executeUpdateMultiple(SqlQuery[] sql) {
        // Runs a batch in which every entry shares the SQL text of sql[0]; only each entry's
        // parameters are read, so entries whose SQL differs from the first still run with the
        // first entry's statement. Returns per-entry counts in input order, or null after a
        // handled SQLException.
        if(DJDBC_Update.debug && getOption().isLog_sql()){
            log.info("DB_JDBC executeUpdateMultiple " + sql[0].getSql());
        }
        if(DJDBC_Update.debug && getOption().isLog_sqlParams()){
            // The parameter log prints one line per entry, for example " 0 [ 0:a, 1:5, ]", and
            // entries with a null params array show as " i [ ]".
            StringBuilder parameter = new StringBuilder();
            parameter.append("parameter : \n");
            for (int i = 0 ; i < sql.length ; i++){
                parameter.append(" " + i).append(" [ ");
                for (int j=0; sql[i].getParams() != null && j < sql[i].getParams().length; j++){
                    parameter.append(j);
                    parameter.append(":");
                    parameter.append(sql[i].getParams()[j]);
                    parameter.append(", ");
                }
                parameter.append("]\n");

            }
            log.info("DB_JDBC executeUpdateMultiple " + sql + parameter.toString());
        }

        PreparedStatement stmt = null;
        // rows is sized to the input so that each executed batch's counts can be copied to the
        // positions of the entries that produced them.
        int[] rows = new int[sql.length];
        try {
            // Prepared once, before the loop. An empty array throws ArrayIndexOutOfBoundsException
            // at sql[0]; that is not a SQLException, so the catch below does not handle it, though
            // the finally block still runs.
            stmt = this.getConn().prepareStatement(sql[0].getSql());

            if (Check.isValid(sql)) {
                for (int i = 0 ; i < sql.length ; i++) {
                    if(sql[i].getParams()!=null && sql[i].getParams().length>0) {
                        for (int j = 0; j < sql[i].getParams().length; j++) {
                            // Null parameters are bound as "", as in executeUpdate. Parameters are
                            // set by index on the one shared statement and then queued by
                            // addBatch.
                            stmt.setObject(j + 1, sql[i].getParams()[j]==null?"" : sql[i].getParams()[j]);
                        }
                    }
                    stmt.addBatch();
                    // Flushes at i = 1000, 2000, … and at the last entry; precedence groups this
                    // as (i != 0 && i % 1000 == 0) || i == last. With 2500 entries, i=1000 sends
                    // entries 0..1000 (1001 statements), i=2000 sends 1001..2000, and i=2499 sends
                    // the last 499.
                    if(i!=0 && i%1000==0 || i==sql.length-1){
                        int[] batch = stmt.executeBatch();
                        // The offset i + 1 - batch.length is the index of the first entry in this
                        // batch, because the batch ends at entry i. For i=2000 with 1000 counts
                        // the offset is 1001, and a single-entry call gives 0 + 1 - 1 = 0.
                        System.arraycopy(batch, 0, rows, i + 1 - batch.length, batch.length);
                    }
                }
            }
        } catch (SQLException e) {
            try {
                if(!this.getConn().getAutoCommit() && this.getOption().isAutoRollback())
                    this.getConn().rollback();
            } catch (SQLException e1) {
                RException.run("executeUpdateMultiple", RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
            RException.run("executeUpdateMultiple",RException.getStackTraceInfo(e));
            // Batches flushed before the failure have already run; they are undone only by the
            // rollback above, which needs manual-commit mode with autoRollback set.
            return null;
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                RException.run("executeUpdateMultiple",RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
        }
        return rows;
    }

    @Override
    public int executeUpdateSingleColumn(String tableName, String column, Object value, String where, String... param) {
        // Builds "update <table> set <column>=? where <where>". tableName and where go into the
        // text verbatim, and column goes through the db type's h_c. where must contain exactly one
        // ? per param, because value takes placeholder 1.
        String sql = "update " + tableName + " set " + db_adapter.getDbType().h_c(column) + "=? where " + where;
        if(DJDBC_Update.debug && getOption().isLog_sql()){
            log.info("db executeUpdateSingleColumn sql: " + sql );
        }
        if(DJDBC_Update.debug && getOption().isLog_sqlParams()){
            StringBuilder parameter = new StringBuilder();
            if(param != null){
                parameter.append("  || parameter[ ");
                for(int j=0; j< param.length; j++){
                    parameter.append(j);
                    parameter.append(":");
                    parameter.append(param[j]);
                    parameter.append(", ");
                }
                parameter.append("]");
            }
            // The value is logged directly before the where parameters with no separator, for
            // example "5  || parameter[ 0:x, ]".
            log.info("db executeUpdateSingleColumn params: " + value + "" + parameter.toString());
        }

        PreparedStatement stmt = null;
        try {
            stmt = this.getConn().prepareStatement(sql);
            // value is bound as given, so unlike the where params a null value reaches setObject
            // unchanged.
            stmt.setObject(1,value);
            if(param !=null){
                for (int j = 0; j < param.length ; j++){
                    // Placeholders are shifted by two: with where "a=? and b=?" and params
                    // ("x","y"), value goes to 1, "x" to 2 and "y" to 3. A null param becomes "".
                    stmt.setObject(j+2, param[j]==null ? "" : param[j]);
                }
            }
            return stmt.executeUpdate();
        } catch (SQLException e) {
            try {
                if(!this.getConn().getAutoCommit() && this.getOption().isAutoRollback())
                    this.getConn().rollback();
            } catch (SQLException e1) {
                RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
            RException.run("executeUpdateSingleColumn",RException.getStackTraceInfo(e));
            return -1;
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                RException.run("executeUpdateSingleColumn",RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
        }

    }

    @Override
    public int executeUpdateSingleColumn(Class tableClass, String column, Object value, String where, String... param) {
        // Resolves the table name from the class; column, value, where and params pass through
        // unchanged.
        String tableName = db_adapter.getTableName(tableClass);
        return executeUpdateSingleColumn(tableName,column,value,where,param);
    }

    @Override
    public int executeUpdateSingleColumnAdd(String tableName, String column, BigDecimal value, String where, String... param) {
        // Increments in SQL with "set col= col + ?", so the addition is done by the database
        // against the stored value at execution time, not against a value read earlier. A stored
        // 10.00 with value 2.50 becomes 12.50 in every matching row. Binding follows
        // executeUpdateSingleColumn: value at 1, where params from 2.
        String sql = "update " + tableName + " set " + db_adapter.getDbType().h_c(column) + "= " + db_adapter.getDbType().h_c(column) +" + ? where " + where;
        if(DJDBC_Update.debug && getOption().isLog_sql()){
            log.info("db executeUpdateSingleColumnAdd sql: " + sql );
        }
        if(DJDBC_Update.debug && getOption().isLog_sqlParams()){
            StringBuilder parameter = new StringBuilder();
            // The increment is logged between underscores, e.g. " _ 2.50 _ ", ahead of the where
            // params.
            parameter.append(" _ ").append(value).append(" _ ");
            if(param != null){
                parameter.append("  || parameter[ ");
                for(int j=0; j< param.length; j++){
                    parameter.append(j);
                    parameter.append(":");
                    parameter.append(param[j]);
                    parameter.append(", ");
                }
                parameter.append("]");
            }
            log.info("db executeUpdateSingleColumnAdd params: " + parameter.toString());
        }

        PreparedStatement stmt = null;
        try {
            stmt = this.getConn().prepareStatement(sql);
            stmt.setObject(1,value);
            if(param !=null){
                for (int j = 0; j < param.length ; j++){
                    stmt.setObject(j+2, param[j]==null ? "" : param[j]);
                }
            }
            // Returns the number of rows incremented; 0 means the where clause matched nothing,
            // and no row is created.
            return stmt.executeUpdate();
        } catch (SQLException e) {
            try {
                if(!this.getConn().getAutoCommit() && this.getOption().isAutoRollback())
                    this.getConn().rollback();
            } catch (SQLException e1) {
                // Failures here are reported under the name executeUpdateSingleColumn, the same
                // name the plain setter uses, so log entries from the two are not told apart by
                // that name.
                RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
            RException.run("executeUpdateSingleColumn",RException.getStackTraceInfo(e));
            return -1;
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                RException.run("executeUpdateSingleColumn",RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
        }
    }

    @Override
    public int executeUpdateSingleColumnAdd(Class tableClass, String column, BigDecimal value, String where, String... param) {
        // Resolves the table name from the class and delegates, keeping value and params in the
        // same order.
        String tableName = db_adapter.getTableName(tableClass);
        return executeUpdateSingleColumnAdd(tableName,column,value,where,param);
    }

    @Override
    public int executeUpdateSingleColumnSubtract(String tableName, String column, BigDecimal value, String where, String... param) {
        // Decrements with "col - ?": a stored 10.00 with value 2.50 becomes 7.50. No lower bound
        // is checked here, so the result can go below zero unless the where clause or a table
        // constraint prevents it.
        String sql = "update " + tableName + " set " + db_adapter.getDbType().h_c(column) + "= " + db_adapter.getDbType().h_c(column) +" - ? where " + where;
        if(DJDBC_Update.debug && getOption().isLog_sql()){
            log.info("db executeUpdateSingleColumnSubtract sql: " + sql );
        }
        if(DJDBC_Update.debug && getOption().isLog_sqlParams()){
            StringBuilder parameter = new StringBuilder();
            parameter.append(" _ ").append(value).append(" _ ");
            if(param != null){
                parameter.append("  || parameter[ ");
                for(int j=0; j< param.length; j++){
                    parameter.append(j);
                    parameter.append(":");
                    parameter.append(param[j]);
                    parameter.append(", ");
                }
                parameter.append("]");
            }
            log.info("db executeUpdateSingleColumnSubtract params: " + parameter.toString());
        }

        PreparedStatement stmt = null;
        try {
            stmt = this.getConn().prepareStatement(sql);
            stmt.setObject(1,value);
            if(param !=null){
                for (int j = 0; j < param.length ; j++){
                    stmt.setObject(j+2, param[j]==null ? "" : param[j]);
                }
            }
            // Returns the number of rows decremented, or -1 from the catch block below after a
            // handled SQLException.
            return stmt.executeUpdate();
        } catch (SQLException e) {
            try {
                if(!this.getConn().getAutoCommit() && this.getOption().isAutoRollback())
                    this.getConn().rollback();
            } catch (SQLException e1) {
                RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
            RException.run("executeUpdateSingleColumn",RException.getStackTraceInfo(e));
            return -1;
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                RException.run("executeUpdateSingleColumn",RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
        }
    }

    @Override
    public int executeUpdateSingleColumnSubtract(Class tableClass, String column, BigDecimal value, String where, String... param) {
        // Resolves the table name from the class and delegates to the String form.
        String tableName = db_adapter.getTableName(tableClass);
        return executeUpdateSingleColumnSubtract(tableName,column,value,where,param);
    }

    @Override
    public int insert(Object obj) {
        // Inserts every mapped field of obj through a new default DB_PropertyFilter, so only its
        // mode applies and no include or exclude set is consulted. Returns the row count, or -1
        // after a handled SQLException.
        DB_PropertyFilter filter = new DB_PropertyFilter();
        String tableName = db_adapter.getTableName(obj.getClass());
        // Columns and ? markers are appended in this map's iteration order, and objects collects
        // values in the same order, so placeholder k always matches column k.
        Map<String, Field> fieldMap = db_adapter.getFields(obj.getClass());
        List<Object> objects = new ArrayList<>();

        StringBuilder sql = new StringBuilder("INSERT INTO "+ tableName +" (");

        int i = 0;
        StringBuilder sql_key = new StringBuilder();
        StringBuilder sql_value = new StringBuilder();
        for (Map.Entry<String, Field> entry : fieldMap.entrySet()) {
            Object o = null;
            try {
                Field field = entry.getValue();
                entry.getValue().setAccessible(true);
                // setAccessible lets private fields be read; a failure to read leaves o null, and
                // the field is then handled as empty.
                o = entry.getValue().get(obj);

                // An empty field that carries @DBA_Id with a type other than Null receives an id.
                // The type is instantiated reflectively, its getUUID result is written back into
                // obj and read again, so the caller sees the new id on the object afterwards.
                // field.set with a String needs a field type that accepts a String.
                if(!Check.isValid(o)){
                    DBA_Id dba_id = entry.getValue().getAnnotation(DBA_Id.class);
                    if( Check.isValid(dba_id) && !dba_id.type().equals(Null.class)){
                        // newInstance needs an accessible no-argument constructor. Its checked
                        // failures are caught below and printed, and o then keeps the value read
                        // before.
                        IdGen idGen = (IdGen)  dba_id.type().newInstance();
                        String id = idGen.getUUID();
                        field.set(obj, id);
                        o = field.get(obj);
                    }
                }

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }

            boolean b = true;
            // In filterEmpty mode null values are left out entirely, so those columns take their
            // database default; other modes insert them too. Example: name="x", age=null gives
            // "(name) VALUES ( ?)" with names after h_c.
            if (filter.getMode().equals("filterEmpty") && o == null)
                b = false;
            if (b) {
                if (i == 0) {
                    sql_key.append(db_adapter.getDbType().h_c(entry.getKey()));
                    sql_value.append("?");
                } else {
                    sql_key.append(",").append(db_adapter.getDbType().h_c(entry.getKey()));
                    sql_value.append(",?");
                }

                // DBTools.getSqlBeanVal converts the raw value using the Field, and its result,
                // not o, is what gets bound.
                objects.add(DBTools.getSqlBeanVal(entry.getValue(), o));
                i++;
            }

        }

        // When every field is dropped, both lists are empty and the statement reads "INSERT INTO t
        // () VALUES ( )".
        sql.append(sql_key);
        sql.append(") VALUES ( ");
        sql.append(sql_value);
        i = 0;
        sql.append(")");

        if(DJDBC_Update.debug && this.getOption().isLog_sql()){
            log.info("db insert sql: " + sql );
        }

        if(DJDBC_Update.debug && this.getOption().isLog_sqlParams()){
            StringBuilder parameter = new StringBuilder();
            if(objects != null){
                parameter.append("  || parameter[ ");
                for(int j=0; j< objects.size(); j++){
                    parameter.append(j);
                    parameter.append(":");
                    parameter.append(objects.get(j));
                    parameter.append(", ");
                }
                parameter.append("]");
            }

            log.info("db insert params: " + parameter.toString());
        }

        PreparedStatement stmt = null;
        try {
            stmt = this.getConn().prepareStatement(sql.toString());
            int x=1;
            for (Object c : objects)
                stmt.setObject(x++,c);

            return stmt.executeUpdate();
        } catch (SQLException e) {
            try {
                if(!this.getConn().getAutoCommit() && this.getOption().isAutoRollback())
                    this.getConn().rollback();
            } catch (SQLException e1) {
                RException.run("insert", RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
            RException.run("insert",RException.getStackTraceInfo(e));
            return -1;
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                RException.run("insert",RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
        }
    }

    @Override
    public int insert(Object obj, DB_PropertyFilter filter) {

        // Like insert(Object), but filtered. When the filter's include set passes Check.isValid,
        // only fields named in it are kept, and then any field named in the exclude set is
        // dropped, so a name in both sets is excluded. A null filter keeps every field except
        // those that are null.
        String tableName = db_adapter.getTableName(obj.getClass());
        Map<String, Field> fieldMap = db_adapter.getFields(obj.getClass());
        List<Object> objects = new ArrayList<>();

        StringBuilder sql = new StringBuilder("INSERT INTO "+ tableName +" (");

        Map<String, String> map = null;
        Map<String, String> map_Includes = null;
        boolean b_Includes = false;
        // Both sets become maps from each name to itself, so membership is tested by a non-null
        // get.
        if (Check.isValid(filter) && Check.isValid(filter.getExcludes()))
            map = setToMap(filter.getExcludes());

        if (Check.isValid(filter) && Check.isValid(filter.getIncludes())) {
            map_Includes = setToMap(filter.getIncludes());
            b_Includes = true;
        }

        int i = 0;
        StringBuilder sql_key = new StringBuilder();
        StringBuilder sql_value = new StringBuilder();
        for (Map.Entry<String, Field> entry : fieldMap.entrySet()) {
            Object o = null;
            Field field = entry.getValue();
            field.setAccessible(true);
            try {
                o = field.get(obj);

                // Id generation runs before the include and exclude checks, so a filtered-out id
                // field still gets a generated value on obj even though it is not inserted.
                if(!Check.isValid(o)){
                    DBA_Id dba_id = entry.getValue().getAnnotation(DBA_Id.class);
                    if( Check.isValid(dba_id) && !dba_id.type().equals(Null.class)){
                        IdGen idGen = (IdGen)  dba_id.type().newInstance();
                        String id = idGen.getUUID();
                        field.set(obj, id);
                        o = field.get(obj);
                    }
                }

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }

            //included mode
            if(b_Includes){
                // Names are matched on the Java field name, or on the DBA_TableField value when it
                // has one, while the column written is the adapter's map key. For example,
                // userName annotated "user_name" must appear in the includes as "user_name".
                String fieldName = field.getName();
                DBA_TableField dBA_TableField = entry.getValue().getAnnotation(DBA_TableField.class);
                if(Check.isValid(dBA_TableField) && Check.isValid(dBA_TableField.value())){
                    fieldName = dBA_TableField.value();
                }
                // A field whose name is missing from the include map is skipped by continue,
                // before the exclude and null checks.
                if(Check.isValid(map_Includes.get(fieldName))){
                }else continue;
            }

            //excluded mode
            if (Check.isValid(map)){
                String fieldName = field.getName();
                DBA_TableField dBA_TableField = entry.getValue().getAnnotation(DBA_TableField.class);
                if(Check.isValid(dBA_TableField) && Check.isValid(dBA_TableField.value())){
                    fieldName = dBA_TableField.value();
                }
                // The exclude check runs after the include check, so it can still remove a field
                // the include set accepted.
                if(Check.isValid(map.get(fieldName)))
                    continue;
            }


            boolean b = true;
            // A null filter drops empty fields, as the default filter does.
            if ((!Check.isValid(filter) || filter.getMode().equals("filterEmpty")) && o == null)
                b = false;
            if (b) {
                if (i == 0) {
                    sql_key.append(db_adapter.getDbType().h_c(entry.getKey()));
                    sql_value.append("?");
                } else {
                    sql_key.append(",").append(db_adapter.getDbType().h_c(entry.getKey()));
                    sql_value.append(",?");
                }

                // The value is converted with the same DBTools call as in insert(Object), keeping
                // the two overloads' binding consistent.
                objects.add(DBTools.getSqlBeanVal(entry.getValue(), o));
                i++;
            }

        }

        sql.append(sql_key);
        sql.append(") VALUES ( ");
        sql.append(sql_value);
        sql.append(")");

        if(DJDBC_Update.debug && this.getOption().isLog_sql()){
            log.info("db insert sql: " + sql );
        }

        if(DJDBC_Update.debug && this.getOption().isLog_sqlParams()){
            StringBuilder parameter = new StringBuilder();
            if(objects != null){
                parameter.append("  || parameter[ ");
                for(int j=0; j< objects.size(); j++){
                    parameter.append(j);
                    parameter.append(":");
                    parameter.append(objects.get(j));
                    parameter.append(", ");
                }
                parameter.append("]");
            }

            log.info("db insert params: " + parameter.toString());
        }

        PreparedStatement stmt = null;
        try {
            // Binding runs in the same list order as the column list built in the loop.
            stmt = this.getConn().prepareStatement(sql.toString());
            int x=1;
            for (Object c : objects)
                stmt.setObject(x++,c);

            return stmt.executeUpdate();
        } catch (SQLException e) {
            try {
                if(!this.getConn().getAutoCommit() && this.getOption().isAutoRollback())
                    this.getConn().rollback();
            } catch (SQLException e1) {
                RException.run("insert", RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
            RException.run("insert",RException.getStackTraceInfo(e));
            return -1;
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                RException.run("insert",RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
        }
    }

    @Override
    public int update(Object obj) {
        // Updates the row whose id equals obj's id field. Every other mapped field goes into SET,
        // filtered only by the default filter's mode, and the id is bound last for "where <id> =
        // ?". Example with id=7, name="a", age=null in filterEmpty mode: "UPDATE  t SET name=?
        // where id = ?" bound with ("a", 7), names after h_c.
        DB_PropertyFilter filter = new DB_PropertyFilter();
        String tableName = db_adapter.getTableName(obj.getClass());
        Map<String, Field> fieldMap = db_adapter.getFields(obj.getClass());
        List<Object> objects = new ArrayList<>();
        StringBuilder sql = new StringBuilder("UPDATE  ").append(tableName).append(" SET ");
        // idName is compared with the field-map keys to keep the id column out of SET, and it is
        // also the WHERE column.
        String idName = db_adapter.getIdName(obj.getClass());

        Object idValue = null;
        try {
            // The id is read through the adapter's id field. An IllegalAccessException is printed
            // and leaves idValue null, which is then bound as the WHERE value.
            Field field = db_adapter.getIdField(obj.getClass());
            field.setAccessible(true);
            idValue = field.get(obj);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int i = 0;
        for (Map.Entry<String, Field> entry : fieldMap.entrySet()) {
            // Skipping the id key keeps the primary key out of SET; when idName fails
            // Check.isValid, no field is skipped.
            if (Check.isValid(idName) && entry.getKey().equals(idName))
                continue;
            boolean b = true;
            Object o = null;
            try {
                entry.getValue().setAccessible(true);
                o = entry.getValue().get(obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // In filterEmpty mode null fields are left out of SET, so their stored columns keep
            // their values; in other modes they are still included.
            if (filter.getMode().equals("filterEmpty") && o == null)
                b = false;
            if (b) {
                if (i == 0){
                    sql.append(db_adapter.getDbType().h_c(entry.getKey()));
                    sql.append("=?");
                }
                else{
                    sql.append(" ,").append(db_adapter.getDbType().h_c(entry.getKey()));
                    sql.append("=?");
                }

                // objects holds only the SET values; the id is kept apart and bound after them.
                objects.add(DBTools.getSqlBeanVal(entry.getValue(), o));
                i++;
            }

        }
        // The id placeholder comes after all SET placeholders, which is why idValue is bound after
        // the loop at position objects.size() + 1.
        sql.append(" where " + db_adapter.getDbType().h_c(idName) + " = ?");

        if(DJDBC_Update.debug && this.getOption().isLog_sql()){
            log.info("db update sql: " + sql );
        }
        if(DJDBC_Update.debug && this.getOption().isLog_sqlParams()){
            StringBuilder parameter = new StringBuilder();
            if(objects != null){
                parameter.append("  || parameter[ ");
                for(int j=0; j< objects.size(); j++){
                    parameter.append(j);
                    parameter.append(":");
                    parameter.append(objects.get(j));
                    parameter.append(", ");
                }
                // The id shows up as the last logged parameter, under index objects.size().
                parameter.append(objects.size());
                parameter.append(":");
                parameter.append(idValue);
                parameter.append("]");
            }

            log.info("db update params: " + parameter.toString());
        }
        PreparedStatement stmt = null;

        try {
            stmt = this.getConn().prepareStatement(sql.toString());
            int x = 1;
            for (int y = 0; y < objects.size(); y++) {
                stmt.setObject(x++,objects.get(y));
            }
            stmt.setObject(x++,idValue);
            return stmt.executeUpdate();
        } catch (SQLException e) {
            try {
                if(!this.getConn().getAutoCommit() && this.getOption().isAutoRollback())
                    this.getConn().rollback();
            } catch (SQLException e1) {
                RException.run("update", RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
            RException.run("update",RException.getStackTraceInfo(e));
            return -1;
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                RException.run("update",RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
        }
    }

    @Override
    public int update(Object obj, DB_PropertyFilter filter) {
        String tableName = db_adapter.getTableName(obj.getClass());
        // Filtered form of update(Object). The include and exclude sets apply as in insert(Object,
        // DB_PropertyFilter), the id field is left out of SET, and a null filter drops null
        // fields. No id is generated here, and the WHERE still matches the id column against obj's
        // id value.
        Map<String, Field> fieldMap = db_adapter.getFields(obj.getClass());
        List<Object> objects = new ArrayList<>();
        StringBuilder sql = new StringBuilder("UPDATE  ").append(tableName).append(" SET ");
        String idName = db_adapter.getIdName(obj.getClass());

        Object idValue = null;
        Map<String, String> map_Includes = null;
        boolean b_Includes = false;

        if (Check.isValid(filter) && Check.isValid(filter.getIncludes())) {
            // The include map is built before the id is read and the exclude map after; the order
            // does not matter, because neither step depends on the other.
            map_Includes = setToMap(filter.getIncludes());
            b_Includes = true;
        }

        try {
            Field field = db_adapter.getIdField(obj.getClass());
            field.setAccessible(true);
            idValue = field.get(obj);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        Map<String, String> map = null;
        if (Check.isValid(filter) && Check.isValid(filter.getExcludes()))
            map = setToMap(filter.getExcludes());


        int i = 0;
        for (Map.Entry<String, Field> entry : fieldMap.entrySet()) {
            // The id skip comes first, so even an id name listed in the include set never reaches
            // SET.
            if (Check.isValid(idName) && entry.getKey().equals(idName))
                continue;
            boolean b = true;
            Object o = null;
            Field field = entry.getValue();
            field.setAccessible(true);
            try {
                o = field.get(obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            //included mode
            if(b_Includes){
                // As in the insert form, matching uses the DBA_TableField value when present,
                // otherwise the Java field name.
                String fieldName = field.getName();
                DBA_TableField dBA_TableField = entry.getValue().getAnnotation(DBA_TableField.class);
                if(Check.isValid(dBA_TableField) && Check.isValid(dBA_TableField.value())){
                    fieldName = dBA_TableField.value();
                }
                if(Check.isValid(map_Includes.get(fieldName))){
                }else continue;
            }

            //excluded mode
            if (Check.isValid(map)){
                String fieldName = field.getName();
                DBA_TableField dBA_TableField = entry.getValue().getAnnotation(DBA_TableField.class);
                if(Check.isValid(dBA_TableField) && Check.isValid(dBA_TableField.value())){
                    fieldName = dBA_TableField.value();
                }
                if(Check.isValid(map.get(fieldName)))
                    continue;
            }

            // A null filter drops empty fields, as the default filter does.
            if ((!Check.isValid(filter) || filter.getMode().equals("filterEmpty")) && o == null)
                b = false;
            if (b) {
                if (i == 0){
                    sql.append(db_adapter.getDbType().h_c(entry.getKey()));
                    sql.append("=?");
                }
                else{
                    sql.append( (" ," + db_adapter.getDbType().h_c(entry.getKey())));
                    sql.append("=?");
                }

                // Each kept field adds one converted value, matching the one "=?" just appended.
                objects.add(DBTools.getSqlBeanVal(entry.getValue(), o));
                i++;
            }

        }
        // If no field survives the filters, SET is empty and the text reads "UPDATE  t SET  where
        // id = ?".
        sql.append(" where " + db_adapter.getDbType().h_c(idName) + " = ?");

        if(DJDBC_Update.debug && this.getOption().isLog_sql()){
            log.info("db update sql: " + sql );
        }
        if(DJDBC_Update.debug && this.getOption().isLog_sqlParams()){
            StringBuilder parameter = new StringBuilder();
            if(objects != null){
                parameter.append("  || parameter[ ");
                for(int j=0; j< objects.size(); j++){
                    parameter.append(j);
                    parameter.append(":");
                    parameter.append(objects.get(j));
                    parameter.append(", ");
                }

                parameter.append(objects.size());
                parameter.append(":");
                parameter.append(idValue);
                parameter.append("]");
            }

            log.info("db update params: " + parameter.toString());
        }


        PreparedStatement stmt = null;
        try {
            stmt = this.getConn().prepareStatement(sql.toString());
            int x = 1;
            for (int y = 0; y < objects.size(); y++) {
                stmt.setObject(x++,objects.get(y));
            }
            // The id takes the placeholder right after the last SET value.
            stmt.setObject(x++,idValue);
            return stmt.executeUpdate();
        } catch (SQLException e) {
            try {
                if(!this.getConn().getAutoCommit() && this.getOption().isAutoRollback())
                    this.getConn().rollback();
            } catch (SQLException e1) {
                RException.run("update", RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
            RException.run("update",RException.getStackTraceInfo(e));
            return -1;
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                RException.run("update",RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
        }
    }

    @Override
    public int update(Object obj, DB_PropertyFilter filter, String where, Object... value){
        // Builds SET the same way as update(Object, DB_PropertyFilter), but WHERE is the caller's
        // where string, and its values are appended after the SET values so placeholder numbering
        // continues. Example: SET name=?, age=? with where "org=? and state=?" and values (3, 1)
        // binds name, age, 3, 1 at positions 1 to 4.
        String tableName = db_adapter.getTableName(obj.getClass());
        Map<String, Field> fieldMap = db_adapter.getFields(obj.getClass());
        List<Object> objects = new ArrayList<>();
        StringBuilder sql = new StringBuilder("UPDATE  ").append(tableName).append(" SET ");
        String idName = db_adapter.getIdName(obj.getClass());

        Object idValue = null;
        try {
            Field field = db_adapter.getIdField(obj.getClass());
            field.setAccessible(true);
            idValue = field.get(obj);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        Map<String, String> map = null;
        if (Check.isValid(filter) && Check.isValid(filter.getExcludes()))
            map = setToMap(filter.getExcludes());

        Map<String, String> map_Includes = null;
        boolean b_Includes = false;
        if (Check.isValid(filter) && Check.isValid(filter.getIncludes())) {
            map_Includes = setToMap(filter.getIncludes());
            b_Includes = true;
        }

        int i = 0;
        for (Map.Entry<String, Field> entry : fieldMap.entrySet()) {
            // The id column is kept out of SET here as well, even though the WHERE clause comes
            // from the caller.
            if (Check.isValid(idName) && entry.getKey().equals(idName))
                continue;
            boolean b = true;
            Object o = null;
            Field field = entry.getValue();
            field.setAccessible(true);
            try {
                o = field.get(obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            //included mode
            if(b_Includes){
                String fieldName = field.getName();
                DBA_TableField dBA_TableField = entry.getValue().getAnnotation(DBA_TableField.class);
                if(Check.isValid(dBA_TableField) && Check.isValid(dBA_TableField.value())){
                    fieldName = dBA_TableField.value();
                }
                if(Check.isValid(map_Includes.get(fieldName))){
                }else continue;
            }

            //excluded mode
            if (Check.isValid(map)){
                String fieldName = field.getName();
                DBA_TableField dBA_TableField = entry.getValue().getAnnotation(DBA_TableField.class);
                if(Check.isValid(dBA_TableField) && Check.isValid(dBA_TableField.value())){
                    fieldName = dBA_TableField.value();
                }
                if(Check.isValid(map.get(fieldName)))
                    continue;
            }

            // Same null-dropping rule as the other filtered methods: a null filter or filterEmpty
            // mode leaves null fields out of SET.
            if ((!Check.isValid(filter) || filter.getMode().equals("filterEmpty")) && o == null)
                b = false;
            if (b) {
                if (i == 0){
                    sql.append(db_adapter.getDbType().h_c(entry.getKey()));
                    sql.append("=?");
                }
                else{
                    sql.append( (" ," + db_adapter.getDbType().h_c(entry.getKey())));
                    sql.append("=?");
                }

                objects.add(DBTools.getSqlBeanVal(entry.getValue(), o));
                i++;
            }

        }
        // where is inserted verbatim. The value elements are bound as given, nulls included,
        // without the "" substitution that executeUpdate applies.
        sql.append(" where " +  where);
        for (Object c : value)
            objects.add(c);


        if(DJDBC_Update.debug && this.getOption().isLog_sql()){
            log.info("db update sql: " + sql );
        }
        if(DJDBC_Update.debug && this.getOption().isLog_sqlParams()){
            StringBuilder parameter = new StringBuilder();
            if(objects != null){
                parameter.append("  || parameter[ ");
                for(int j=0; j< objects.size(); j++){
                    parameter.append(j);
                    parameter.append(":");
                    parameter.append(objects.get(j));
                    parameter.append(", ");
                }

                parameter.append(objects.size());
                parameter.append(":");
                parameter.append(idValue);
                parameter.append("]");
            }

            log.info("db update params: " + parameter.toString());
        }


        PreparedStatement stmt = null;
        try {
            stmt = this.getConn().prepareStatement(sql.toString());
            int x = 1;
            // the where clause supplies its own parameters, so no id is bound here
            for (int y = 0; y < objects.size(); y++) {
                // objects now holds the SET values followed by the where values, so a single pass
                // binds both in order.
                stmt.setObject(x++,objects.get(y));
            }
            return stmt.executeUpdate();
        } catch (SQLException e) {
            try {
                if(!this.getConn().getAutoCommit() && this.getOption().isAutoRollback())
                    this.getConn().rollback();
            } catch (SQLException e1) {
                RException.run("update", RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
            RException.run("update",RException.getStackTraceInfo(e));
            return -1;
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                RException.run("update",RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
        }
    }

    @Override
    public int insert(String tableName, String[] column, Object... value) {
        // Builds "INSERT INTO t (c1,c2) VALUES ( ?,?)" with one ? per column and binds value in
        // order from 1. The caller must pass as many values as columns, and values are bound as
        // given, so a null reaches setObject without the "" substitution.
        StringBuilder sql = new StringBuilder("INSERT INTO "+ tableName +" (");
        int i = 0;
        for (String c : column) {
            if (i == 0){
                sql.append(db_adapter.getDbType().h_c(c));
            }
            else{
                sql.append(",").append(db_adapter.getDbType().h_c(c));
            }
            i++;
        }
        sql.append(") VALUES ( ");
        i = 0;
        // This second pass over column only counts the entries, to emit the matching number of ?
        // markers.
        for (String c : column) {
            if (i == 0){
                sql.append("?");
            }
            else{
                sql.append(",?");
            }
            i++;
        }
        sql.append(")");

        if(DJDBC_Update.debug && this.getOption().isLog_sql()){
            log.info("db insert sql: " + sql );
        }

        if(DJDBC_Update.debug && this.getOption().isLog_sqlParams()){
            StringBuilder parameter = new StringBuilder();
            if(value != null){
                parameter.append("  || parameter[ ");
                for(int j=0; j< value.length; j++){
                    parameter.append(j);
                    parameter.append(":");
                    parameter.append(value[j]);
                    parameter.append(", ");
                }
                parameter.append("]");
            }

            log.info("db insert params: " + parameter.toString());
        }


        PreparedStatement stmt = null;
        try {
            stmt = this.getConn().prepareStatement(sql.toString());
            int x=1;
            // Values are bound positionally, so value[k] lands in column[k]; the names are never
            // consulted at bind time.
            for (Object c : value)
                stmt.setObject(x++,c);

            return stmt.executeUpdate();
        } catch (SQLException e) {
            try {
                if(!this.getConn().getAutoCommit() && this.getOption().isAutoRollback())
                    this.getConn().rollback();
            } catch (SQLException e1) {
                RException.run("insert", RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
            RException.run("insert",RException.getStackTraceInfo(e));
            return -1;
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                RException.run("insert",RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
        }
    }

    @Override
    public int insert(Class tableClass, String[] column, Object... value) {
        // Resolves the table name from the class and delegates; column names are used as given,
        // not mapped from fields.
        String tableName = db_adapter.getTableName(tableClass);
        return insert(tableName, column, value);
    }

    @Override
    public int deleteById(String tableName, Object id) {
        // Deletes by a column named literally id, whatever the table's actual key is. The Class
        // overload asks the adapter for the id column instead.
        String sql = "DELETE FROM " + tableName +" where id = ?";

        if(DJDBC_Update.debug && this.getOption().isLog_sql()){
            log.info("db deleteById sql: " + sql );
        }
        if(DJDBC_Update.debug && this.getOption().isLog_sqlParams()){
            log.info("db deleteById params: " + id);
        }


        PreparedStatement stmt = null;
        try {
            stmt = this.getConn().prepareStatement(sql);
            // The id is bound as given; a null id is passed to setObject unchanged.
            stmt.setObject(1,id);
            return stmt.executeUpdate();
        } catch (SQLException e) {
            try {
                if(!this.getConn().getAutoCommit() && this.getOption().isAutoRollback())
                    this.getConn().rollback();
            } catch (SQLException e1) {
                RException.run("deleteById", RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
            RException.run("deleteById",RException.getStackTraceInfo(e));
            return -1;
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                RException.run("deleteById",RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
        }
    }

    @Override
    public int deleteById(Class tableClass, Object id) {
        String tableName = db_adapter.getTableName(tableClass);
        // Builds "DELETE FROM t where <table id name> = ?", with the id name from getTableIdName
        // placed into the SQL as returned, not passed through h_c.
        String sql = "DELETE FROM " + tableName +" where " + db_adapter.getTableIdName(tableClass) + " = ?";

        if(DJDBC_Update.debug && this.getOption().isLog_sql()){
            log.info("db deleteById sql: " + sql );
        }
        if(DJDBC_Update.debug && this.getOption().isLog_sqlParams()){
            log.info("db deleteById params: " + id);
        }


        PreparedStatement stmt = null;
        try {
            stmt = this.getConn().prepareStatement(sql);
            stmt.setObject(1,id);
            // Returns how many rows were deleted, normally 0 or 1 when the id column is unique.
            return stmt.executeUpdate();
        } catch (SQLException e) {
            try {
                if(!this.getConn().getAutoCommit() && this.getOption().isAutoRollback())
                    this.getConn().rollback();
            } catch (SQLException e1) {
                RException.run("deleteById", RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
            RException.run("deleteById",RException.getStackTraceInfo(e));
            return -1;
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                RException.run("deleteById",RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
        }
    }

    @Override
    public int delete(String tableName, String where, Object... param){
        // where is placed verbatim after "where", so an empty where leaves "where " with no
        // condition and the SQL does not parse.
        String sql = "DELETE FROM " + tableName +" where " + where;

        if(DJDBC_Update.debug && this.getOption().isLog_sql()){
            log.info("db delete sql: " + sql );
        }
        if(DJDBC_Update.debug && this.getOption().isLog_sqlParams()){
            StringBuilder parameter = new StringBuilder();
            if(param != null){
                parameter.append("  || parameter[ ");
                for(int j=0; j< param.length; j++){
                    parameter.append(j);
                    parameter.append(":");
                    parameter.append(param[j]);
                    parameter.append(", ");
                }
                parameter.append("]");
            }
            log.info("db delete params: " + parameter.toString());
        }


        PreparedStatement stmt = null;
        try {
            stmt = this.getConn().prepareStatement(sql);
            if(param !=null){
                for (int j = 0; j < param.length ; j++){
                    // Binding matches executeUpdate: param[j] goes to placeholder j+1, and null
                    // becomes "".
                    stmt.setObject(j+1, param[j]==null ? "" : param[j]);
                }
            }
            return stmt.executeUpdate();
        } catch (SQLException e) {
            try {
                if(!this.getConn().getAutoCommit() && this.getOption().isAutoRollback())
                    this.getConn().rollback();
            } catch (SQLException e1) {
                RException.run("delete", RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
            RException.run("delete",RException.getStackTraceInfo(e));
            return -1;
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                RException.run("delete",RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
        }
    }

    @Override
    public int delete(Class tableClass, String where, Object... param){
        // Resolves the table name from the class and delegates with where and params unchanged.
        String tableName = db_adapter.getTableName(tableClass);
        return delete(tableName,where,param);
    }

    @Override
    public int updateById(String tableName, String id, String[] column, Object... value) {
        // Sets each named column to the value at the same index and matches rows on a column named
        // literally id. Example: column {a,b}, values (1,2), id "9" gives "UPDATE  t SET a=? ,b=?
        // where id = ?" bound as 1, 2, "9", names after h_c.
        StringBuilder sql = new StringBuilder("UPDATE  ").append(tableName).append(" SET ");
        int i = 0;
        for (String c : column) {
            if (i == 0){
                sql.append(db_adapter.getDbType().h_c(c));
                sql.append("=?");
            }
            else{
                sql.append( (" ," + db_adapter.getDbType().h_c(c)));
                sql.append("=?");
            }

            i++;
        }

        sql.append(" where id = ?" );

        if(DJDBC_Update.debug && this.getOption().isLog_sql()){
            log.info("db updateById sql: " + sql );
        }
        if(DJDBC_Update.debug && this.getOption().isLog_sqlParams()){
            StringBuilder parameter = new StringBuilder();
            if(value != null){
                parameter.append("  || parameter[ ");
                for(int j=0; j< value.length; j++){
                    parameter.append(j);
                    parameter.append(":");
                    parameter.append(value[j]);
                    parameter.append(", ");
                }
                parameter.append("]");
            }
            log.info("db updateById params: " + parameter.toString());
        }


        PreparedStatement stmt = null;
        try {
            stmt = this.getConn().prepareStatement(sql.toString());
            int x = 1;
            // value must be non-null. Its length sets where the id lands, at position value.length
            // + 1, so it has to equal the column count for the id to meet the WHERE placeholder.
            for (int y = 0; y < value.length; y++) {
                stmt.setObject(x++,value[y]);
            }
            // The id is bound as the String it was passed as.
            stmt.setObject(x++,id);

            return stmt.executeUpdate();
        } catch (SQLException e) {
            try {
                if(!this.getConn().getAutoCommit() && this.getOption().isAutoRollback())
                    this.getConn().rollback();
            } catch (SQLException e1) {
                RException.run("updateById", RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
            RException.run("updateById",RException.getStackTraceInfo(e));
            return -1;
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                RException.run("updateById",RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
        }
    }

    @Override
    public int updateById(Class tableClass, String id, String[] column, Object... value) {
        // Same as the String overload, except that the WHERE column comes from getTableIdName and
        // is used without h_c.
        String tableName = db_adapter.getTableName(tableClass);

        StringBuilder sql = new StringBuilder("UPDATE  ").append(tableName).append(" SET ");
        int i = 0;
        for (String c : column) {
            if (i == 0){
                sql.append(db_adapter.getDbType().h_c(c));
                sql.append("=?");
            }
            else{
                sql.append( (" ," + db_adapter.getDbType().h_c(c)));
                sql.append("=?");
            }

            i++;
        }

        sql.append(" where " + db_adapter.getTableIdName(tableClass) + " = ?" );

        if(DJDBC_Update.debug && this.getOption().isLog_sql()){
            log.info("db updateById sql: " + sql );
        }
        if(DJDBC_Update.debug && this.getOption().isLog_sqlParams()){
            StringBuilder parameter = new StringBuilder();
            if(value != null){
                parameter.append("  || parameter[ ");
                for(int j=0; j< value.length; j++){
                    parameter.append(j);
                    parameter.append(":");
                    parameter.append(value[j]);
                    parameter.append(", ");
                }
                parameter.append("]");
            }
            log.info("db updateById params: " + parameter.toString());
        }


        PreparedStatement stmt = null;
        try {
            stmt = this.getConn().prepareStatement(sql.toString());
            int x = 1;
            for (int y = 0; y < value.length; y++) {
                stmt.setObject(x++,value[y]);
            }
            // Values fill positions 1 to value.length, and the id takes the next one.
            stmt.setObject(x++,id);

            return stmt.executeUpdate();
        } catch (SQLException e) {
            try {
                if(!this.getConn().getAutoCommit() && this.getOption().isAutoRollback())
                    this.getConn().rollback();
            } catch (SQLException e1) {
                RException.run("updateById", RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
            RException.run("updateById",RException.getStackTraceInfo(e));
            return -1;
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                RException.run("updateById",RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
        }
    }

    @Override
    public Object insertGeneratedKeys(Object obj) {
        // Inserts like insert(Object) but without @DBA_Id generation, asking the driver for
        // generated keys. Returns the first column of the first key row as a String, null when
        // there is no key row, or the Integer -1 after a handled SQLException. The returned Object
        // can therefore be a String, null or an Integer.
        DB_PropertyFilter filter = new DB_PropertyFilter();
        String tableName = db_adapter.getTableName(obj.getClass());
        Map<String, Field> fieldMap = db_adapter.getFields(obj.getClass());
        List<Object> objects = new ArrayList<>();

        StringBuilder sql = new StringBuilder("INSERT INTO "+ tableName +" (");

        int i = 0;
        StringBuilder sql_key = new StringBuilder();
        StringBuilder sql_value = new StringBuilder();
        for (Map.Entry<String, Field> entry : fieldMap.entrySet()) {
            Object o = null;
            try {
                entry.getValue().setAccessible(true);
                o = entry.getValue().get(obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            boolean b = true;
            if (filter.getMode().equals("filterEmpty") && o == null)
                b = false;
            if (b) {
                if (i == 0) {
                    sql_key.append(db_adapter.getDbType().h_c(entry.getKey()));
                    sql_value.append("?");
                } else {
                    sql_key.append(",").append(db_adapter.getDbType().h_c(entry.getKey()));
                    sql_value.append(",?");
                }

                objects.add(DBTools.getSqlBeanVal(entry.getValue(), o));
                i++;
            }

        }

        sql.append(sql_key);
        sql.append(") VALUES ( ");
        sql.append(sql_value);
        i = 0;
        sql.append(")");

        if(DJDBC_Update.debug && this.getOption().isLog_sql()){
            log.info("db insert sql: " + sql );
        }

        if(DJDBC_Update.debug && this.getOption().isLog_sqlParams()){
            StringBuilder parameter = new StringBuilder();
            if(objects != null){
                parameter.append("  || parameter[ ");
                for(int j=0; j< objects.size(); j++){
                    parameter.append(j);
                    parameter.append(":");
                    parameter.append(objects.get(j));
                    parameter.append(", ");
                }
                parameter.append("]");
            }

            log.info("db insert params: " + parameter.toString());
        }

        PreparedStatement stmt = null;
        try {
            // The key request has to be made when the statement is prepared for getGeneratedKeys
            // to report keys afterwards.
            stmt = this.getConn().prepareStatement(sql.toString(),Statement.RETURN_GENERATED_KEYS);
            int x=1;
            for (Object c : objects)
                stmt.setObject(x++,c);

            // The row count is not kept; the result is taken from the generated-key set instead.
            stmt.executeUpdate();

            ResultSet rss = stmt.getGeneratedKeys();
            if (rss.next()){
                // getString reads the key as text whatever its SQL type, so a numeric key 42 comes
                // back as "42". Only the first row is read, so a multi-row insert reports only one
                // key.
                return rss.getString(1);
            }
        } catch (SQLException e) {
            try {
                if(!this.getConn().getAutoCommit() && this.getOption().isAutoRollback())
                    this.getConn().rollback();
            } catch (SQLException e1) {
                RException.run("insert", RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
            RException.run("insert",RException.getStackTraceInfo(e));
            // This failure result is an Integer, not a String like a successful key.
            return -1;
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                RException.run("insert",RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
        }

        // Reached only when the key set has no row; the finally block has already closed the
        // statement and, with autoClose, the adapter.
        return null;
    }

    /**
     * Same filtering as insert(Object, DB_PropertyFilter) without the id generation.
     */
    @Override
    public Object insertGeneratedKeys(Object obj, DB_PropertyFilter filter) {
        // Filters fields as described above and returns the key the way
        // insertGeneratedKeys(Object) does: a String key, null when there is no key row, or -1
        // after a handled SQLException.
        String tableName = db_adapter.getTableName(obj.getClass());
        Map<String, Field> fieldMap = db_adapter.getFields(obj.getClass());
        List<Object> objects = new ArrayList<>();

        StringBuilder sql = new StringBuilder("INSERT INTO "+ tableName +" (");

        Map<String, String> map = null;
        Map<String, String> map_Includes = null;
        boolean b_Includes = false;
        if (Check.isValid(filter) && Check.isValid(filter.getExcludes()))
            map = setToMap(filter.getExcludes());

        if (Check.isValid(filter) && Check.isValid(filter.getIncludes())) {
            map_Includes = setToMap(filter.getIncludes());
            b_Includes = true;
        }

        int i = 0;
        StringBuilder sql_key = new StringBuilder();
        StringBuilder sql_value = new StringBuilder();
        for (Map.Entry<String, Field> entry : fieldMap.entrySet()) {
            Object o = null;
            Field field = entry.getValue();
            field.setAccessible(true);
            try {
                o = field.get(obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            //included mode
            if(b_Includes){
                String fieldName = field.getName();
                DBA_TableField dBA_TableField = entry.getValue().getAnnotation(DBA_TableField.class);
                if(Check.isValid(dBA_TableField) && Check.isValid(dBA_TableField.value())){
                    fieldName = dBA_TableField.value();
                }
                if(Check.isValid(map_Includes.get(fieldName))){
                }else continue;
            }

            //excluded mode
            if (Check.isValid(map)){
                String fieldName = field.getName();
                DBA_TableField dBA_TableField = entry.getValue().getAnnotation(DBA_TableField.class);
                if(Check.isValid(dBA_TableField) && Check.isValid(dBA_TableField.value())){
                    fieldName = dBA_TableField.value();
                }
                if(Check.isValid(map.get(fieldName)))
                    continue;
            }


            boolean b = true;
            // A null filter or filterEmpty mode drops null fields, letting the database generate
            // values for key columns left unset.
            if ((!Check.isValid(filter) || filter.getMode().equals("filterEmpty")) && o == null)
                b = false;
            if (b) {
                if (i == 0) {
                    sql_key.append(db_adapter.getDbType().h_c(entry.getKey()));
                    sql_value.append("?");
                } else {
                    sql_key.append(",").append(db_adapter.getDbType().h_c(entry.getKey()));
                    sql_value.append(",?");
                }

                objects.add(DBTools.getSqlBeanVal(entry.getValue(), o));
                i++;
            }

        }

        sql.append(sql_key);
        sql.append(") VALUES ( ");
        sql.append(sql_value);
        sql.append(")");

        if(DJDBC_Update.debug && this.getOption().isLog_sql()){
            log.info("db insert sql: " + sql );
        }

        if(DJDBC_Update.debug && this.getOption().isLog_sqlParams()){
            StringBuilder parameter = new StringBuilder();
            if(objects != null){
                parameter.append("  || parameter[ ");
                for(int j=0; j< objects.size(); j++){
                    parameter.append(j);
                    parameter.append(":");
                    parameter.append(objects.get(j));
                    parameter.append(", ");
                }
                parameter.append("]");
            }

            log.info("db insert params: " + parameter.toString());
        }

        PreparedStatement stmt = null;
        try {
            stmt = this.getConn().prepareStatement(sql.toString(),Statement.RETURN_GENERATED_KEYS);
            int x=1;
            for (Object c : objects)
                stmt.setObject(x++,c);

            stmt.executeUpdate();

            // The first column of the first key row is returned as text; any further key rows are
            // ignored.
            ResultSet rss = stmt.getGeneratedKeys();
            if (rss.next()){
                return rss.getString(1);
            }
        } catch (SQLException e) {
            try {
                if(!this.getConn().getAutoCommit() && this.getOption().isAutoRollback())
                    this.getConn().rollback();
            } catch (SQLException e1) {
                RException.run("insert", RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
            RException.run("insert",RException.getStackTraceInfo(e));
            return -1;
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                RException.run("insert",RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
        }

        return null;
    }

    @Override
    public  Object insertGeneratedKeys(String tableName, String[] column, Object... value) {
        // Column and value form with generated keys. The SQL is built as in insert(String,
        // String[], Object...), values are bound as given, and the result is a String key, null
        // when there is no key row, or -1 after a handled SQLException.
        StringBuilder sql = new StringBuilder("INSERT INTO "+ tableName +" (");

        int i = 0;
        for (String c : column) {
            if (i == 0){
                sql.append(db_adapter.getDbType().h_c(c));
            }
            else{
                sql.append(",").append(db_adapter.getDbType().h_c(c));
            }
            i++;
        }
        sql.append(") VALUES ( ");
        i = 0;
        for (String c : column) {
            if (i == 0){
                sql.append("?");
            }
            else{
                sql.append(",?");
            }
            i++;
        }
        sql.append(")");

        if(DJDBC_Update.debug && this.getOption().isLog_sql()){
            log.info("db insert sql: " + sql );
        }

        if(DJDBC_Update.debug && this.getOption().isLog_sqlParams()){
            StringBuilder parameter = new StringBuilder();
            if(value != null){
                parameter.append("  || parameter[ ");
                for(int j=0; j< value.length; j++){
                    parameter.append(j);
                    parameter.append(":");
                    parameter.append(value[j]);
                    parameter.append(", ");
                }
                parameter.append("]");
            }

            log.info("db insert params: " + parameter.toString());
        }

        PreparedStatement stmt = null;
        try {
            stmt = this.getConn().prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
            int x=1;
            // value must be non-null and match the column count; each element goes to the next
            // placeholder unchanged.
            for (Object c : value)
                stmt.setObject(x++,c);

            stmt.executeUpdate();

            ResultSet rss = stmt.getGeneratedKeys();
            if (rss.next()){
                return rss.getString(1);
            }
        } catch (SQLException e) {
            try {
                if(!this.getConn().getAutoCommit() && this.getOption().isAutoRollback())
                    this.getConn().rollback();
            } catch (SQLException e1) {
                RException.run("insert", RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
            RException.run("insert",RException.getStackTraceInfo(e));
            return -1;
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                RException.run("insert",RException.getStackTraceInfo(e));
            }
            if(getOption().isAutoClose())
                db_adapter.close();
        }

        return null;
    }

    @Override
    public Object insertGeneratedKeys(Class tableClass, String[] column, Object... value) {
        // Resolves the table name from the class and delegates; the return carries the same
        // String, null or -1 outcomes.
        String tableName = db_adapter.getTableName(tableClass);
        return insertGeneratedKeys(tableName,column,value);
    }


    /**
     * Turns a name set into a map from each name to itself, so callers test membership with
     * Check.isValid(map.get(name)); absent names give null. A null set returns null, though the
     * callers only pass sets that have already passed Check.isValid.
     */
    private Map<String, String> setToMap(Set<String> set) {
        Map<String, String> map = new HashMap<>();
        if (set == null)
            return null;
        for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
            String x = iterator.next();
            map.put(x, x);
        }
        return map;
    }


    @Override
    public int insertMap(String tableName, Map<String, Object> data) {
        // Picks the SQL generator from the database type detected on the live connection, so
        // getConn is called before any statement runs. The generated result goes to the
        // executeUpdate overload that matches its type.
        IADB_info iadb_info = SimpleDBInfoFactory.createDBInfo(DBTools.getDataBaseType(getConn()),db_adapter);
        return executeUpdate(iadb_info.getSql_Insert(tableName,data));
    }

    @Override
    public int insertMap(Class tableClass, Map<String, Object> data) {
        // Same as the String form, with the table name resolved from the class after the generator
        // is chosen.
        IADB_info iadb_info = SimpleDBInfoFactory.createDBInfo(DBTools.getDataBaseType(getConn()),db_adapter);
        String tableName = db_adapter.getTableName(tableClass);
        return executeUpdate(iadb_info.getSql_Insert(tableName,data));
    }


    @Override
    public int updateMap(String tableName, Map<String, Object> data, String where, Object... params) {
        // The where text and params are handed to the generator, which combines them with the data
        // map into the update it returns.
        IADB_info iadb_info = SimpleDBInfoFactory.createDBInfo(DBTools.getDataBaseType(getConn()),db_adapter);
        return executeUpdate(iadb_info.getSql_Update(tableName,data,where,params));
    }

    @Override
    public int updateMap(Class tableClass, Map<String, Object> data, String where, Object... params) {
        // Resolves the table name from the class and otherwise follows updateMap with a table
        // name.
        IADB_info iadb_info = SimpleDBInfoFactory.createDBInfo(DBTools.getDataBaseType(getConn()),db_adapter);
        String tableName = db_adapter.getTableName(tableClass);
        return executeUpdate(iadb_info.getSql_Update(tableName,data,where,params));
    }

    @Override
    public int updateMapById(Class tableClass, Map<String, Object> data, String id){
        IADB_info iadb_info = SimpleDBInfoFactory.createDBInfo(DBTools.getDataBaseType(getConn()),db_adapter);
        String tableName = db_adapter.getTableName(tableClass);
        // Targets one row by the class's table id name: the where text becomes " <id name> =?"
        // with id as its only parameter. For example, id name user_id and id "9" give " user_id
        // =?" bound to "9".
        return executeUpdate(iadb_info.getSql_Update(tableName,data," "+db_adapter.getTableIdName(tableClass) + " =?",id));
    }

}

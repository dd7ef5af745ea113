/*
 * Runs read-only SQL queries through a JDBC-backed adapter and returns the JDBC results wrapped in
 * DJDBC_Result. Each finder builds a "select * from" statement from a table name, which is either
 * given or resolved from a class by the adapter. It binds the arguments as positional parameters,
 * runs the statement on the adapter's connection and, when a class was given, records that class
 * on the result. Every method that prepares a statement reads its logging and auto-close flags
 * from the adapter's option object, and on an SQLException closes the adapter (when auto-close is
 * set) before reporting through RException. The paged methods first run a count query through
 * countRows and run the page query only when the count is positive; otherwise they return a
 * wrapper holding just the page.
 */
package top.ellenor.db.helper.jdbc;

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
import top.ellenor.db.helper.tools.DBOrder;

public class DJDBC_Query implements IDB_Query {
	
	 private static final Logger log = LoggerFactory.getLogger("DJDBC_Query");
	 /**
	  * Static switch shared by every instance: SQL and parameters are logged only when this and
	  * the matching option flag are both true, so setting it false silences logging for all
	  * adapters.
	  */
	 public static boolean debug = true;
	
	 /**
	  * Source of the connection, the options, table and id-column names and the SQL dialect; it is
	  * also what gets closed when a query fails and auto-close is set.
	  */
	 protected IDB_Adapter db_adapter;
	 
	 public DJDBC_Query(IDB_Adapter db_adapter) {
			super();
			this.db_adapter = db_adapter;
		}
	 
	 /**
	  * Read on every call rather than cached, so the temporary auto-close change made in countRows
	  * is seen by the executeQuery call it wraps.
	  */
	 private IDB_option getOption() {
	    	return db_adapter.getDB_option();
	    }
	    
	    /**
	     * Asked of the adapter on each use; nothing in this class closes a statement, and closing
	     * happens only through db_adapter.close().
	     */
	    private Connection getConn() {
			return db_adapter.getConnection();
		}
	

	@Override
	public IDB_Result executeQuery(SqlQuery sqlQuery) {
		// Delegates to the varargs overload, so the SqlQuery's parameters bind to the placeholders
		// in array order.
		return this.executeQuery(sqlQuery.getSql(), sqlQuery.getParams());
	}

	@Override
	public IDB_Result findById(String tableName, Object id) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(tableName).append(" where ").append("id").append(" = ?");
		if (debug && this.getOption().isLog_sql()) {
			log.info("db findById sql: " + sql.toString());
		}
		if (debug && this.getOption().isLog_sqlParams()) {
			log.info("db findById params: " + id);
		}
		PreparedStatement stmt = null;
		try {
			stmt = this.getConn().prepareStatement(sql.toString());
			// A null id is bound as an empty string, so the query still runs rather than binding
			// SQL NULL.
			stmt.setObject(1, id == null ? "" : id);
			// The statement is left open because closing a JDBC statement also closes the
			// ResultSet handed to the result.
			return new DJDBC_Result(db_adapter, stmt.executeQuery());
		} catch (SQLException e) {
			// The adapter is closed before the error is reported, so a failed query does not leave
			// the connection held when auto-close is configured.
			if (this.getOption().isAutoClose()) {
				this.db_adapter.close();
			}
			// If RException.run returns instead of throwing, control falls through to the null
			// return, so callers may receive null on failure.
			RException.run("findById", RException.getStackTraceInfo(e));
		}
		return null;
	}

	@Override
	public IDB_Result findById(Class tableClass, Object id) {
		String tableName = this.db_adapter.getTableName(tableClass);
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(tableName).append(" where ").append(this.db_adapter.getTableIdName(tableClass)).append(" = ?");
		if (debug && this.getOption().isLog_sql()) {
			log.info("db findById sql: " + sql.toString());
		}
		if (debug && this.getOption().isLog_sqlParams()) {
			log.info("db findById params: " + id);
		}
		PreparedStatement stmt = null;
		try {
			stmt = this.getConn().prepareStatement(sql.toString());
			stmt.setObject(1, id == null ? "" : id);
			DJDBC_Result db_result = new DJDBC_Result(db_adapter, stmt.executeQuery());
			db_result.setClassObj(tableClass);
			return db_result;
		} catch (SQLException e) {
			if (this.getOption().isAutoClose()) {
				this.db_adapter.close();
			}
			RException.run("findById", RException.getStackTraceInfo(e));
		}
		return null;
	}

	@Override
	public IDB_Result executeQuery(String sql) {
		if (debug && this.getOption().isLog_sql()) {
			log.info("db executeQuery sql: " + sql);
		}
		Statement stmt = null;
		try {
			stmt = this.getConn().createStatement();
			return new DJDBC_Result(db_adapter, stmt.executeQuery(sql));
		} catch (SQLException e) {
			if (this.getOption().isAutoClose()) {
				this.db_adapter.close();
			}
			RException.run("executeQuery", RException.getStackTraceInfo(e));
		}
		return null;
	}

	@Override
	public IDB_Result executeQuery(String sql, Object... param) {
		if (debug && this.getOption().isLog_sql()) {
			log.info("db executeQuery sql: " + sql);
		}
		if (debug && this.getOption().isLog_sqlParams() && Check.isValid(param)) {
			StringBuilder parameter = new StringBuilder();
			parameter.append("  || parameter[ ");
			for (int j = 0; j < param.length; j++) {
				parameter.append(j).append(":").append(param[j]).append(", ");
			}
			parameter.append("]");
			log.info("db executeQuery params: " + parameter.toString());
		}
		PreparedStatement stmt = null;
		try {
			stmt = this.getConn().prepareStatement(sql);
			// JDBC placeholders are 1-based, so array index j binds to placeholder j + 1; a null
			// array binds nothing and the SQL runs unparameterised.
			if (param != null) {
				for (int j = 0; j < param.length; j++) {
					stmt.setObject(j + 1, param[j] == null ? "" : param[j]);
				}
			}
			return new DJDBC_Result(db_adapter, stmt.executeQuery());
		} catch (SQLException e) {
			if (this.getOption().isAutoClose()) {
				this.db_adapter.close();
			}
			RException.run("executeQuery", RException.getStackTraceInfo(e));
		}
		return null;
	}

	@Override
	public IDB_Result find(String tableName, String where, Object... param) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(tableName).append(" where ").append(where);
		if (debug && this.getOption().isLog_sql()) {
			log.info("db find sql: " + sql);
		}
		if (debug && this.getOption().isLog_sqlParams() && Check.isValid(param)) {
			StringBuilder parameter = new StringBuilder();
			parameter.append("  || parameter[ ");
			for (int j = 0; j < param.length; j++) {
				parameter.append(j).append(":").append(param[j]).append(", ");
			}
			parameter.append("]");
			log.info("db find params: " + parameter.toString());
		}
		PreparedStatement stmt = null;
		try {
			stmt = this.getConn().prepareStatement(sql.toString());
			if (param != null) {
				for (int j = 0; j < param.length; j++) {
					stmt.setObject(j + 1, param[j] == null ? "" : param[j]);
				}
			}
			return new DJDBC_Result(db_adapter, stmt.executeQuery());
		} catch (SQLException e) {
			if (this.getOption().isAutoClose()) {
				this.db_adapter.close();
			}
			RException.run("find", RException.getStackTraceInfo(e));
		}
		return null;
	}

	@Override
	public IDB_Result find(Class tableClass, String where, Object... param) {
		String tableName = this.db_adapter.getTableName(tableClass);
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(tableName).append(" where ").append(where);
		if (debug && this.getOption().isLog_sql()) {
			log.info("db find sql: " + sql);
		}
		if (debug && this.getOption().isLog_sqlParams() && Check.isValid(param)) {
			StringBuilder parameter = new StringBuilder();
			parameter.append("  || parameter[ ");
			for (int j = 0; j < param.length; j++) {
				parameter.append(j).append(":").append(param[j]).append(", ");
			}
			parameter.append("]");
			log.info("db find params: " + parameter.toString());
		}
		PreparedStatement stmt = null;
		try {
			stmt = this.getConn().prepareStatement(sql.toString());
			if (param != null) {
				for (int j = 0; j < param.length; j++) {
					stmt.setObject(j + 1, param[j] == null ? "" : param[j]);
				}
			}
			DJDBC_Result db_result = new DJDBC_Result(db_adapter, stmt.executeQuery());
			db_result.setClassObj(tableClass);
			return db_result;
		} catch (SQLException e) {
			if (this.getOption().isAutoClose()) {
				this.db_adapter.close();
			}
			RException.run("find", RException.getStackTraceInfo(e));
		}
		return null;
	}

	@Override
	public IDB_Result findAll(String tableName) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(tableName);
		if (debug && this.getOption().isLog_sql()) {
			log.info("db findAll sql: " + sql.toString());
		}
		PreparedStatement stmt = null;
		try {
			stmt = this.getConn().prepareStatement(sql.toString());
			return new DJDBC_Result(db_adapter, stmt.executeQuery());
		} catch (SQLException e) {
			if (this.getOption().isAutoClose()) {
				this.db_adapter.close();
			}
			RException.run("findAll", RException.getStackTraceInfo(e));
		}
		return null;
	}
	
	@Override
	public IDB_Result findAll(String tableName,DBOrder order) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(tableName);
		if(Check.isValid(order) && order.size()>0) {
			sql.append(order.getOrderBySql());
		}
		
		
		if (debug && this.getOption().isLog_sql()) {
			log.info("db findAll sql: " + sql.toString());
		}
		PreparedStatement stmt = null;
		try {
			stmt = this.getConn().prepareStatement(sql.toString());
			return new DJDBC_Result(db_adapter, stmt.executeQuery());
		} catch (SQLException e) {
			if (this.getOption().isAutoClose()) {
				this.db_adapter.close();
			}
			RException.run("findAll", RException.getStackTraceInfo(e));
		}
		return null;
	}

	@Override
	public IDB_Result findBy(String tableName, String column, Object value) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(tableName).append(" where ").append(this.db_adapter.getDbType().h_c(column)).append(" = ?");

		if (debug && this.getOption().isLog_sql()) {
			log.info("db find sql: " + sql.toString());
		}
		if (debug && this.getOption().isLog_sqlParams()) {
			// Logs the column and value in place of a parameter list, since only one value is
			// bound.
			log.info("db find " + column + " = " + value);
		}
		PreparedStatement stmt = null;
		try {
			stmt = this.getConn().prepareStatement(sql.toString());
			stmt.setObject(1, value == null ? "" : value);
			return new DJDBC_Result(db_adapter, stmt.executeQuery());
		} catch (SQLException e) {
			if (this.getOption().isAutoClose()) {
				this.db_adapter.close();
			}
			RException.run("findBy", RException.getStackTraceInfo(e));
		}
		return null;

	}

	
	@Override
	public IDB_Result findBy(String tableName, String column, Object value, DBOrder order) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(tableName).append(" where ").append(this.db_adapter.getDbType().h_c(column)).append(" = ?");
		
		if(Check.isValid(order) && order.size()>0) {
			sql.append(order.getOrderBySql());
		}
		
		
		if (debug && this.getOption().isLog_sql()) {
			log.info("db find sql: " + sql.toString());
		}
		if (debug && this.getOption().isLog_sqlParams()) {
			log.info("db find " + column + " = " + value);
		}
		PreparedStatement stmt = null;
		try {
			stmt = this.getConn().prepareStatement(sql.toString());
			stmt.setObject(1, value == null ? "" : value);
			return new DJDBC_Result(db_adapter, stmt.executeQuery());
		} catch (SQLException e) {
			if (this.getOption().isAutoClose()) {
				this.db_adapter.close();
			}
			RException.run("findBy", RException.getStackTraceInfo(e));
		}
		return null;
	}
	
	@Override
	public IDB_Result findBy(Class tableClass, String column, Object value) {
		StringBuilder sql = new StringBuilder();
		String tableName = this.db_adapter.getTableName(tableClass);
		sql.append("select * from ").append(tableName).append(" where ").append(this.db_adapter.getDbType().h_c(column)).append(" = ?");

		if (debug && this.getOption().isLog_sql()) {
			log.info("db find sql: " + sql.toString());
		}
		if (debug && this.getOption().isLog_sqlParams()) {
			log.info("db find " + column + " = " + value);
		}
		PreparedStatement stmt = null;
		try {
			stmt = this.getConn().prepareStatement(sql.toString());
			stmt.setObject(1, value == null ? "" : value);
			DJDBC_Result db_result = new DJDBC_Result(db_adapter, stmt.executeQuery());
			db_result.setClassObj(tableClass);
			return db_result;
		} catch (SQLException e) {
			if (this.getOption().isAutoClose()) {
				this.db_adapter.close();
			}
			RException.run("findBy", RException.getStackTraceInfo(e));
		}
		return null;
	}
	
	@Override
	public IDB_Result findBy(Class tableClass, String column, Object value, DBOrder order) {
		StringBuilder sql = new StringBuilder();
		String tableName = this.db_adapter.getTableName(tableClass);
		sql.append("select * from ").append(tableName).append(" where ").append(this.db_adapter.getDbType().h_c(column)).append(" = ?");
		
		if(Check.isValid(order) && order.size()>0) {
			sql.append(order.getOrderBySql());
		}
		
		
		if (debug && this.getOption().isLog_sql()) {
			log.info("db find sql: " + sql.toString());
		}
		if (debug && this.getOption().isLog_sqlParams()) {
			log.info("db find " + column + " = " + value);
		}
		PreparedStatement stmt = null;
		try {
			stmt = this.getConn().prepareStatement(sql.toString());
			stmt.setObject(1, value == null ? "" : value);
			DJDBC_Result db_result = new DJDBC_Result(db_adapter, stmt.executeQuery());
			db_result.setClassObj(tableClass);
			return db_result;
		} catch (SQLException e) {
			if (this.getOption().isAutoClose()) {
				this.db_adapter.close();
			}
			RException.run("findBy", RException.getStackTraceInfo(e));
		}
		return null;
	}


	@Override
	public IDB_Result findAll(Class tableClass) {
		String tableName = this.db_adapter.getTableName(tableClass);
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(tableName);
		if (debug && this.getOption().isLog_sql()) {
			log.info("db findAll sql: " + sql.toString());
		}
		PreparedStatement stmt = null;
		try {
			stmt = this.getConn().prepareStatement(sql.toString());
			DJDBC_Result db_result = new DJDBC_Result(db_adapter, stmt.executeQuery());
			db_result.setClassObj(tableClass);
			return db_result;
		} catch (SQLException e) {
			if (this.getOption().isAutoClose()) {
				this.db_adapter.close();
			}
			RException.run("findAll", RException.getStackTraceInfo(e));
		}
		return null;
	}
	
	@Override
	public IDB_Result findAll(Class tableClass,DBOrder order) {
		String tableName = this.db_adapter.getTableName(tableClass);
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(tableName);
		if(Check.isValid(order) && order.size()>0) {
			sql.append(order.getOrderBySql());
		}
		if (debug && this.getOption().isLog_sql()) {
			log.info("db findAll sql: " + sql.toString());
		}
		PreparedStatement stmt = null;
		try {
			stmt = this.getConn().prepareStatement(sql.toString());
			DJDBC_Result db_result = new DJDBC_Result(db_adapter, stmt.executeQuery());
			db_result.setClassObj(tableClass);
			return db_result;
		} catch (SQLException e) {
			if (this.getOption().isAutoClose()) {
				this.db_adapter.close();
			}
			RException.run("findAll", RException.getStackTraceInfo(e));
		}
		return null;
	}
	

	@Override
	public long count(String sql, Object... param) {
		return executeQuery(sql, param).toLong();
	}

	@Override
	public long count(Class tableClass, String where, Object... param) {
		String tableName = this.db_adapter.getTableName(tableClass);
		return executeQuery("select count(*) from " + tableName + " where " + where, param).toLong();
	}

	@Override
	public boolean exist(Class tableClass, String where, Object... param) {
		String tableName = this.db_adapter.getTableName(tableClass);
		Map<String, Object> map = executeQuery("select 1 from " + tableName + " where " + where + " limit 1", param).toMap();
		// The answer rests only on whether toMap produced a map that Check.isValid accepts.
		if (Check.isValid(map)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public IDB_Result page(IPage page, String sql, Object... param) {
		sql = sql + this.db_adapter.getDbType().page(page);
		if (debug && this.getOption().isLog_sql()) {
			log.info("db page sql: " + sql);
		}
		// Unlike the other methods, this checks only that the array is non-null, so an empty array
		// still logs "  || parameter[ ]".
		if (debug && this.getOption().isLog_sqlParams() && param != null) {
			StringBuilder parameter = new StringBuilder();
			if (param != null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < param.length; j++) {
					parameter.append(j).append(":").append(param[j]).append(", ");
				}
				parameter.append("]");
			}
			log.info("db page params: " + parameter.toString());
		}
		PreparedStatement stmt = null;
		try {
			stmt = this.getConn().prepareStatement(sql);
			if (param != null) {
				for (int j = 0; j < param.length; j++) {
					stmt.setObject(j + 1, param[j] == null ? "" : param[j]);
				}
			}
			return new DJDBC_Result(db_adapter, stmt.executeQuery());
		} catch (SQLException e) {
			if (this.getOption().isAutoClose()) {
				this.db_adapter.close();
			}
			RException.run("db page", RException.getStackTraceInfo(e));
		}
		return null;
	}

	@Override
	public IDB_Result page(IPage page, Class tableClass, String where, Object... param) {
		IADB_info iadb_info = SimpleDBInfoFactory.createDBInfo(DBTools.getDataBaseType(this.getConn()), this.db_adapter);
		String tableName = this.db_adapter.getTableName(tableClass);
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(tableName).append(" where ").append(where);
		// The paging clause follows the where text, so the where's placeholders stay first in
		// binding order.
		sql.append(iadb_info.page(page));
		if (debug && this.getOption().isLog_sql()) {
			log.info("db page sql: " + sql);
		}
		if (debug && this.getOption().isLog_sqlParams() && Check.isValid(param)) {
			StringBuilder parameter = new StringBuilder();
			parameter.append("  || parameter[ ");
			for (int j = 0; j < param.length; j++) {
				parameter.append(j).append(":").append(param[j]).append(", ");
			}
			parameter.append("]");
			log.info("db page params: " + parameter.toString());
		}
		PreparedStatement stmt = null;
		try {
			stmt = this.getConn().prepareStatement(sql.toString());
			if (param != null) {
				for (int j = 0; j < param.length; j++) {
					stmt.setObject(j + 1, param[j] == null ? "" : param[j]);
				}
			}
			DJDBC_Result db_result = new DJDBC_Result(db_adapter, stmt.executeQuery());
			db_result.setClassObj(tableClass);
			return db_result;
		} catch (SQLException e) {
			if (this.getOption().isAutoClose()) {
				this.db_adapter.close();
			}
			RException.run("db page", RException.getStackTraceInfo(e));
		}
		return null;
	}

	/**
	 * Reads a paged query's count with autoClose held off, so the page query that follows still
	 * has its connection; the page result closes it. With no rows no page query follows, and the
	 * adapter is closed here as the count's result would have done.
	 */
	private Long countRows(String sql, Object... param) {
		// The caller's setting is saved so it can be restored, and it also decides below whether
		// this method closes the adapter itself.
		boolean autoClose = getOption().isAutoClose();
		getOption().setAutoClose(false);
		Long rows;
		try {
			rows = executeQuery(sql, param).toLong();
		} finally {
			// Restored in finally, so a failing count cannot leave auto-close switched off for
			// later queries.
			getOption().setAutoClose(autoClose);
		}
		// A null or zero count means no page query will follow to close the connection, so it is
		// closed here when auto-close was on.
		if (autoClose && (rows == null || rows <= 0)) {
			this.db_adapter.close();
		}
		return rows;
	}

	@Override
	public DbDataListWrap page(DbDataList dbDataList, SqlQuery sqlQuery) {
		DbDataListWrap dbDataListWrap = null;
		IADB_info iadb_info = SimpleDBInfoFactory.createDBInfo(DBTools.getDataBaseType(this.getConn()), this.db_adapter);
		Long rows = countRows(iadb_info.count(sqlQuery.getSql()), sqlQuery.getParams());
		// With a zero or null count, no page query runs and the wrapper carries only the page.
		if (rows != null && rows > 0) {
			List list = null;
			// Rows are mapped to the list's entity type when one is set; otherwise each row
			// becomes a map.
			if (dbDataList.entity() != null) {
				// intValue keeps only the low 32 bits, so a count above Integer.MAX_VALUE would be
				// stored wrongly.
				dbDataList.setTotalRows(rows.intValue());
				dbDataList.setDataList(this.page(dbDataList.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList(dbDataList.entity()));
			} else {
				dbDataList.setTotalRows(rows.intValue());
				dbDataList.setDataList(this.page(dbDataList.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toMapList());
			}
			// Called after the total and the data are set, since build works from both.
			dbDataList.build();
			dbDataListWrap = new DbDataListWrap(dbDataList);
		} else {
			dbDataListWrap = new DbDataListWrap(dbDataList.getPage());
		}
		return dbDataListWrap;
	}

	@Override
	public DbDataListWrap page(DbDataList dbDataList, Class tableClass, SqlQuery sqlQuery) {
		DbDataListWrap dbDataListWrap = null;
		IADB_info iadb_info = SimpleDBInfoFactory.createDBInfo(DBTools.getDataBaseType(this.getConn()), this.db_adapter);
		Long rows = countRows(iadb_info.count(sqlQuery.getSql()), sqlQuery.getParams());
		if (rows != null && rows > 0) {
			List list = null;
			if (dbDataList.entity() != null) {
				dbDataList.setTotalRows(rows.intValue());
				dbDataList.setDataList(this.page(dbDataList.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList(dbDataList.entity()));
			} else {
				dbDataList.setTotalRows(rows.intValue());
				dbDataList.setDataList(this.page(dbDataList.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList(tableClass));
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
		if (!Check.isValid(condition.getTableName())) {
			tableName = this.db_adapter.getTableName(condition.getTableClass());
		}
		String sql = "";
		sql += " select  " + condition.getSelect();
		sql += " from " + tableName;
		// "where 1=1" lets the where object's SQL be appended as is; with select "id, name", table
		// t and no where or order, the text is " select  id, name from t where 1=1".
		sql += " where 1=1";
		if (Check.isValid(condition.getWhere())) {
			sql += condition.getWhere().getWhereBySql();
		}
		if (Check.isValid(condition.getOrder()) && condition.getOrder().size() > 0) {
			sql += condition.getOrder().getOrderBySql();
		}
		// The bound values come from the where object, or are null when there is no where, in
		// which case nothing is bound.
		SqlQuery sqlQuery = new SqlQuery(sql, Check.isValid(condition.getWhere()) ? condition.getWhere().getValues() : null);

		DbDataListWrap dbDataListWrap = null;
		// The wrapper is built from the condition's page, so its entity decides the third mapping
		// choice below.
		NBDataWrap dbDataList = new NBDataWrap(condition.getPage());
		IADB_info iadb_info = SimpleDBInfoFactory.createDBInfo(DBTools.getDataBaseType(this.getConn()), this.db_adapter);
		Long rows = countRows(iadb_info.count(sqlQuery.getSql()), sqlQuery.getParams());
		if (rows != null && rows > 0) {
			List list = null;
			dbDataList.setTotalRows(rows.intValue());
			// Row type is chosen in this order: the result class, then the wrapper's entity, then
			// the table class, and finally plain toList().
			if (Check.isValid(condition.getResultClass())) {
				dbDataList.setDataList(this.page(dbDataList.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList(condition.getResultClass()));
			} else {
				if (dbDataList.entity() != null) {
					dbDataList.setDataList(this.page(dbDataList.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList(dbDataList.entity()));
				} else {
					if (Check.isValid(condition.getTableClass())) {
						dbDataList.setDataList(this.page(dbDataList.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList(condition.getTableClass()));
					} else {
						dbDataList.setDataList(this.page(dbDataList.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList());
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

	@Override
	public DbDataListWrap page(NBPage page, SqlQuery sqlQuery) {
		DbDataListWrap dbDataListWrap = null;
		Long rows = countRows(this.db_adapter.getDbType().count(sqlQuery.getSql()), sqlQuery.getParams());
		if (rows != null && rows > 0) {
			List list = null;
			if (page.entity() != null) {
				// NBPageBuild gathers the total and the rows, and page.build turns them into the
				// wrapper.
				NBPageBuild build = new NBPageBuild();
				build.setTotalRows(rows.intValue());
				build.setDataList(this.page(page.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList(page.entity()));
				dbDataListWrap = page.build(build);
			} else {
				NBPageBuild build = new NBPageBuild();
				build.setTotalRows(rows.intValue());
				build.setDataList(this.page(page.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList());
				dbDataListWrap = page.build(build);
			}
		} else {
			dbDataListWrap = new DbDataListWrap(page.getPage());
		}
		return dbDataListWrap;
	}

	@Override
	public DbDataListWrap singleTablePage(NBPage page) {
		DbDataListWrap dbDataListWrap = null;
		String sql = "";
		sql += " SELECT  *";
		sql += " FROM " + this.db_adapter.getTableName(page.entity());
		sql += " WHERE 1=1";
		SqlQuery sqlQuery = new SqlQuery(sql, null);
		Long rows = countRows(this.db_adapter.getDbType().count(sqlQuery.getSql()), sqlQuery.getParams());
		if (rows != null && rows > 0) {
			List list = null;
			if (page.entity() != null) {
				NBPageBuild build = new NBPageBuild();
				build.setTotalRows(rows.intValue());
				build.setDataList(this.page(page.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList(page.entity()));
				dbDataListWrap = page.build(build);
			} else {
				NBPageBuild build = new NBPageBuild();
				build.setTotalRows(rows.intValue());
				build.setDataList(this.page(page.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList());
				dbDataListWrap = page.build(build);
			}
		} else {
			dbDataListWrap = new DbDataListWrap(page.getPage());
		}
		return dbDataListWrap;
	}

	@Override
	public DbDataListWrap singleTablePage(NBPage page, String where, Object... param) {
		DbDataListWrap dbDataListWrap = null;
		String sql = "";
		sql += " SELECT  *";
		sql += " FROM " + this.db_adapter.getTableName(page.entity());
		sql += " WHERE ";
		sql += where;
		SqlQuery sqlQuery = new SqlQuery(sql, param);
		Long rows = countRows(this.db_adapter.getDbType().count(sqlQuery.getSql()), sqlQuery.getParams());
		if (rows != null && rows > 0) {
			List list = null;
			if (page.entity() != null) {
				NBPageBuild build = new NBPageBuild();
				build.setTotalRows(rows.intValue());
				build.setDataList(this.page(page.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList(page.entity()));
				dbDataListWrap = page.build(build);
			} else {
				NBPageBuild build = new NBPageBuild();
				build.setTotalRows(rows.intValue());
				build.setDataList(this.page(page.getPage(), sqlQuery.getSql(), sqlQuery.getParams()).toList());
				dbDataListWrap = page.build(build);
			}
		} else {
			dbDataListWrap = new DbDataListWrap(page.getPage());
		}
		return dbDataListWrap;
	}

}

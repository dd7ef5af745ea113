/*
 * Runs JDBC write operations against the connection held by an IDB_Adapter: single-column updates,
 * updates that add to or subtract from a column, reflective inserts and updates of annotated
 * objects, inserts from column arrays, deletes, batches and map-based statements. Each statement
 * method builds SQL text, taking table and id names from the adapter and passing column names
 * through the adapter's getDbType().h_c. It then logs when enabled, prepares the statement, binds
 * values in placeholder order and returns the driver's row count or generated key. On SQLException
 * it rolls back if the connection is not in auto-commit mode and the options request it, closes
 * the adapter if auto-close is set, and passes the stack trace to RException.run before returning
 * a failure value. Each finally block closes the statement and, under auto-close, calls
 * db_adapter.close() again, so with auto-close on every call ends with an adapter close whether it
 * succeeded or failed.
 */
package top.ellenor.db.helper.mybatis;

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
 * Keeps no per-call state of its own. Every connection, option, table name, id name and dialect
 * lookup goes through db_adapter when the call runs.
 */
public class DMybatis_Update implements IDB_Update {
	private static final Logger log = LoggerFactory.getLogger("DMybatis_Update");



	/**
	 * Stores the adapter without checking it, so a null adapter surfaces as a NullPointerException
	 * on the first method that uses it.
	 */
	public DMybatis_Update( IDB_Adapter db_adapter ) {
		super();
		this.db_adapter = db_adapter;
	}
	/**
	 * The single source of the connection, the options and the table metadata. Subclasses in the
	 * package can reach it because it is protected.
	 */
	protected IDB_Adapter db_adapter;
	
	/**
	 * Re-read from the adapter on every call, so option changes made on the adapter take effect on
	 * the next statement.
	 */
	private IDB_option getOption() {
		return db_adapter.getDB_option();
	}
	/**
	 * Also fetched fresh each time. The catch blocks call it again for getAutoCommit and rollback,
	 * so they act on whatever connection the adapter returns at that moment.
	 */
	private Connection getConn() {
		return db_adapter.getConnection();
	}
	/**
	 * Global static switch shared by all instances. Logging happens only when this is true and the
	 * matching option flag (isLog_sql or isLog_sqlParams) is also true.
	 */
	public static boolean debug=true;
	
	
	



	/**
	 * Builds the where condition from the adapter's id column for the class. For example, id
	 * column uid and id "5" give "... where uid=?" with "5" bound after the value.
	 */
	@Override
	public int executeUpdateSingleColumnById(Class tableClass, String column, Object value, String id) {
		String tableName = db_adapter.getTableName(tableClass);
		return executeUpdateSingleColumn(tableName, column, value, db_adapter.getTableIdName(tableClass) + "=?", id);
	}
	/**
	 * Uses the literal column name "id" in the where clause, unlike the Class overload, which asks
	 * the adapter for the id column.
	 */
	@Override
	public int executeUpdateSingleColumnById(String tableName, String column, Object value, String id) {
		return executeUpdateSingleColumn(tableName, column, value, "id=?", id);
	}
	/**
	 * Unpacks the SqlQuery into its SQL and parameter array and uses the parameterised path, so
	 * null parameters are bound as empty strings.
	 */
	@Override
	public int executeUpdate(SqlQuery sqlQuery) {
		return executeUpdate(sqlQuery.getSql(), sqlQuery.getParams());
	}
	/**
	 * Executes the text as it is through a plain Statement with no binding, so the string must be
	 * complete. The map-based methods at the end of the class rely on this. Returns the affected
	 * row count, or -1 if RException.run returns normally.
	 */
	@Override
	public int executeUpdate(String sql) {
		if (debug)
			if (getOption().isLog_sql()) {		
			log.info("db executeUpdate sql: "+sql);
		}
		// Starts as null so the finally block can tell whether createStatement succeeded before
		// closing.
		Statement stmt=null;
		try {
			stmt = getConn().createStatement();		
			return  stmt.executeUpdate(sql);
		} catch (SQLException e) {
			// Rolls back only when the connection is in manual-commit mode and isAutoRollback is
			// set. If the rollback itself fails, the trace passed on is the original exception e,
			// not e1.
			try {
				if (!getConn().getAutoCommit()) 
					if (getOption().isAutoRollback()) {
						getConn().rollback();
					}
			} catch (SQLException e1) {
				RException.run("executeUpdate",RException.getStackTraceInfo(e));
			}
			// Under auto-close the adapter is closed here and again in the finally block.
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
			// Reports the failure through RException.run. The -1 is returned only if that call
			// does not throw.
			RException.run("executeUpdate",RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				RException.run("executeUpdate",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
		}
	}



	/**
	 * Binds params to placeholders 1..n in order and substitutes the empty string for any null
	 * element. For example, ("a", null) becomes setObject(1, "a") and setObject(2, ""). A null
	 * array binds nothing.
	 */
	@Override
	public int executeUpdate(String sql, Object ... param) {
		if (debug)
			if (getOption().isLog_sql()) {	
			log.info("db executeUpdate sql: "+sql);
		}
		if (debug)
			if (getOption().isLog_sqlParams()) {	
			// Builds a log line of the form "  || parameter[ 0:a, 1:null, ]". The raw values are
			// shown, before null is replaced by "".
			StringBuilder parameter = new StringBuilder();
			if (param != null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < param.length; j++) {
					parameter.append(j).append(":").append(param[j]).append(", ");
				}
				parameter.append("]");
			}		
			log.info("DB_JDBC executeUpdate params: " + parameter.toString());
		}
		
		PreparedStatement stmt = null;

		try {
			stmt   = getConn().prepareStatement(sql);
			if (param != null) {
				for (int j = 0; j < param.length; j++) {
					stmt.setObject(j + 1, param[j] == null ? "" : param[j]);
				}
			}
			return  stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if (!getConn().getAutoCommit())
					if (getOption().isAutoRollback()) {
						getConn().rollback();
					}
			} catch (SQLException e1) {
				RException.run("executeUpdate",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
			RException.run("executeUpdate",RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				RException.run("executeUpdate",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
		}
	}



	/**
	 * Runs many parameter sets through one prepared statement as a JDBC batch. Only
	 * sql[0].getSql() is prepared, so every element must share that SQL text and contribute only
	 * its params. The array must hold at least one element, because sql[0] is read before any
	 * check. Returns one count per element, or null on failure.
	 */
	@Override
	public int[] executeUpdateMultiple(SqlQuery[] sql) {
		if (debug)
			if (getOption().isLog_sql()) {
			log.info("DB_JDBC executeUpdateMultiple "+sql[0].getSql());
		}
		if (debug)
			if (getOption().isLog_sqlParams()) {	
			StringBuilder parameter = new StringBuilder();
			parameter.append("parameter : \n");
			for (int i = 0; i < sql.length; i++) {
				parameter.append(" "+i).append(" [ ");
				for (int j = 0; sql[i].getParams() != null && j < sql[i].getParams().length; j++) {
					parameter.append(j).append(":").append(sql[i].getParams()[j]).append(", ");
				}
				parameter.append("]\n");
			}		
			log.info("DB_JDBC executeUpdateMultiple "+sql+parameter.toString());
		}
		
		
		PreparedStatement stmt = null;
		// Sized to the input so that each batch result can be copied to the positions of the
		// elements it executed.
		int[] rows = new int[sql.length];
		try {
			// Prepared once before the loop. Every addBatch afterwards reuses this statement with
			// new bound values.
			stmt   = getConn().prepareStatement(sql[0].getSql());

			// Unless Check.isValid accepts the array, nothing is batched and the all-zero rows
			// array is returned.
			if (Check.isValid(sql)) {
				for (int i = 0; i < sql.length; i++) {			
					if (sql[i].getParams() != null) 
						if (sql[i].getParams().length > 0) {
							for (int j = 0; j < sql[i].getParams().length; j++) {
								// Null parameters become empty strings, as in
								// executeUpdate(String, Object...). Slots are numbered from 1
								// within each element.
								stmt.setObject(j + 1, sql[i].getParams()[j] == null ? "" : sql[i].getParams()[j]);
							}
						}
					stmt.addBatch();
					// flush every 1000 rows and at the last row
					if ((i != 0 && i % 1000 == 0) || (i == (sql.length - 1))) {
						int[] batch = stmt.executeBatch();
						// Places each batch's counts at the indices of the elements it covered.
						// With 2500 elements, the flush at i=1000 returns 1001 counts copied from
						// 0. The flush at i=2000 returns 1000 counts copied from 1001. The last
						// flush at i=2499 returns 499 counts copied from 2001.
						System.arraycopy(batch, 0, rows, i + 1 - batch.length, batch.length);
					}
				}
			}
			return rows;
		} catch (SQLException e) {
			try {
				if (!getConn().getAutoCommit()) 
					if (getOption().isAutoRollback()) {
						getConn().rollback();
					}
			} catch (SQLException e1) {
				RException.run("executeUpdateMultiple",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
			RException.run("executeUpdateMultiple",RException.getStackTraceInfo(e));
			// This method signals failure with null, unlike the int methods, which return -1.
			return null;
		}finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				RException.run("executeUpdateMultiple",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
		}
	}



	/**
	 * Produces "update <table> set <col>=? where <where>". The value takes slot 1 and the caller's
	 * where params take slots from 2. The where text is appended verbatim, so its placeholders
	 * must match param in number and order.
	 */
	@Override
	public int executeUpdateSingleColumn(String tableName, String column, Object value, String where, String... param) {
		String sql = "update " + tableName + " set " + db_adapter.getDbType().h_c(column) + "=? where " + where;
		if (debug)
			if (getOption().isLog_sql()) {			
			log.info("db executeUpdateSingleColumn sql: " + sql);
		}
		if (debug)
			if (getOption().isLog_sqlParams()) {
			StringBuilder parameter = new StringBuilder();
			if (param != null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < param.length; j++) {
					parameter.append(j).append(":").append(param[j]).append(", ");
				}
				parameter.append("]");
			}
			// Logs the value directly in front of the where params, with no separator.
			log.info("db executeUpdateSingleColumn params: " +value +""+ parameter.toString());
		}
		
		PreparedStatement stmt = null;
		try {
			stmt = getConn().prepareStatement(sql);
			// The new value is bound as given, so a null value sets the column to SQL NULL. Only
			// the where params get the empty-string substitution.
			stmt.setObject(1, value);
			if (param != null) {
				for (int j = 0; j < param.length; j++) {
					// The offset is 2 because slot 1 already holds the value. For example, where
					// "a=? and b=?" with ("x","y") binds "x" to slot 2 and "y" to slot 3.
					stmt.setObject(j + 2, param[j] == null ? "" : param[j]);
				}
			}
			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if (!getConn().getAutoCommit()) 
					if (getOption().isAutoRollback()) {
						getConn().rollback();
					}
			} catch (SQLException e1) {
				RException.run("executeUpdateSingleColumn",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
			RException.run("executeUpdateSingleColumn",RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				RException.run("executeUpdateSingleColumn",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
		}
	}



	/**
	 * Resolves the table name from the class through the adapter and delegates. The where text and
	 * params pass through unchanged.
	 */
	@Override
	public int executeUpdateSingleColumn(Class tableClass, String column, Object value, String where,
			String... param) {
		String tableName = db_adapter.getTableName(tableClass);
		return executeUpdateSingleColumn(tableName, column, value, where, param);
	}



	/**
	 * Increments a column in place in the database instead of reading and rewriting it. The SQL
	 * has the form "update t set c= c + ? where ...".
	 */
	@Override
	public int executeUpdateSingleColumnAdd(String tableName, String column, BigDecimal value, String where, String... param) {
		// For example, column balance with value 5 and where "id=?" gives "update t set <balance>=
		// <balance> + ? where id=?", with 5 bound to slot 1.
		String sql = "update " + tableName + " set " + db_adapter.getDbType().h_c(column) + "= "+db_adapter.getDbType().h_c(column) +" + ? where " + where;
		if (debug)
			if (getOption().isLog_sql()) {			
			log.info("db executeUpdateSingleColumnAdd sql: " + sql);
		}
		if (debug)
			if (getOption().isLog_sqlParams()) {	
			StringBuilder parameter = new StringBuilder();
			// Wraps the value in " _ " markers so it stands apart from the where params in the
			// log.
			parameter.append(" _ ").append(value).append (" _ ");
			if (param != null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < param.length; j++) {
					parameter.append(j).append(":").append(param[j]).append(", ");
				}
				parameter.append("]");
			}
			log.info("db executeUpdateSingleColumnAdd params: " + parameter.toString());
		}
		
		PreparedStatement stmt = null;
		try {
			stmt = getConn().prepareStatement(sql);
			// The BigDecimal amount always takes slot 1, and the where params follow from slot 2.
			stmt.setObject(1, value);
			if (param != null) {
				for (int j = 0; j < param.length; j++) {
					stmt.setObject(j + 2, param[j] == null ? "" : param[j]);
				}
			}
			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if (!getConn().getAutoCommit()) 
					if (getOption().isAutoRollback()) {
						getConn().rollback();
					}
			} catch (SQLException e1) {
				RException.run("executeUpdateSingleColumn",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
			RException.run("executeUpdateSingleColumn",RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				RException.run("executeUpdateSingleColumn",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
		}
	}



	/**
	 * Class-based form of the add update. The table name comes from the adapter.
	 */
	@Override
	public int executeUpdateSingleColumnAdd(Class tableClass, String column, BigDecimal value, String where, String... param) {
		String tableName = db_adapter.getTableName(tableClass);
		return executeUpdateSingleColumnAdd(tableName, column, value, where, param);
	}



	/**
	 * Mirror of the add update with "-" in place of "+". For example, value 3 on stock gives
	 * "<stock>= <stock> - ?".
	 */
	@Override
	public int executeUpdateSingleColumnSubtract(String tableName, String column, BigDecimal value, String where, String... param) {
		String sql = "update " + tableName + " set " + db_adapter.getDbType().h_c(column) + "= "+db_adapter.getDbType().h_c(column) +" - ? where " + where;
		if (debug)
			if (getOption().isLog_sql()) {	
			log.info("db executeUpdateSingleColumnSubtract sql: " + sql);
		}
		if (debug)
			if (getOption().isLog_sqlParams()) {	
			StringBuilder parameter = new StringBuilder();
			parameter.append(" _ ").append(value).append (" _ ");
			if (param != null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < param.length; j++) {
					parameter.append(j).append(":").append(param[j]).append(", ");
				}
				parameter.append("]");
			}
			log.info("db executeUpdateSingleColumnSubtract params: " + parameter.toString());
		}
		
		PreparedStatement stmt = null;
		try {
			stmt = getConn().prepareStatement(sql);
			stmt.setObject(1, value);
			if (param != null) {
				for (int j = 0; j < param.length; j++) {
					stmt.setObject(j + 2, param[j] == null ? "" : param[j]);
				}
			}
			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if (!getConn().getAutoCommit()) 
					if (getOption().isAutoRollback()) {
						getConn().rollback();
					}
			} catch (SQLException e1) {
				RException.run("executeUpdateSingleColumn",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
			RException.run("executeUpdateSingleColumn",RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				RException.run("executeUpdateSingleColumn",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
		}
	}



	/**
	 * Class-based form of the subtract update. The table name comes from the adapter.
	 */
	@Override
	public int executeUpdateSingleColumnSubtract(Class tableClass, String column, BigDecimal value, String where, String... param) {
		String tableName = db_adapter.getTableName(tableClass);
		return executeUpdateSingleColumnSubtract(tableName, column, value, where, param);
	}


	/**
	 * Inserts one row built from the object's mapped fields. The column names are the keys of the
	 * adapter's field map. Fields whose empty id has a generator get a new id, which is also
	 * written back into obj. Returns the row count, or -1 on failure.
	 */
	@Override
	public int insert(final Object obj) {
		// A fresh default filter. Only its mode is consulted here, to decide whether null fields
		// are left out.
		DB_PropertyFilter filter = new DB_PropertyFilter();
		String tableName = db_adapter.getTableName(obj.getClass());
		// Each map key is used as the SQL column name, and its Field is used to read the value
		// from obj.
		Map<String, Field> fieldMap = db_adapter.getFields(obj.getClass());
		List<Object> objects = new ArrayList<>();

		StringBuilder sql = new StringBuilder("INSERT INTO " + tableName + " (");

		int i = 0;
		StringBuilder sql_key = new StringBuilder();
		StringBuilder sql_value = new StringBuilder();
		for (Map.Entry<String, Field> entry : fieldMap.entrySet()) {
			Object o = null;
			try {
				// Allows private fields to be read and, for id generation, written.
				entry.getValue().setAccessible(true);
				o = entry.getValue().get(obj);
				Field field = entry.getValue();
				// generate an id for an empty id field whose annotation names a generator
				if (!Check.isValid(o)) {
					DBA_Id dba_id = entry.getValue().getAnnotation(DBA_Id.class);
					if (Check.isValid(dba_id)) {
						if (!dba_id.type().equals(Null.class)) {
							// The annotation's type must be an IdGen with a no-argument
							// constructor. Instantiation failures land in the
							// InstantiationException handler below, and the column then keeps its
							// empty value. The new id is stored in obj before being read back, so
							// the caller sees it after the insert.
							IdGen idGen = (IdGen) dba_id.type().newInstance();
							String id = idGen.getUUID();
							field.set(obj, id);
							o = field.get(obj);
						}
					}
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}

			boolean b = true;
			// Only the "filterEmpty" mode drops null fields. In any other mode a null is bound and
			// the column is set to NULL.
			if (filter.getMode().equals("filterEmpty")) {
				if (o == null) {
					b = false;
				}
			}

			

			// The column name, the placeholder and the value are appended in the same branch, so
			// they stay aligned. i only decides whether a comma is needed. For example, columns a
			// and b give "(a,b) VALUES ( ?,?)".
			if (b) {
				if (i == 0) {
					sql_key.append(db_adapter.getDbType().h_c((  entry.getKey())));
					sql_value.append("?");
				} else {
					sql_key.append(",").append(db_adapter.getDbType().h_c((  entry.getKey())));
					sql_value.append(",?");
				}

				// DBTools.getSqlBeanVal turns the field value into the object that is bound, so
				// the SQL sees its result rather than the raw field.
				objects.add(DBTools.getSqlBeanVal(entry.getValue(), o));
				i++;
			}
		}
		// If no field survives the filtering, the statement becomes "INSERT INTO t () VALUES ( )".
		sql.append(sql_key);
		sql.append(") VALUES ( ");
		sql.append(sql_value);
		i = 0;
		sql.append(")");
		if (debug)
			if (getOption().isLog_sql()) {			
			log.info("db insert sql: " + sql);
		}
		if (debug)
			if (getOption().isLog_sqlParams()) {
			StringBuilder parameter = new StringBuilder();
			if (objects != null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < objects.size(); j++) {
					parameter.append(j).append(":").append(objects.get(j)).append(", ");
				}
				parameter.append("]");
			}
			log.info("db insert params: " + parameter.toString());
		}
		
		PreparedStatement stmt = null;

		try {
			stmt = getConn().prepareStatement(sql.toString());
			
			int x = 1;
			// Binds in list order, which matches the order of the placeholders built above.
			for (Object c : objects) {
				stmt.setObject(x++, c);
			}

			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if (!getConn().getAutoCommit()) 
					if (getOption().isAutoRollback()) {
						getConn().rollback();
					}
			} catch (SQLException e1) {
				RException.run("insert",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
			RException.run("insert",RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				RException.run("insert",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
		}
	}



	/**
	 * Filtered form of insert. An include set keeps only the listed fields, an exclude set removes
	 * the listed ones, and a null filter drops nulls. Id generation for empty generated ids runs
	 * as in insert(Object).
	 */
	@Override
	public int insert(final Object obj, DB_PropertyFilter filter) {
		String tableName = db_adapter.getTableName(obj.getClass());
		Map<String, Field> fieldMap = db_adapter.getFields(obj.getClass());
		List<Object> objects = new ArrayList<>();

		StringBuilder sql = new StringBuilder("INSERT INTO " + tableName + " (");
		Map<String, String> map = null;
		Map<String, String> map_Includes = null;
		boolean b_Includes = false;

		// Only exclusions that Check.isValid accepts become a lookup map. Otherwise map stays null
		// and the exclusion step is skipped.
		if (Check.isValid(filter)) {
			if (Check.isValid(filter.getExcludes())) {
				map = setToMap(filter.getExcludes());
			}
		}

		// The b_Includes flag records that an include set is present, so an unlisted field is
		// skipped.
		if (Check.isValid(filter)) {
			if (Check.isValid(filter.getIncludes())) {
				map_Includes = setToMap(filter.getIncludes());
				b_Includes = true;
			}
		}

		int i = 0;
		StringBuilder sql_key = new StringBuilder();
		StringBuilder sql_value = new StringBuilder();
		for (Map.Entry<String, Field> entry : fieldMap.entrySet()) {
			Object o = null;
			Field field = entry.getValue();
			// Called outside the try, so a failure to make the field accessible is not caught by
			// the handlers below.
			field.setAccessible(true);
			try {
				o = field.get(obj);

				// Id generation runs before the include and exclude checks. A generated id is
				// therefore written into obj even when the id column is then filtered out of the
				// insert.
				if (!Check.isValid(o)) {
					DBA_Id dba_id = entry.getValue().getAnnotation(DBA_Id.class);
					if (Check.isValid(dba_id)) {
						if (!dba_id.type().equals(Null.class)) {
							IdGen idGen = (IdGen) dba_id.type().newInstance();
							String id = idGen.getUUID();
							field.set(obj, id);
							o = field.get(obj);
						}
					}
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}

			// Fields are matched by the DBA_TableField value when one is set, and otherwise by the
			// Java field name, while the SQL column comes from the map key. A field userName
			// annotated "user_name" must be listed as "user_name".
			if (b_Includes) {
				String fieldName = field.getName();
				DBA_TableField dBA_TableField = entry.getValue().getAnnotation(DBA_TableField.class);
				if (Check.isValid(dBA_TableField)) {
					if (Check.isValid(dBA_TableField.value())) {
						fieldName = dBA_TableField.value();
					}
				}

				String v = map_Includes.get(fieldName);
				if (!Check.isValid(v)) {
					continue;
				}
			}

			// Exclusion runs after inclusion, so a name present in both sets is dropped.
			if (Check.isValid(map)) {
				String fieldName = field.getName();
				DBA_TableField dBA_TableField = entry.getValue().getAnnotation(DBA_TableField.class);
				if (Check.isValid(dBA_TableField)) {
					if (Check.isValid(dBA_TableField.value())) {
						fieldName = dBA_TableField.value();
					}
				}

				String v = map.get(fieldName);
				if (Check.isValid(v)) {
					continue;
				}
			}

			boolean b = true;
			// A null filter drops null values. A valid filter drops them only in "filterEmpty"
			// mode, and otherwise binds them as NULL.
			if (!Check.isValid(filter) || filter.getMode().equals("filterEmpty")) {
				if (o == null) {
					b = false;
				}
			}

			

			if (b) {
				if (i == 0) {
					sql_key.append(db_adapter.getDbType().h_c((entry.getKey())));
					sql_value.append("?");
				} else {
					sql_key.append(",").append(db_adapter.getDbType().h_c((  entry.getKey())));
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
		if (debug)
			if (getOption().isLog_sql()) {			
			log.info("db insert sql: " + sql);
		}
		if (debug)
			if (getOption().isLog_sqlParams()) {	
			StringBuilder parameter = new StringBuilder();
			if (objects != null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < objects.size(); j++) {
					parameter.append(j).append(":").append(objects.get(j)).append(", ");
				}
				parameter.append("]");
			}
			log.info("db insert params: " + parameter.toString());
		}
		
		PreparedStatement stmt = null;

		try {
			stmt  = getConn().prepareStatement(sql.toString());
			
			int x = 1;
			for (Object c : objects) {
				stmt.setObject(x++, c);
			}

			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if (!getConn().getAutoCommit()) 
					if (getOption().isAutoRollback()) {
						getConn().rollback();
					}
			} catch (SQLException e1) {
				RException.run("insert",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
			RException.run("insert",RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				RException.run("insert",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
		}
	}



	/**
	 * Updates every mapped column except the id, matching the row by the object's id value. The
	 * SQL has the form "UPDATE  t SET a=? ,b=? where <id> = ?" and the id is bound last.
	 */
	@Override
	public int update(final Object obj) {
		DB_PropertyFilter filter = new DB_PropertyFilter();
		String tableName = db_adapter.getTableName(obj.getClass());
		Map<String, Field> fieldMap = db_adapter.getFields(obj.getClass());
		List<Object> objects = new ArrayList<>();

		StringBuilder sql = new StringBuilder("UPDATE  ").append(tableName).append(" SET ");
		// The id name is compared with the field map keys so that the id column never appears in
		// the SET list.
		String idName = db_adapter.getIdName(obj.getClass());

		Object idValue = null;
		try {
			// If reading the id fails, idValue stays null. "= ?" bound to NULL matches no row in
			// SQL, so the update then affects 0 rows.
			Field field = db_adapter.getIdField(obj.getClass());

			field.setAccessible(true);
			idValue = field.get(obj);

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		int i = 0;
		for (Map.Entry<String, Field> entry : fieldMap.entrySet()) {
			// The id column is skipped only when an id name exists. Without one, every field goes
			// into SET, and the where clause is still built from idName.
			if (Check.isValid(idName)) {
				if (entry.getKey().equals(idName))
					continue;
			}

			Object o = null;
			try {
				entry.getValue().setAccessible(true);
				o = entry.getValue().get(obj);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			boolean b = true;
			// For example, with columns id, name and age, name "x" and age null, "filterEmpty"
			// mode gives "UPDATE  t SET name=? where id = ?" with ("x", idValue).
			if (filter.getMode().equals("filterEmpty")) {
				if (o == null) {
					b = false;
				}
			}

			

			if (b) {
				if (i == 0) {
					sql.append(db_adapter.getDbType().h_c((entry.getKey())));
					sql.append("=?");
				} else {
					// Every column after the first is preceded by " ," so the list reads "a=?
					// ,b=?".
					sql.append(" ," + db_adapter.getDbType().h_c((   entry.getKey())));
					sql.append("=?");
				}
				objects.add(DBTools.getSqlBeanVal(entry.getValue(), o));
				i++;
			}
		}
		sql.append(" where " + db_adapter.getDbType().h_c((   idName)) + " = ?");
		if (debug)
			if (getOption().isLog_sql()) {			
			log.info("db update sql: " + sql);
		}
		if (debug)
			if (getOption().isLog_sqlParams()) {	
			StringBuilder parameter = new StringBuilder();
			if (objects != null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < objects.size(); j++) {
					parameter.append(j).append(":").append(objects.get(j)).append(", ");
				}
				// The id is appended to the log at index objects.size(), which is where it is
				// bound.
				parameter.append(objects.size()).append(":").append(idValue);
				parameter.append("]");
			}
			log.info("db update params: " + parameter.toString());
		}
		
		
		PreparedStatement stmt = null;

		try {
			stmt   = getConn().prepareStatement(sql.toString());
			int x = 1;

			for (int y = 0; y < objects.size(); y++) {
				stmt.setObject(x++, objects.get(y));
			}

			// The id takes the slot after all the SET values, to fill the single placeholder in
			// the where clause.
			stmt.setObject(x++, idValue);

			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if (!getConn().getAutoCommit()) 
					if (getOption().isAutoRollback()) {
						getConn().rollback();
					}
			} catch (SQLException e1) {
				RException.run("update",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
			RException.run("update",RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				RException.run("update",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
		}
	}



	/**
	 * Filtered form of update(Object). It uses the same include and exclude rules as
	 * insert(Object, DB_PropertyFilter), matches on the id and never touches the id column.
	 */
	@Override
	public int update(final Object obj, DB_PropertyFilter filter) {
		String tableName = db_adapter.getTableName(obj.getClass());
		Map<String, Field> fieldMap = db_adapter.getFields(obj.getClass());
		List<Object> objects = new ArrayList<>();

		StringBuilder sql = new StringBuilder("UPDATE  ").append(tableName).append(" SET ");
		String idName = db_adapter.getIdName(obj.getClass());

		Object idValue = null;
		Map<String, String> map_Includes = null;
		boolean b_Includes = false;

		// Includes are resolved before the id is read. The order does not matter because neither
		// step depends on the other.
		if (Check.isValid(filter)) {
			if (Check.isValid(filter.getIncludes())) {
				map_Includes = setToMap(filter.getIncludes());
				b_Includes = true;
			}
		}

		try {
			Field field = db_adapter.getIdField(obj.getClass());
			field.setAccessible(true);
			idValue = field.get(obj);

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// Exclusions are built into a map only when the filter is valid and its exclusions pass
		// Check.isValid.
		Map<String, String> map = null;
		if (Check.isValid(filter)) {
			if (Check.isValid(filter.getExcludes())) {
				map = setToMap(filter.getExcludes());
			}
		}

		int i = 0;
		for (Map.Entry<String, Field> entry : fieldMap.entrySet()) {
			if (Check.isValid(idName)) {
				if (entry.getKey().equals(idName))
					continue;
			}

			Object o = null;
			Field field = entry.getValue();
			// Called outside the try, as in the filtered insert, so only the read itself is
			// guarded.
			field.setAccessible(true);
			try {
				o = field.get(obj);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			// Matches on the DBA_TableField value or the Java field name, not on the map key used
			// as the SQL column.
			if (b_Includes) {
				String fieldName = field.getName();
				DBA_TableField dBA_TableField = entry.getValue().getAnnotation(DBA_TableField.class);
				if (Check.isValid(dBA_TableField)) {
					if (Check.isValid(dBA_TableField.value())) {
						fieldName = dBA_TableField.value();
					}
				}

				String v = map_Includes.get(fieldName);
				if (!Check.isValid(v)) {
					continue;
				}
			}

			if (Check.isValid(map)) {
				String fieldName = field.getName();
				DBA_TableField dBA_TableField = entry.getValue().getAnnotation(DBA_TableField.class);
				if (Check.isValid(dBA_TableField)) {
					if (Check.isValid(dBA_TableField.value())) {
						fieldName = dBA_TableField.value();
					}
				}

				String v = map.get(fieldName);
				if (Check.isValid(v)) {
					continue;
				}
			}

			boolean b = true;
			// A null filter drops nulls. With a valid filter, nulls are kept unless the mode is
			// "filterEmpty".
			if (!Check.isValid(filter) || filter.getMode().equals("filterEmpty")) {
				if (o == null) {
					b = false;
				}
			}

			

			if (b) {
				if (i == 0) {
					sql.append(db_adapter.getDbType().h_c((entry.getKey())));
					sql.append("=?");
				} else {
					sql.append(" ," + db_adapter.getDbType().h_c(( entry.getKey())));
					sql.append("=?");
				}
				objects.add(DBTools.getSqlBeanVal(entry.getValue(), o));
				i++;
			}
		}
		sql.append(" where " + db_adapter.getDbType().h_c(( idName)) + " = ?");
		if (debug)
			if (getOption().isLog_sql()) {			
			log.info("db update sql: " + sql);
		}
		if (debug)
			if (getOption().isLog_sqlParams()) {	
			StringBuilder parameter = new StringBuilder();
			if (objects != null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < objects.size(); j++) {
					parameter.append(j).append(":").append(objects.get(j)).append(", ");
				}
				parameter.append(objects.size()).append(":").append(idValue);
				parameter.append("]");
			}
			log.info("db update params: " + parameter.toString());
		}
		

		PreparedStatement stmt = null;

		try {
			stmt = getConn().prepareStatement(sql.toString());
			int x = 1;

			for (int y = 0; y < objects.size(); y++) {
				stmt.setObject(x++, objects.get(y));
			}

			// The id value fills the final "= ?" placeholder after all the SET values.
			stmt.setObject(x++, idValue);

			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if (!getConn().getAutoCommit()) 
					if (getOption().isAutoRollback()) {
						getConn().rollback();
					}
			} catch (SQLException e1) {
				RException.run("update",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
			RException.run("update",RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				RException.run("update",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
		}
	}



	/**
	 * Filtered update with a caller-supplied where clause in place of the id match. The id column
	 * is still excluded from SET, and the id value is read only to be shown in the log.
	 */
	@Override
	public int update(final Object obj, DB_PropertyFilter filter, String where, Object... value) {
		String tableName = db_adapter.getTableName(obj.getClass());
		Map<String, Field> fieldMap = db_adapter.getFields(obj.getClass());
		List<Object> objects = new ArrayList<>();

		StringBuilder sql = new StringBuilder("UPDATE  ").append(tableName).append(" SET ");
		String idName = db_adapter.getIdName(obj.getClass());

		// Read only for the parameter log. The statement binds just the SET values and the values
		// passed in value.
		Object idValue = null;
		try {
			Field field = db_adapter.getIdField(obj.getClass());
			field.setAccessible(true);
			idValue = field.get(obj);

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		Map<String, String> map = null;
		if (Check.isValid(filter)) {
			if (Check.isValid(filter.getExcludes())) {
				map = setToMap(filter.getExcludes());
			}
		}

		Map<String, String> map_Includes = null;
		boolean b_Includes = false;

		if (Check.isValid(filter)) {
			if (Check.isValid(filter.getIncludes())) {
				map_Includes = setToMap(filter.getIncludes());
				b_Includes = true;
			}
		}

		int i = 0;
		for (Map.Entry<String, Field> entry : fieldMap.entrySet()) {
			if (Check.isValid(idName)) {
				if (entry.getKey().equals(idName))
					continue;
			}

			Object o = null;
			Field field = entry.getValue();
			field.setAccessible(true);
			try {
				o = field.get(obj);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			if (b_Includes) {
				String fieldName = field.getName();
				DBA_TableField dBA_TableField = entry.getValue().getAnnotation(DBA_TableField.class);
				if (Check.isValid(dBA_TableField)) {
					if (Check.isValid(dBA_TableField.value())) {
						fieldName = dBA_TableField.value();
					}
				}

				String v = map_Includes.get(fieldName);
				if (!Check.isValid(v)) {
					continue;
				}
			}

			if (Check.isValid(map)) {
				String fieldName = field.getName();
				DBA_TableField dBA_TableField = entry.getValue().getAnnotation(DBA_TableField.class);
				if (Check.isValid(dBA_TableField)) {
					if (Check.isValid(dBA_TableField.value())) {
						fieldName = dBA_TableField.value();
					}
				}

				String v = map.get(fieldName);
				if (Check.isValid(v)) {
					continue;
				}
			}

			boolean b = true;
			if (!Check.isValid(filter) || filter.getMode().equals("filterEmpty")) {
				if (o == null) {
					b = false;
				}
			}

		

			if (b) {
				if (i == 0) {
					sql.append(db_adapter.getDbType().h_c((entry.getKey())));
					sql.append("=?");
				} else {
					sql.append(" ," + db_adapter.getDbType().h_c(( entry.getKey())));
					sql.append("=?");
				}
				objects.add(DBTools.getSqlBeanVal(entry.getValue(), o));
				i++;
			}
		}

		// Appended verbatim, so its placeholders must match the values passed in value in number
		// and order.
		sql.append(" where " + where);
		
		// The where values go after the SET values, so their slots follow on. For example, SET
		// name=? ,age=? with where "org=?" puts org in slot 3. value must not be null, because it
		// is iterated directly.
		for (Object c : value) {
			objects.add(c);
		}
		if (debug)
			if (getOption().isLog_sql()) {			
			log.info("db update sql: " + sql);
		}
		if (debug)
			if (getOption().isLog_sqlParams()) {	
			StringBuilder parameter = new StringBuilder();
			if (objects != null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < objects.size(); j++) {
					parameter.append(j).append(":").append(objects.get(j)).append(", ");
				}
				// The log lists the id after the where values even though it is not bound in this
				// method.
				parameter.append(objects.size()).append(":").append(idValue);
				parameter.append("]");
			}
			log.info("db update params: " + parameter.toString());
		}
		

		PreparedStatement stmt = null;

		try {
			stmt   = getConn().prepareStatement(sql.toString());
			int x = 1;

			for (int y = 0; y < objects.size(); y++) {
				stmt.setObject(x++, objects.get(y));
			}

			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if (!getConn().getAutoCommit()) 
					if (getOption().isAutoRollback()) {
						getConn().rollback();
					}
			} catch (SQLException e1) {
				RException.run("update",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
			RException.run("update",RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				RException.run("update",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
		}
	}



	/**
	 * Inserts the values into the named columns. One placeholder is built per column, so value
	 * must have as many elements as column, in the same order.
	 */
	@Override
	public int insert(String tableName, String[] column, Object... value) {
		StringBuilder sql = new StringBuilder("INSERT INTO " + tableName + " (");

		int i = 0;
		for (String c : column) {
			if (i == 0) {
				sql.append(db_adapter.getDbType().h_c(c));
			} else {
				sql.append(",").append(db_adapter.getDbType().h_c(c));
			}

			i++;
		}

		sql.append(") VALUES ( ");

		// Resets the counter so the placeholder list gets the same comma layout as the column
		// list.
		i = 0;
		for (String c : column) {
			if (i == 0) {
				sql.append("?");
			} else {
				sql.append(",?");
			}
			i++;
		}

		sql.append(")");
		if (debug)
			if (getOption().isLog_sql()) {			
			log.info("db insert sql: " + sql);
		}
		if (debug)
			if (getOption().isLog_sqlParams()) {	
			StringBuilder parameter = new StringBuilder();
			if (value != null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < value.length; j++) {
					parameter.append(j).append(":").append(value[j]).append(", ");
				}
				parameter.append("]");
			}
			log.info("db insert params: " + parameter.toString());
		}
		
		
		PreparedStatement stmt = null;

		try {
			stmt  = getConn().prepareStatement(sql.toString());
			int x = 1;

			// Values are bound as given, so nulls become SQL NULL. There is no empty-string
			// substitution here.
			for (Object c : value) {
				stmt.setObject(x++, c);
			}

			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if (!getConn().getAutoCommit()) 
					if (getOption().isAutoRollback()) {
						getConn().rollback();
					}
			} catch (SQLException e1) {
				RException.run("insert",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
			RException.run("insert",RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				RException.run("insert",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
		}
	}



	/**
	 * Resolves the table from the class and delegates. The column names and values pass through
	 * unchanged.
	 */
	@Override
	public int insert(Class tableClass, String[] column, Object...value) {
		String tableName = db_adapter.getTableName(tableClass);
		return insert(tableName, column, value);
	}



	/**
	 * Deletes by the literal column "id". Use the Class overload when the table's id column has
	 * another name.
	 */
	@Override
	public int deleteById(String tableName, Object id) {		
		String sql = "DELETE FROM " + tableName + " where id = ?";
		if (debug)
			if (getOption().isLog_sql()) {			
			log.info("db deleteById sql: " + sql);
		}
		if (debug)
			if (getOption().isLog_sqlParams()) {	
			log.info("db deleteById params: " + id);
		}
		PreparedStatement stmt = null;
		try {
			stmt  = getConn().prepareStatement(sql);
			stmt.setObject(1, id);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if (!getConn().getAutoCommit()) 
					if (getOption().isAutoRollback()) {
						getConn().rollback();
					}
			} catch (SQLException e1) {
				RException.run("deleteById",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
			RException.run("deleteById",RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				RException.run("deleteById",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
		}
	}
	/**
	 * Takes the id column from the adapter's getTableIdName for the class. The id is bound to the
	 * single placeholder.
	 */
	@Override
	public int deleteById(Class tableClass, Object id) {
		String tableName = db_adapter.getTableName(tableClass);
		String sql = "DELETE FROM " + tableName + " where " + db_adapter.getTableIdName(tableClass) +" = ?";
		if (debug)
			if (getOption().isLog_sql()) {			
			log.info("db deleteById sql: " + sql);
		}
		if (debug)
			if (getOption().isLog_sqlParams()) {	
			log.info("db deleteById params: " + id);
		}
		PreparedStatement stmt = null;
		try {
			stmt = getConn().prepareStatement(sql);
			stmt.setObject(1, id);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if (!getConn().getAutoCommit()) 
					if (getOption().isAutoRollback()) {
						getConn().rollback();
					}
			} catch (SQLException e1) {
				RException.run("deleteById",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
			RException.run("deleteById",RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				RException.run("deleteById",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
		}
	}



	/**
	 * Deletes rows matching the where text, which is appended verbatim. Its placeholders take
	 * param in order.
	 */
	@Override
	public int delete(String tableName, String where, Object...param) {		
		String sql = "DELETE FROM " + tableName + " where "+where;
		if (debug)
			if (getOption().isLog_sql()) {			
			log.info("db delete sql: " + sql);
		}
		if (debug)
			if (getOption().isLog_sqlParams()) {
			StringBuilder parameter = new StringBuilder();
			if (param != null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < param.length; j++) {
					parameter.append(j).append(":").append(param[j]).append(", ");
				}
				parameter.append("]");
			}
			log.info("db delete params: " + parameter.toString());
		}
		
		
		PreparedStatement stmt = null;
		try {
			stmt  = getConn().prepareStatement(sql);
			if (param != null) {
				for (int j = 0; j < param.length; j++) {
					// Null parameters become empty strings, as in the other where-parameter paths.
					stmt.setObject(j + 1, param[j] == null ? "" : param[j]);
				}
			}
			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if (!getConn().getAutoCommit()) 
					if (getOption().isAutoRollback()) {
						getConn().rollback();
					}
			} catch (SQLException e1) {
				RException.run("delete",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
			RException.run("delete",RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				RException.run("delete",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
		}
	}
	/**
	 * Class-based form of delete. Only the table name is resolved.
	 */
	@Override
	public int delete(Class tableClass, String where, Object...param) {
		String tableName = db_adapter.getTableName(tableClass);
		return delete(tableName, where,param );
	}



	/**
	 * Sets the listed columns on the row whose "id" column equals id. For example, columns {name,
	 * age} with values ("x", 3) and id "7" bind "x", 3 and "7" to slots 1 to 3.
	 */
	@Override
	public int updateById(String tableName, String id, String[] column, Object... value) {
		StringBuilder sql = new StringBuilder("UPDATE  ").append(tableName).append(" SET ");
		int i = 0;

		for (String c : column) {
			if (i == 0) {
				sql.append(db_adapter.getDbType().h_c(c));
				sql.append("=?");
			} else {
				sql.append(" ," + db_adapter.getDbType().h_c(c));
				sql.append("=?");
			}
			i++;
		}
		sql.append(" where id = ?");
		if (debug)
			if (getOption().isLog_sql()) {			
			log.info("db updateById sql: " + sql);
		}
		if (debug)
			if (getOption().isLog_sqlParams()) {	
			StringBuilder parameter = new StringBuilder();
			if (value != null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < value.length; j++) {
					parameter.append(j).append(":").append(value[j]).append(", ");
				}
				parameter.append("]");
			}
			// The log lists only the SET values. The id bound last is not shown.
			log.info("db updateById params: " + parameter.toString());
		}
		
		PreparedStatement stmt = null;

		try {
			stmt  = getConn().prepareStatement(sql.toString());
			
			
			int x = 1;
			// value is bound without null substitution. Its length must equal the number of
			// columns so that the id lands on the where placeholder.
			for (int y = 0; y < value.length; y++) {
				stmt.setObject(x++, value[y]);
			}
			stmt.setObject(x++, id);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if (!getConn().getAutoCommit()) 
					if (getOption().isAutoRollback()) {
						getConn().rollback();
					}
			} catch (SQLException e1) {
				RException.run("updateById",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
			RException.run("updateById",RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				RException.run("updateById",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
		}
	}
	/**
	 * Repeats the String overload's body instead of delegating, because the where column comes
	 * from getTableIdName rather than the literal "id".
	 */
	@Override
	public int updateById(Class tableClass, String id, String[] column, Object... value) {
		String tableName = db_adapter.getTableName(tableClass);
		StringBuilder sql = new StringBuilder("UPDATE  ").append(tableName).append(" SET ");
		int i = 0;

		for (String c : column) {
			if (i == 0) {
				sql.append(db_adapter.getDbType().h_c(c));
				sql.append("=?");
			} else {
				sql.append(" ," + db_adapter.getDbType().h_c(c));
				sql.append("=?");
			}
			i++;
		}
		sql.append(" where "+ db_adapter.getTableIdName(tableClass) + " = ?");
		if (debug)
			if (getOption().isLog_sql()) {	
			log.info("db updateById sql: " + sql);
		}
		if (debug)
			if (getOption().isLog_sqlParams()) {		
			StringBuilder parameter = new StringBuilder();
			if (value != null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < value.length; j++) {
					parameter.append(j).append(":").append(value[j]).append(", ");
				}
				parameter.append("]");
			}
			log.info("db updateById params: " + parameter.toString());
		}
		
		PreparedStatement stmt = null;

		try {
			stmt = getConn().prepareStatement(sql.toString());
			
			int x = 1;
			for (int y = 0; y < value.length; y++) {
				stmt.setObject(x++, value[y]);
			}
			stmt.setObject(x++, id);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if (!getConn().getAutoCommit()) 
					if (getOption().isAutoRollback()) {
						getConn().rollback();
					}
			} catch (SQLException e1) {
				RException.run("updateById",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
			RException.run("updateById",RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				RException.run("updateById",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
		}
		
	}



	/**
	 * Inserts like insert(Object) but asks the driver for generated keys. It does not run the
	 * DBA_Id generator, so empty id fields are inserted as they are or dropped in "filterEmpty"
	 * mode.
	 */
	@Override
	public Object insertGeneratedKeys(final Object obj) {
		DB_PropertyFilter filter = new DB_PropertyFilter();
		String tableName = db_adapter.getTableName(obj.getClass());
		Map<String, Field> fieldMap = db_adapter.getFields(obj.getClass());
		List<Object> objects = new ArrayList<>();

		StringBuilder sql = new StringBuilder("INSERT INTO " + tableName + " (");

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
			if (filter.getMode().equals("filterEmpty")) {
				if (o == null) {
					b = false;
				}
			}

			

			if (b) {
				if (i == 0) {
					sql_key.append(db_adapter.getDbType().h_c((entry.getKey())));
					sql_value.append("?");
				} else {
					sql_key.append(",").append(db_adapter.getDbType().h_c(( entry.getKey())));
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
		if (debug)
			if (getOption().isLog_sql()) {			
				log.info("db insert sql: "+sql);
			}
		if (debug)
			if (getOption().isLog_sqlParams()) {				
				StringBuilder parameter = new StringBuilder();
				if (objects != null) {
					parameter.append("  || parameter[ ");
					for (int j = 0; j < objects.size(); j++) {
						parameter.append(j).append(":").append(objects.get(j)).append(", ");
					}
					parameter.append("]");
				}
				log.info("db insert params: " + parameter.toString());
			}
		
		
		PreparedStatement stmt = null;

		try {
			// RETURN_GENERATED_KEYS must be requested at prepare time for getGeneratedKeys to
			// return rows.
			stmt = getConn().prepareStatement(sql.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
			int x = 1;
			for (Object c : objects) {
				stmt.setObject(x++, c);
			}

			stmt.executeUpdate();

			ResultSet rss = stmt.getGeneratedKeys();

			// Returns the first column of the first key row as a String. The loop never runs more
			// than once, and null is returned when the driver reports no keys.
			while (rss.next()) {
				return rss.getString(1);
			}

			return null;
		} catch (SQLException e) {
			try {				
				if (!getConn().getAutoCommit()) 
					if (getOption().isAutoRollback()) {
						getConn().rollback();
					}
			} catch (SQLException e1) {
				RException.run("insert",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
			RException.run("insert",RException.getStackTraceInfo(e));
			// On failure the Object result is the boxed Integer -1. Callers may therefore receive
			// a String, null or an Integer.
			return -1;
		}finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				RException.run("insert",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
		}
	}



	/**
	 * Combines the include, exclude and null rules of insert(Object, DB_PropertyFilter) with the
	 * generated-key return of insertGeneratedKeys(Object). No id generator runs.
	 */
	@Override
	public Object insertGeneratedKeys(final Object obj, DB_PropertyFilter filter) {
		String tableName = db_adapter.getTableName(obj.getClass());
		Map<String, Field> fieldMap = db_adapter.getFields(obj.getClass());
		List<Object> objects = new ArrayList<>();

		StringBuilder sql = new StringBuilder("INSERT INTO " + tableName + " (");
		Map<String, String> map = null;
		Map<String, String> map_Includes = null;
		boolean b_Includes = false;

		if (Check.isValid(filter)) {
			if (Check.isValid(filter.getExcludes())) {
				map = setToMap(filter.getExcludes());
			}
		}

		if (Check.isValid(filter)) {
			if (Check.isValid(filter.getIncludes())) {
				map_Includes = setToMap(filter.getIncludes());
				b_Includes = true;
			}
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

			if (b_Includes) {
				String fieldName = field.getName();
				DBA_TableField dBA_TableField = entry.getValue().getAnnotation(DBA_TableField.class);
				if (Check.isValid(dBA_TableField)) {
					if (Check.isValid(dBA_TableField.value())) {
						fieldName = dBA_TableField.value();
					}
				}

				String v = map_Includes.get(fieldName);
				if (!Check.isValid(v)) {
					continue;
				}
			}

			if (Check.isValid(map)) {
				String fieldName = field.getName();
				DBA_TableField dBA_TableField = entry.getValue().getAnnotation(DBA_TableField.class);
				if (Check.isValid(dBA_TableField)) {
					if (Check.isValid(dBA_TableField.value())) {
						fieldName = dBA_TableField.value();
					}
				}

				String v = map.get(fieldName);
				if (Check.isValid(v)) {
					continue;
				}
			}

			boolean b = true;
			// A null filter drops nulls, and a valid filter drops them only in "filterEmpty" mode.
			if (!Check.isValid(filter) || filter.getMode().equals("filterEmpty")) {
				if (o == null) {
					b = false;
				}
			}

			

			if (b) {
				if (i == 0) {
					sql_key.append(db_adapter.getDbType().h_c((entry.getKey())));
					sql_value.append("?");
				} else {
					sql_key.append(",").append(db_adapter.getDbType().h_c((   entry.getKey())));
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
		if (debug)
			if (getOption().isLog_sql()) {			
			log.info("db insert sql: " + sql);
		}
		if (debug)
			if (getOption().isLog_sqlParams()) {	
			StringBuilder parameter = new StringBuilder();
			if (objects != null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < objects.size(); j++) {
					parameter.append(j).append(":").append(objects.get(j)).append(", ");
				}
				parameter.append("]");
			}
			log.info("db insert params: " + parameter.toString());
		}
		
		
		PreparedStatement stmt = null;

		try {
			stmt= getConn().prepareStatement(sql.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
			int x = 1;
			for (Object c : objects) {
				stmt.setObject(x++, c);
			}

			stmt.executeUpdate();

			ResultSet rss = stmt.getGeneratedKeys();

			while (rss.next()) {
				return rss.getString(1);
			}

			return null;
		} catch (SQLException e) {
			try {				
				if (!getConn().getAutoCommit()) 
					if (getOption().isAutoRollback()) {
						getConn().rollback();
					}
			} catch (SQLException e1) {
				RException.run("insert",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
			RException.run("insert",RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				RException.run("insert",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
		}
	}



	/**
	 * Column-array insert that returns the first generated key as a String, null when there is
	 * none, or -1 on failure.
	 */
	@Override
	public Object insertGeneratedKeys(String  tableName, String[] column, Object... value) {
		StringBuilder sql = new StringBuilder("INSERT INTO " + tableName + " (");

		int i = 0;
		for (String c : column) {
			if (i == 0) {
				sql.append(db_adapter.getDbType().h_c(c));
			} else {
				sql.append(",").append(db_adapter.getDbType().h_c((   c)));
			}

			i++;
		}

		sql.append(") VALUES ( ");

		i = 0;
		for (String c : column) {
			if (i == 0) {
				sql.append("?");
			} else {
				sql.append(",?");
			}

			i++;
		}

		sql.append(")");
		if (debug)
			if (getOption().isLog_sql()) {			
			log.info("db insert sql: " + sql);
		}
		if (debug)
			if (getOption().isLog_sqlParams()) {	
			StringBuilder parameter = new StringBuilder();
			if (value != null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < value.length; j++) {
					parameter.append(j).append(":").append(value[j]).append(", ");
				}
				parameter.append("]");
			}
			log.info("db insert params: " + parameter.toString());
		}
		
		PreparedStatement stmt = null;

		try {
			stmt= getConn().prepareStatement(sql.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
			int x = 1;
			for (Object c : value) {
				stmt.setObject(x++, c);
			}

			stmt.executeUpdate();

			ResultSet rss = stmt.getGeneratedKeys();

			while (rss.next()) {
				return rss.getString(1);
			}

			return null;
		} catch (SQLException e) {
			try {
				// Same condition as the nested ifs elsewhere, written as a single &&.
				if (!getConn().getAutoCommit() && getOption().isAutoRollback()) {
					getConn().rollback();
				}
			} catch (SQLException e1) {
				RException.run("insert",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
			RException.run("insert",RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				RException.run("insert",RException.getStackTraceInfo(e));
			}
			if (getOption().isAutoClose()) {
				db_adapter.close();
			}
		}
	}
	
	/**
	 * Resolves the table from the class and delegates to the String overload.
	 */
	@Override
	public Object insertGeneratedKeys(Class tableClass, String[] column, Object... value) {
		String tableName = db_adapter.getTableName(tableClass);
		return insertGeneratedKeys(tableName, column, value);
	}



	/**
	 * Turns a name set into a map from each name to itself, so a get on a member returns a
	 * non-null value. For example, {"a","b"} becomes {a=a, b=b}. A null set returns null, which
	 * the callers' Check.isValid(map) tests reject.
	 */
	private Map<String, String> setToMap(Set<String> set) {
		Map<String, String> map = new HashMap<>();
		if (set == null) {
			return null;
		}

		for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
			String x = iterator.next();
			map.put(x, x);
		}

		return map;
	}



	/**
	 * Picks an IADB_info for the connection's database type, has it produce the complete insert
	 * text for the map, and runs that through the unbound executeUpdate(String).
	 */
	@Override
	public int insertMap(String tableName, Map<String, Object> data) {
		IADB_info iadb_info = SimpleDBInfoFactory.createDBInfo(DBTools.getDataBaseType(getConn()), db_adapter);
		
		return  executeUpdate( iadb_info.getSql_Insert(tableName, data));
	}
	
	
	
	/**
	 * Same as the String overload, with the table name resolved from the class first.
	 */
	@Override
	public int insertMap(Class tableClass, Map<String, Object> data) {
		IADB_info iadb_info = SimpleDBInfoFactory.createDBInfo(DBTools.getDataBaseType(getConn()), db_adapter);
		String tableName = db_adapter.getTableName(tableClass);
		return  executeUpdate( iadb_info.getSql_Insert(tableName, data));
	}



	/**
	 * params are handed to getSql_Update along with the where text. Nothing is bound here, because
	 * executeUpdate(String) takes finished SQL.
	 */
	@Override
	public int updateMap(String tableName, Map<String, Object> data, String where, Object ...params) {
		IADB_info iadb_info = SimpleDBInfoFactory.createDBInfo(DBTools.getDataBaseType(getConn()), db_adapter);
		return  executeUpdate( iadb_info.getSql_Update(tableName, data,where,params));
	}



	/**
	 * Class-based updateMap. The dialect info is chosen from the connection before the table name
	 * is resolved.
	 */
	@Override
	public int updateMap(Class tableClass, Map<String, Object> data, String where, Object... params) {
		IADB_info iadb_info = SimpleDBInfoFactory.createDBInfo(DBTools.getDataBaseType(getConn()), db_adapter);
		String tableName = db_adapter.getTableName(tableClass);
		return  executeUpdate( iadb_info.getSql_Update(tableName, data,where,params));
	}



	/**
	 * Builds the where clause " <idcol> =?" from the adapter's id column and passes id as its
	 * single parameter to getSql_Update.
	 */
	@Override
	public int updateMapById(Class tableClass, Map<String, Object> data, String id) {
		IADB_info iadb_info = SimpleDBInfoFactory.createDBInfo(DBTools.getDataBaseType(getConn()), db_adapter);
		String tableName = db_adapter.getTableName(tableClass);
		return  executeUpdate( iadb_info.getSql_Update(tableName, data," "+db_adapter.getTableIdName(tableClass)+" =?",id));
	}


}

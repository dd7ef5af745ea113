/*
 * Collects the clauses of a SELECT statement through chained calls, each adding one model object
 * to a clause list or replacing the single limit or page setting. build() then renders them into
 * SQL text plus a positional parameter array. The dialect in dbType supplies entity table names,
 * the h_c treatment of identifiers and the paging suffix. Parameters are gathered as the text is
 * written, so their order follows the placeholders. build also yields a count query that reuses
 * the FROM-through-HAVING text and the same parameters.
 */
package top.ellenor.db.helper.impl.QueryBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.ToString;
import top.ellenor.core.tools.Check;
import top.ellenor.db.DBFun;
import top.ellenor.db.DBFunTools;
import top.ellenor.db.helper.SqlQuery;
import top.ellenor.db.helper.impl.PageMum;
import top.ellenor.db.helper.impl.PageOffset;
import top.ellenor.db.helper.impl.dialect.DBType;

@ToString
public class DBSelectSql {

	@Getter
	private List<DBSqlModel_Select> _select = new ArrayList<>();
	@Getter
	private List<DBSqlModel_From> _from = new ArrayList<>();
	@Getter
	private List<DBSqlModel_Join> _join = new ArrayList<>();
	@Getter
	private List<DBSqlModel_Where> _where = new ArrayList<>();
	@Getter
	private List<DBSqlModel_Groupby> _groupby = new ArrayList<>();
	/**
	 * Raw text appended verbatim after the GROUP BY columns; build only writes it when at least
	 * one group-by entry exists.
	 */
	@Getter
	private String _having = null;
	@Getter
	private List<DBSqlModel_Orderby> _orderby = new ArrayList<>();
	/**
	 * Offset-based paging; when both this and _Page are set, build uses this one and ignores
	 * _Page.
	 */
	@Getter
	private DBSqlModel_Limit _limit = null;
	/**
	 * Page-number paging, used by build only when _limit is unset.
	 */
	@Getter
	private DBSqlModel_Page _Page = null;

	/**
	 * Dialect used by build for identifiers, entity table names and the paging clause.
	 */
	private DBType dbType;

	public DBSelectSql(DBType dbType) {
		this.dbType = dbType;
	}

	/**
	 * Each select call adds one entry; build writes the columns of all entries in call order,
	 * separated by commas.
	 */
	public DBSelectSql select(String... select) {
		_select.add(new DBSqlModel_Select(select));
		return this;
	}

	public <T> DBSelectSql select(DBFun<T, ?>... fieldFns) {
		_select.add(new DBSqlModel_Select(fieldFns));
		return this;
	}

	/**
	 * Columns of this entry are prefixed with the table's alias when it has one, e.g. alias u and
	 * column id give h_c(u).h_c(id).
	 */
	public DBSelectSql select(DBSqlModel_Table table, String... select) {
		_select.add(new DBSqlModel_Select(table, select));
		return this;
	}

	public <T> DBSelectSql select(DBSqlModel_Table table, DBFun<T, ?>... fieldFns) {
		_select.add(new DBSqlModel_Select(table, fieldFns));
		return this;
	}

	/**
	 * One call may list several tables; tables from repeated from calls all go comma-separated
	 * into one FROM clause.
	 */
	public DBSelectSql from(DBSqlModel_Table... table) {

		_from.add(new DBSqlModel_From(table));
		return this;
	}


	/**
	 * Replaces any earlier page setting; a limit call made before or after still takes precedence
	 * in build.
	 */
	public <T> DBSelectSql page(long page, int size) {
		_Page = new DBSqlModel_Page(page, size);
		return this;
	}

	/**
	 * Replaces any earlier limit setting.
	 */
	public <T> DBSelectSql limit(long offset, int size) {
		_limit = new DBSqlModel_Limit(offset, size);
		return this;
	}

	public <T> DBSelectSql orderby(String fieldName) {
		_orderby.add(new DBSqlModel_Orderby(fieldName));
		return this;
	}

	public <T> DBSelectSql orderby(DBFun<T, ?> fieldFn) {
		_orderby.add(new DBSqlModel_Orderby(fieldFn));
		return this;
	}

	/**
	 * The direction string is appended verbatim after the column, so orderby("age", "DESC")
	 * renders as h_c(age) followed by DESC.
	 */
	public <T> DBSelectSql orderby(String fieldName, String orderby) {

		_orderby.add(new DBSqlModel_Orderby(fieldName, orderby));
		return this;
	}

	public <T> DBSelectSql orderby(DBFun<T, ?> fieldFn, String orderby) {
		_orderby.add(new DBSqlModel_Orderby(fieldFn, orderby));
		return this;
	}

	public <T> DBSelectSql orderby(DBSqlModel_Table table, String fieldName, String orderby) {
		_orderby.add(new DBSqlModel_Orderby(table, fieldName, orderby));
		return this;
	}

	public <T> DBSelectSql orderby(DBSqlModel_Table table, DBFun<T, ?> fieldFn, String orderby) {
		_orderby.add(new DBSqlModel_Orderby(table, fieldFn, orderby));
		return this;
	}

	/**
	 * The table's alias, if any, qualifies the column; the table name itself is not written.
	 */
	public <T> DBSelectSql orderby(DBSqlModel_Table table, String fieldName) {
		_orderby.add(new DBSqlModel_Orderby(table, fieldName));
		return this;
	}

	public <T> DBSelectSql orderby(DBSqlModel_Table table, DBFun<T, ?> fieldFn) {
		_orderby.add(new DBSqlModel_Orderby(table, fieldFn));
		return this;
	}


	/**
	 * Group-by columns are written into the same text as FROM and WHERE, so the count query groups
	 * too.
	 */
	public DBSelectSql groupby(String... fieldName) {
		_groupby.add(new DBSqlModel_Groupby(fieldName));
		return this;
	}

	public <T> DBSelectSql groupby(DBFun<T, ?>... fieldFns) {
		_groupby.add(new DBSqlModel_Groupby(fieldFns));
		return this;
	}

	public DBSelectSql groupby(DBSqlModel_Table table, String... fieldName) {
		_groupby.add(new DBSqlModel_Groupby(table, fieldName));
		return this;
	}

	public <T> DBSelectSql groupby(DBSqlModel_Table table, DBFun<T, ?>... fieldFns) {
		_groupby.add(new DBSqlModel_Groupby(table, fieldFns));
		return this;
	}


	/**
	 * Successive where calls are combined with AND; the condition text and its parameters come
	 * from DBFileOpHandle for this dialect.
	 */
	public <T> DBSelectSql where(String filedName, Object... values) {
		_where.add(new DBSqlModel_Where(filedName, values));
		return this;
	}

	public <T> DBSelectSql where(DBFun fieldFn, Object... values) {
		_where.add(new DBSqlModel_Where(fieldFn, values));
		return this;

	}


	public <T> DBSelectSql where(String filedName, DBFileOpEnum filedOp, Object... values) {
		_where.add(new DBSqlModel_Where(filedName, filedOp, values));
		return this;

	}

	public <T> DBSelectSql where(DBFun<T, Object> fieldFn, DBFileOpEnum filedOp, Object... values) {
		_where.add(new DBSqlModel_Where(fieldFn, filedOp, values));
		return this;
	}

	public <T> DBSelectSql where(DBSqlModel_Table table, String filedName, DBFileOpEnum filedOp, Object... values) {
		_where.add(new DBSqlModel_Where(table, filedName, filedOp, values));
		return this;
	}

	public <T> DBSelectSql where(DBSqlModel_Table table, DBFun<T, Object> fieldFn, DBFileOpEnum filedOp, Object... values) {

		_where.add(new DBSqlModel_Where(table, fieldFn, filedOp, values));
		return this;
	}

	/**
	 * Compares a column of one table with a column of another rather than with values.
	 */
	public <T> DBSelectSql where(DBFileOpEnum filedOp, DBSqlModel_Table table, String filedName, DBSqlModel_Table table2, String filedName2) {
		_where.add(new DBSqlModel_Where(filedOp, table, filedName, table2, filedName2));
		return this;
	}

	public <T> DBSelectSql where(DBFileOpEnum filedOp, DBSqlModel_Table table, DBFun<T, Object> fieldFn, DBSqlModel_Table table2, DBFun<T, Object> fieldFn2) {
		_where.add(new DBSqlModel_Where(filedOp, table, fieldFn, table2, fieldFn2));
		return this;

	}


	/**
	 * The on text is placed verbatim inside ON ( ), taking precedence over any condition objects.
	 */
	public <T> DBSelectSql join(DBSqlModel_Table table, DBJOIN dbjoin, String on) {

		_join.add(new DBSqlModel_Join(table, dbjoin, on));
		return this;
	}

	/**
	 * Conditions are joined with AND inside ON ( ), and their parameters are added before those of
	 * the WHERE clause.
	 */
	public <T> DBSelectSql join(DBSqlModel_Table table, DBJOIN dbjoin, DBSqlModel_Where... where) {
		_join.add(new DBSqlModel_Join(table, dbjoin, where));
		return this;
	}


	/**
	 * Renders each clause into its own buffer: the column list; then FROM with JOINs, WHERE, GROUP
	 * BY and HAVING in one buffer shared with the count query; then ORDER BY and paging, used only
	 * by the select query. Calling it does not modify the clause lists.
	 */
	public DBSelectSqlBuild build() {
		// Parameters, kept in the order their placeholders are written.
		List<Object> objects = new ArrayList<>();
		DBSelectSqlBuild build = new DBSelectSqlBuild();

		//select
		StringBuffer sb_select = new StringBuffer();
		// Without any select entry the column list is *.
		if (Check.isValid(_select)) {

			for (int i = 0; i < _select.size(); i++) {
				String[] __select = _select.get(i).getSelect();
				if (Check.isValid(__select)) {
					DBSqlModel_Table __table = _select.get(i).getTable();
					String __alias = null;
					if (Check.isValid(__table) && Check.isValid(__table.getAlias())) {
						__alias = __table.getAlias();
					}

					for (int j = 0; j < __select.length; j++) {
						// Only the very first column gets a bare leading space and every other one
						// a leading comma, so select("a","b") then select(t,"c") with alias x
						// gives h_c(a) ,h_c(b) ,h_c(x).h_c(c).
						if (i == 0 && j == 0) {
							sb_select.append(" ");
							if (Check.isValid(__alias)) {
								sb_select.append(dbType.h_c(__alias)).append(".");
							}

							sb_select.append(dbType.h_c(__select[j]));
						} else {
							sb_select.append(" ,");
							if (Check.isValid(__alias)) {
								sb_select.append(dbType.h_c(__alias)).append(".");
							}

							sb_select.append(dbType.h_c(__select[j]));
						}
					}
				}

				// Field functions are turned into column names by DBFunTools.getFieldString and
				// then written like plain names.
				DBFun[] __fieldFn = _select.get(i).getFieldFn();
				if (Check.isValid(__fieldFn)) {
					DBSqlModel_Table __table = _select.get(i).getTable();
					String __alias = null;
					if (Check.isValid(__table) && Check.isValid(__table.getAlias())) {
						__alias = __table.getAlias();
					}
					for (int j = 0; j < __fieldFn.length; j++) {
						if (i == 0 && j == 0) {
							sb_select.append(" ");
							if (Check.isValid(__alias)) {
								sb_select.append(dbType.h_c(__alias)).append(".");
							}
							sb_select.append(dbType.h_c(DBFunTools.getFieldString(__fieldFn[j])));
						} else {
							sb_select.append(" ,");
							if (Check.isValid(__alias)) {
								sb_select.append(dbType.h_c(__alias)).append(".");
							}
							sb_select.append(dbType.h_c(DBFunTools.getFieldString(__fieldFn[j])));
						}
					}

				}
			}
		} else {
			sb_select.append(" *");
		}
		// select结束


		//from
		StringBuffer sb_from = new StringBuffer();
		if (Check.isValid(_from)) {
			sb_from.append(" FROM");
			// Counts tables across all from entries so only the very first gets no comma, e.g.
			// from(a) then from(b, c) gives FROM a ,b ,c.
			int c_i = 0;
			for (int i = 0; i < _from.size(); i++) {
				DBSqlModel_Table[] tables = _from.get(i).getTable();

				for (int j = 0; j < tables.length; j++) {
					DBSqlModel_Table table = tables[j];
					String tableName = table.getTable();

					String __alias = table.getAlias();

					SqlQuery __SqlQuery = null;
					// An entity class takes precedence over a nested query; with neither, the
					// table's own name is used.
					if (Check.isValid(table.getEntriy())) {
						tableName = dbType.getTableName(table.getEntriy());
					} else if (Check.isValid(table.getDbSelectSql())) {
						// The nested query is built recursively and only its select part is used;
						// its parameters are appended here so they precede those of later clauses.
						__SqlQuery = table.getDbSelectSql().build().getSelect();

					}

					if (c_i == 0) {
						sb_from.append(" ");
					} else {
						sb_from.append(" ,");
					}

					if (__SqlQuery != null) {
						sb_from.append("(" + __SqlQuery.getSql() + ")");
						if (Check.isValid(__SqlQuery.getParams())) {
							objects.addAll(Arrays.asList(__SqlQuery.getParams()));
						}
					} else {
						sb_from.append(dbType.h_c(tableName));
					}

					if (Check.isValid(__alias)) {
						sb_from.append(" AS ").append(dbType.h_c(__alias));

					}

					c_i++;
				}

			}
		}
		// from 结束

		//join
		if (Check.isValid(_join)) {
			for (int i = 0; i < _join.size(); i++) {
				DBSqlModel_Join __join = _join.get(i);
				// The join keyword comes from the DBJOIN value's key.
				sb_from.append(" ").append(__join.getDbjoin().getKey());
				DBSqlModel_Table table = __join.getTable();
				String tableName = table.getTable();
				SqlQuery __SqlQuery = null;

				if (Check.isValid(table.getEntriy())) {
					tableName = dbType.getTableName(table.getEntriy());
				} else if (Check.isValid(table.getDbSelectSql())) {
					__SqlQuery = table.getDbSelectSql().build().getSelect();

				}

				String __alias = table.getAlias();

				if (__SqlQuery != null) {
					sb_from.append(" (" + __SqlQuery.getSql() + ")");

					if (Check.isValid(__SqlQuery.getParams())) {
						objects.addAll(Arrays.asList(__SqlQuery.getParams()));
					}
				} else {
					sb_from.append(" ").append(dbType.h_c(tableName));
				}

				sb_from.append(" AS ").append(dbType.h_c(__alias));

				sb_from.append(" ON (");

				// A non-empty on string wins; otherwise the condition objects supply the ON text.
				if (Check.isValid(__join.getOn())) {
					sb_from.append(__join.getOn());
				} else {
					DBSqlModel_Where[] ___where = __join.getWhere();
					for (int j = 0; j < ___where.length; j++) {
						DBSqlModel_Where __where = ___where[j];
						if (j == 0) {
							sb_from.append("");
						} else {
							sb_from.append(" and");
						}

						// Rendered the same way as the WHERE clause, so join condition parameters
						// land in objects before any WHERE parameters.
						SqlQuery _sqlQuery = DBFileOpHandle.getSqlQuery(DBFileOpHandle.getDBFileOp(dbType), __where);
						sb_from.append(_sqlQuery.getSql());

						if (Check.isValid(_sqlQuery.getParams())) {
							objects.addAll(Arrays.asList(_sqlQuery.getParams()));
						}
					}
				}
				sb_from.append(" )");

			}
		}
		//join 结束

		// where
		if (Check.isValid(_where)) {
			// Each condition is joined to the previous one with AND; no OR combination is produced
			// here.
			sb_from.append(" WHERE");
			for (int i = 0; i < _where.size(); i++) {
				DBSqlModel_Where __where = _where.get(i);
				if (i == 0) {
					sb_from.append("");
				} else {
					sb_from.append(" and");
				}

				SqlQuery _sqlQuery = DBFileOpHandle.getSqlQuery(DBFileOpHandle.getDBFileOp(dbType), __where);
				sb_from.append(_sqlQuery.getSql());

				if (Check.isValid(_sqlQuery.getParams())) {
					objects.addAll(Arrays.asList(_sqlQuery.getParams()));
				}
			}
		}
		//where 结束

		if (Check.isValid(_groupby)) {
			// Written into sb_from rather than a separate buffer so that the count query includes
			// the grouping.
			sb_from.append(" GROUP BY");
			for (int i = 0; i < _groupby.size(); i++) {
				DBSqlModel_Groupby __groupby = _groupby.get(i);
				DBSqlModel_Table table = __groupby.getTable();
				String tableName = null;
				String __alias = null;

				// groupby without a table has no alias
				if (Check.isValid(table)) {
					tableName = table.getTable();

					if (Check.isValid(table.getEntriy())) {
						tableName = dbType.getTableName(table.getEntriy());
					}

					__alias = table.getAlias();
				}

				// groupby
				if (Check.isValid(__groupby.getFieldFn())) {

					for (int j = 0; j < __groupby.getFieldFn().length; j++) {
						if (i == 0 && j == 0) {
							sb_from.append(" ");
						} else {
							sb_from.append(" ,");
						}

						if (Check.isValid(__alias)) {
							sb_from.append(dbType.h_c(__alias)).append(".");
						}
						sb_from.append(dbType.h_c(DBFunTools.getFieldString(__groupby.getFieldFn()[j])));
					}

				}

				if (Check.isValid(__groupby.getFieldName())) {
					for (int j = 0; j < __groupby.getFieldName().length; j++) {
						if (i == 0 && j == 0) {
							sb_from.append(" ");
						} else {
							sb_from.append(" ,");
						}
						if (Check.isValid(__alias)) {
							sb_from.append(dbType.h_c(__alias)).append(".");
						}

						sb_from.append(dbType.h_c(__groupby.getFieldName()[j]));
					}
				}
			}

			if (Check.isValid(_having)) {
				sb_from.append(" ");
				sb_from.append(_having);
			}

		}


		//order
		StringBuffer sb_order = new StringBuffer();

		// Kept in its own buffer so the count query leaves ordering out.
		if (Check.isValid(_orderby)) {
			sb_order.append(" ORDER BY");
			for (int i = 0; i < _orderby.size(); i++) {
				DBSqlModel_Orderby __orderby = _orderby.get(i);
				DBSqlModel_Table table = __orderby.getTable();
				String tableName = null;
				String __alias = null;

				// orderby without a table has no alias
				if (Check.isValid(table)) {
					tableName = table.getTable();
					__alias = table.getAlias();
				}


				if (i == 0) {
					sb_order.append(" ");
				} else {
					sb_order.append(" ,");
				}

				if (Check.isValid(__alias)) {
					sb_order.append(dbType.h_c(__alias)).append(".");
				}
				// A field function wins over a field name if both are set.
				if (Check.isValid(__orderby.getFieldFn())) {
					sb_order.append(dbType.h_c(DBFunTools.getFieldString(__orderby.getFieldFn())));
				} else if (Check.isValid(__orderby.getFieldName())) {
					sb_order.append(dbType.h_c(__orderby.getFieldName()));
				}

				if (Check.isValid(__orderby.getOrderby())) {
					sb_order.append(" ");
					sb_order.append(__orderby.getOrderby());
				}
			}
		}

		StringBuffer sb_page = new StringBuffer();
		// 设置分页查询
		if (Check.isValid(_limit)) {
			sb_page.append(dbType.page(new PageOffset(_limit.getOffset(), _limit.getSize())));
		} else if (Check.isValid(_Page)) {
			sb_page.append(dbType.page(new PageMum(_Page.getPage(), _Page.getSize())));
		}

		// Stays null when no clause produced parameters.
		Object[] _object = null;
		if (Check.isValid(objects)) {
			_object = objects.toArray();
		}

		// Clause order: columns, FROM/JOIN/WHERE/GROUP BY/HAVING, ORDER BY, paging.
		SqlQuery sqlQuery_select = new SqlQuery("SELECT" + sb_select.toString() + sb_from.toString() + sb_order.toString() + sb_page.toString(), _object);
		// Built from the same FROM/JOIN/GROUP BY/WHERE text, so it counts every matching row
		// regardless of paging. With GROUP BY each group is one row, so the groups are counted in a
		// derived table, as DB_info_mysql.count does.
		String sql_count = "SELECT count(*)" + sb_from.toString();
		if (Check.isValid(_groupby)) {
			sql_count = "SELECT count(*) FROM ( " + sql_count + " ) AS __t_m_p";
		}
		// The count query shares the select query's parameter array, since ORDER BY and paging
		// added nothing to objects.
		SqlQuery sqlQuery_SelectCount = new SqlQuery(sql_count, _object);


		build.setSelect(sqlQuery_select);
		build.setSelectCount(sqlQuery_SelectCount);
		return build;
	}

}

/*
 * MySQL builder that turns one where model into a condition fragment plus its parameters. Each
 * operator method renders the left operand with column(), which adds the table alias and quotes
 * names through dbType.h_c. Comparison methods also call column2() and compare against a second
 * column instead of a placeholder when that column is present. LIKE-style methods wrap the first
 * value in % wildcards and bind only that string. IN-style methods emit one placeholder per value.
 */
package top.ellenor.db.helper.impl.QueryBean;

import top.ellenor.core.tools.Check;
import top.ellenor.db.DBFunTools;
import top.ellenor.db.helper.SqlQuery;
import top.ellenor.db.helper.impl.dialect.DBType_mysql;

public class DBFileOp_mysql extends DBFileOp<DBType_mysql> {

	public DBFileOp_mysql(DBType_mysql dbType_mysql) {
		super(dbType_mysql);
	}

	/**
	 * Builds the left operand with a leading space. For example, alias t and field age give a
	 * space, then h_c("t"), then ".", then h_c("age"). When a field function is set it takes
	 * precedence over the field name, and the text comes from DBFunTools.getFieldString.
	 */
	public String column(DBSqlModel_Where model_Where) {
		DBSqlModel_Table table = model_Where.getTable();
		String alias = null;
		if (Check.isValid(table)) {
			alias = table.getAlias();
		}
		String column = " ";
		if (Check.isValid(alias)) {
			column += dbType.h_c(alias) + ".";
		}
		if (Check.isValid(model_Where.getFieldFn())) {
			column += dbType.h_c(DBFunTools.getFieldString(model_Where.getFieldFn()));
		} else {
			column += dbType.h_c(model_Where.getFiledName());
		}
		return column;
	}

	/**
	 * Renders the right operand the same way, but only when a second table is set. Otherwise it
	 * returns null, which tells the comparison methods to fall back to a placeholder.
	 */
	public String column2(DBSqlModel_Where model_Where) {
		String column = null;
		DBSqlModel_Table table = model_Where.getTable2();
		if(Check.isValid(table)) {
			String alias = table.getAlias();
			column = " ";
			if (Check.isValid(alias)) {
				column += dbType.h_c(alias) + ".";
			}
			if (Check.isValid(model_Where.getFieldFn2())) {
				column += dbType.h_c(DBFunTools.getFieldString(model_Where.getFieldFn2()));
			} else {
				column += dbType.h_c(model_Where.getFiledName2());
			}
			return column;
		}
		return null;
	}

	// first bound value, used to build LIKE patterns
	private Object likeValue(DBSqlModel_Where where) {
		Object[] values = where.getValues();
		// Null or empty values yield null, and the string concatenation in the LIKE methods then
		// renders that as the text null.
		return values != null && values.length > 0 ? values[0] : null;
	}

	@Override
	public SqlQuery Between(DBSqlModel_Where where) {
		String column = column(where);
		SqlQuery sqlQuery = new SqlQuery(column + " between ? and ?");
		// The two placeholders are filled from the values in order, so the array must hold the
		// lower bound first and the upper bound second.
		sqlQuery.setParams(where.getValues());
		return sqlQuery;
	}

	@Override
	public SqlQuery NotBetween(DBSqlModel_Where where) {
		String column = column(where);
		SqlQuery sqlQuery = new SqlQuery(column + " not between ? and ?");
		sqlQuery.setParams(where.getValues());
		return sqlQuery;
	}
	

	@Override
	public SqlQuery Equal(DBSqlModel_Where where) {
		String column = column(where);
		String column2 = column2(where);
		SqlQuery sqlQuery = null;
		// A second column turns this into a column-to-column comparison. The values array is still
		// passed as params in both branches.
		if(Check.isValid(column2)) {
			sqlQuery = new SqlQuery(column + " = " + column2);
		}else {			
			sqlQuery = new SqlQuery(column + " = ?");
		}
		sqlQuery.setParams(where.getValues());
		return sqlQuery;
	}

	@Override
	public SqlQuery GreaterEqual(DBSqlModel_Where where) {
		String column = column(where);
		String column2 = column2(where);
		SqlQuery sqlQuery = null;
		if(Check.isValid(column2)) {
			sqlQuery = new SqlQuery(column + " >= " + column2);
		}else {			
			sqlQuery = new SqlQuery(column + " >= ?");
		}
		sqlQuery.setParams(where.getValues());
		return sqlQuery;
	}

	@Override
	public SqlQuery GreaterThan(DBSqlModel_Where where) {
		String column = column(where);
		String column2 = column2(where);
		SqlQuery sqlQuery = null;
		if(Check.isValid(column2)) {
			sqlQuery = new SqlQuery(column + " > " + column2);
		}else {			
			sqlQuery = new SqlQuery(column + " > ?");
		}
		sqlQuery.setParams(where.getValues());
		return sqlQuery;
	}

	/**
	 * Emits one placeholder per value. For example, three values give " in (?, ?, ?)". No values
	 * match no row.
	 */
	@Override
	public SqlQuery InList(DBSqlModel_Where where) {
		String column = column(where);
		if (where.getValues().length == 0) {
			// This early return omits the column and binds no params.
			return new SqlQuery(" 1=0");
		}
		StringBuffer sqlBuilder = new StringBuffer();
		sqlBuilder.append(" in (");
		for (int i = 0; i < where.getValues().length; i++) {
			sqlBuilder.append("?");
			if (i < where.getValues().length - 1) {
				sqlBuilder.append(", ");
			}
		}
		sqlBuilder.append(")");
		SqlQuery sqlQuery = new SqlQuery(column + sqlBuilder.toString());
		sqlQuery.setParams(where.getValues());
		return sqlQuery;
	}

	@Override
	public SqlQuery Like(DBSqlModel_Where where) {
		String column = column(where);
		SqlQuery sqlQuery = new SqlQuery(column + " like ?");
		// For the value abc the bound parameter is %abc%. Only this one string is bound, and any
		// further values are not used.
		String[] parm = new String[] { "%" + likeValue(where) + "%" };
		sqlQuery.setParams(parm);
		return sqlQuery;
	}

	@Override
	public SqlQuery LessEqual(DBSqlModel_Where where) {
		String column = column(where);
		String column2 = column2(where);
		SqlQuery sqlQuery = null;
		if(Check.isValid(column2)) {
			sqlQuery = new SqlQuery(column + " <= "+column2);
		}else {			
			sqlQuery = new SqlQuery(column + " <= ?");
		}
		sqlQuery.setParams(where.getValues());
		return sqlQuery;
	}

	@Override
	public SqlQuery LessThan(DBSqlModel_Where where) {
		String column = column(where);
		String column2 = column2(where);
		SqlQuery sqlQuery = null;
		if(Check.isValid(column2)) {
			sqlQuery = new SqlQuery(column + " < "+ column2);
		}else {			
			sqlQuery = new SqlQuery(column + " < ?");
		}
		sqlQuery.setParams(where.getValues());
		return sqlQuery;
	}

	@Override
	public SqlQuery NotEqual(DBSqlModel_Where where) {
		String column = column(where);
		String column2 = column2(where);
		SqlQuery sqlQuery = null;
		if(Check.isValid(column2)) {
			sqlQuery = new SqlQuery(column + " != "+ column2);
		}else {			
			sqlQuery = new SqlQuery(column + " != ?");
		}
		sqlQuery.setParams(where.getValues());
		return sqlQuery;
	}

	@Override
	public SqlQuery NotIn(DBSqlModel_Where where) {
		String column = column(where);
		// No values exclude no row.
		if (where.getValues().length == 0) {
			// As with the empty IN list, the column is omitted and no params are bound.
			return new SqlQuery(" 1=1");
		}
		StringBuffer sqlBuilder = new StringBuffer();
		sqlBuilder.append(" not in (");
		for (int i = 0; i < where.getValues().length; i++) {
			sqlBuilder.append("?");
			if (i < where.getValues().length - 1) {
				sqlBuilder.append(", ");
			}
		}
		sqlBuilder.append(")");
		SqlQuery sqlQuery = new SqlQuery(column + sqlBuilder.toString());
		sqlQuery.setParams(where.getValues());
		return sqlQuery;
	}

	@Override
	public SqlQuery NotLike(DBSqlModel_Where where) {
		String column = column(where);
		SqlQuery sqlQuery = new SqlQuery(column + " not like ?");
		String[] parm = new String[] { "%" + likeValue(where) + "%" };
		sqlQuery.setParams(parm);
		return sqlQuery;
	}

	@Override
	public SqlQuery StartWith(DBSqlModel_Where where) {
		String column = column(where);
		SqlQuery sqlQuery = new SqlQuery(column + " like ?");
		// The leading empty string forces string concatenation, so abc becomes abc% and matches
		// values that start with abc.
		String[] parm = new String[] { "" + likeValue(where) + "%" };
		sqlQuery.setParams(parm);
		return sqlQuery;
	}

	@Override
	public SqlQuery EndWith(DBSqlModel_Where where) {
		String column = column(where);
		SqlQuery sqlQuery = new SqlQuery(column + " like ?");
		// The value abc becomes %abc, which matches values that end with abc.
		String[] parm = new String[] { "%" + likeValue(where) + "" };
		sqlQuery.setParams(parm);
		return sqlQuery;
	}

	@Override
	public SqlQuery Empty(DBSqlModel_Where where) {
		String column = column(where);
		// The parentheses keep the OR grouped when this fragment is combined with other
		// conditions.
		SqlQuery sqlQuery = new SqlQuery(" (" + column + " is null or " + column + " = '')");
		sqlQuery.setParams(where.getValues());
		return sqlQuery;
	}

	@Override
	public SqlQuery NotEmpty(DBSqlModel_Where where) {
		String column = column(where);
		// Matches rows whose column is both non-null and not the empty string. The fragment has no
		// placeholder.
		SqlQuery sqlQuery = new SqlQuery(column + " is not null and " + column + " != ''");
		sqlQuery.setParams(where.getValues());
		return sqlQuery;
	}
	
	@Override
	public SqlQuery IsNull(DBSqlModel_Where where) {
		String column = column(where);
		SqlQuery sqlQuery = new SqlQuery(column + " is null");
		sqlQuery.setParams(where.getValues());
		return sqlQuery;
	}

}

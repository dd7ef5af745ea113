/*
 * Abstract, per-dialect builder of SQL condition fragments. Each operator method takes one where
 * model and returns a SqlQuery that holds the fragment text and its bound parameters. The dialect
 * object passed to the constructor is kept in dbType so that subclasses can quote identifiers with
 * it. DBFileOpHandle chooses the instance and dispatches to these methods based on the model's
 * operator.
 */
package top.ellenor.db.helper.impl.QueryBean;

import top.ellenor.db.helper.SqlQuery;

public abstract class DBFileOp<DBType> {
	protected DBType dbType;

	public DBFileOp(DBType dbType) {
		this.dbType = dbType;
	}

	public abstract SqlQuery IsNull(DBSqlModel_Where dSqlModel_Where);

	public abstract SqlQuery Like(DBSqlModel_Where dSqlModel_Where);

	public abstract SqlQuery NotLike(DBSqlModel_Where dSqlModel_Where);

	public abstract SqlQuery StartWith(DBSqlModel_Where dSqlModel_Where);

	public abstract SqlQuery EndWith(DBSqlModel_Where dSqlModel_Where);

	public abstract SqlQuery GreaterEqual(DBSqlModel_Where dSqlModel_Where);

	public abstract SqlQuery GreaterThan(DBSqlModel_Where dSqlModel_Where);

	public abstract SqlQuery LessEqual(DBSqlModel_Where dSqlModel_Where);

	public abstract SqlQuery LessThan(DBSqlModel_Where dSqlModel_Where);

	/**
	 * Unlike its siblings this method is package-private, so only callers in this package, such as
	 * DBFileOpHandle, can invoke it.
	 */
	abstract SqlQuery Between(DBSqlModel_Where dSqlModel_Where);

	public abstract SqlQuery Equal(DBSqlModel_Where dSqlModel_Where);

	public abstract SqlQuery NotEqual(DBSqlModel_Where dSqlModel_Where);
	
	public abstract SqlQuery Empty(DBSqlModel_Where dSqlModel_Where);
	
	public abstract SqlQuery NotEmpty(DBSqlModel_Where dSqlModel_Where);
	
	public abstract SqlQuery NotBetween(DBSqlModel_Where dSqlModel_Where);

	public abstract SqlQuery InList(DBSqlModel_Where dSqlModel_Where);

	public abstract SqlQuery NotIn(DBSqlModel_Where dSqlModel_Where);

}

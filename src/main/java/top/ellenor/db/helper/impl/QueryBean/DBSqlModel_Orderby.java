/*
 * Describes one sort key: an optional table, a sort direction string, and the column given either
 * by name or as a DBFun expression. The constructors cover every combination of table, column form
 * and direction. None of them sets both fieldName and fieldFn, and parts that are not passed stay
 * null. Equality and hashing compare all four fields, so keys built through different constructors
 * with the same values are equal.
 */
package top.ellenor.db.helper.impl.QueryBean;

import top.ellenor.db.DBFun;

public class DBSqlModel_Orderby {

	/**
	 * The single-argument constructors leave table and orderby null. The existing field comment
	 * calls ascending the default, so a missing direction is left for the SQL builder to decide.
	 */
	public DBSqlModel_Orderby(String fieldName) {
		super();
		this.fieldName = fieldName;
	}
	public DBSqlModel_Orderby(DBFun fieldFn) {
		super();
		this.fieldFn = fieldFn;
	} 
	public DBSqlModel_Orderby(String fieldName, String orderby) {
		super();
		this.fieldName = fieldName;
		this.orderby = orderby;
	}
	public DBSqlModel_Orderby(DBFun fieldFn,String orderby) {
		super();
		this.fieldFn = fieldFn;
		this.orderby = orderby;
	} 

	/**
	 * The table-qualified forms tie the column to a specific DBSqlModel_Table, which matters when
	 * several joined tables share a column name.
	 */
	public DBSqlModel_Orderby(DBSqlModel_Table table, String fieldName, String orderby) {
		super();
		this.table = table;
		this.fieldName = fieldName;
		this.orderby = orderby;
	} 
	public DBSqlModel_Orderby(DBSqlModel_Table table, DBFun fieldFn,String orderby) {
		super();
		this.table = table;
		this.fieldFn = fieldFn;
		this.orderby = orderby;
	}
	public DBSqlModel_Orderby(DBSqlModel_Table table, String fieldName) {
		super();
		this.table = table;
		this.fieldName = fieldName;
	} 
	public DBSqlModel_Orderby(DBSqlModel_Table table, DBFun fieldFn) {
		super();
		this.table = table;
		this.fieldFn = fieldFn;
	}
	
	
	/**
	 * When no table is given, the column is left unqualified.
	 */
	private DBSqlModel_Table table;
	/**  DESC 降序 = DB.DESC ; ASC 升序 = DB.ASC ; 默认是升序**/
	private String orderby;
	
	private String fieldName;
	
	/**
	 * Holds the column when it is written as an expression, as an alternative to a plain
	 * fieldName; the constructors set only one of the two.
	 */
	private DBFun fieldFn;
	
	
	public DBSqlModel_Table getTable() {
		return table;
	}
	public String getOrderby() {
		return orderby;
	}
	public String getFieldName() {
		return fieldName;
	}
	public DBFun getFieldFn() {
		return fieldFn;
	}
	public void setTable(DBSqlModel_Table table) {
		this.table = table;
	}
	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public void setFieldFn(DBFun fieldFn) {
		this.fieldFn = fieldFn;
	}
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof DBSqlModel_Orderby)) return false;
		DBSqlModel_Orderby other = (DBSqlModel_Orderby) o;
		// canEqual is checked on the other object so that equality stays symmetric if a subclass
		// overrides it.
		if (!other.canEqual(this)) return false;
		Object this$table = this.getTable();
		Object other$table = other.getTable();
		if (this$table == null ? other$table != null : !this$table.equals(other$table)) return false;
		Object this$orderby = this.getOrderby();
		Object other$orderby = other.getOrderby();
		if (this$orderby == null ? other$orderby != null : !this$orderby.equals(other$orderby)) return false;
		Object this$fieldName = this.getFieldName();
		Object other$fieldName = other.getFieldName();
		if (this$fieldName == null ? other$fieldName != null : !this$fieldName.equals(other$fieldName)) return false;
		Object this$fieldFn = this.getFieldFn();
		Object other$fieldFn = other.getFieldFn();
		// fieldFn equality depends on how DBFun defines equals.
		if (this$fieldFn == null ? other$fieldFn != null : !this$fieldFn.equals(other$fieldFn)) return false;
		return true;
	}
	protected boolean canEqual(Object other) {
		return other instanceof DBSqlModel_Orderby;
	}
	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $table = this.getTable();
		// Each field adds its hash, or 43 when the field is null, to a running total multiplied by
		// 59, so fields left null by a constructor still change the result in a fixed way.
		result = result * PRIME + ($table == null ? 43 : $table.hashCode());
		Object $orderby = this.getOrderby();
		result = result * PRIME + ($orderby == null ? 43 : $orderby.hashCode());
		Object $fieldName = this.getFieldName();
		result = result * PRIME + ($fieldName == null ? 43 : $fieldName.hashCode());
		Object $fieldFn = this.getFieldFn();
		result = result * PRIME + ($fieldFn == null ? 43 : $fieldFn.hashCode());
		return result;
	}
	@Override
	public String toString() {
		return "DBSqlModel_Orderby(table=" + this.getTable() + ", orderby=" + this.getOrderby() + ", fieldName="
				+ this.getFieldName() + ", fieldFn=" + this.getFieldFn() + ")";
	}
	 
	
	
}

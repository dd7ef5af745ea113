/*
 * Lists the columns of a select, optionally tied to one table. The columns come either as plain
 * name strings or as DBFun expressions, and each constructor fills only one of the two arrays. The
 * arrays are kept by reference, so later changes to them also change this object's equality, hash
 * and string form.
 */
package top.ellenor.db.helper.impl.QueryBean;

import java.util.Arrays;

import top.ellenor.db.DBFun;

/** 
 *  处理 select 字段  table中的函数
 *  例如 如果处理的是  select中的 聚合函数的  根本不需要指定表
 * */
public class DBSqlModel_Select {

    /**
     * The table-less forms suit columns that need no table prefix, such as aggregate expressions.
     */
    public DBSqlModel_Select(String[] select) {
		super();
		this.select = select;
	}
    
    public DBSqlModel_Select(DBFun[] fieldFn) {
		super();
		this.fieldFn = fieldFn;
	}
    
    public DBSqlModel_Select(DBSqlModel_Table table, String[] select) {
		super();
		this.table = table;
		this.select = select;
	}
    
    /**
     * Ties the DBFun expressions to one table; select stays null here.
     */
    public DBSqlModel_Select(DBSqlModel_Table table, DBFun[] fieldFn) {
		super();
		this.table = table;
		this.fieldFn = fieldFn;
	}
    private DBSqlModel_Table table;
    private String[] select;
    private DBFun[] fieldFn;
	public DBSqlModel_Table getTable() {
		return table;
	}
	public String[] getSelect() {
		return select;
	}
	public DBFun[] getFieldFn() {
		return fieldFn;
	}
	public void setTable(DBSqlModel_Table table) {
		this.table = table;
	}
	public void setSelect(String[] select) {
		this.select = select;
	}
	public void setFieldFn(DBFun[] fieldFn) {
		this.fieldFn = fieldFn;
	}
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof DBSqlModel_Select)) return false;
		DBSqlModel_Select other = (DBSqlModel_Select) o;
		if (!other.canEqual(this)) return false;
		Object this$table = this.getTable();
		Object other$table = other.getTable();
		if (this$table == null ? other$table != null : !this$table.equals(other$table)) return false;
		// deepEquals compares the arrays element by element and in order, so the same columns in a
		// different order are not equal.
		if (!Arrays.deepEquals(this.getSelect(), other.getSelect())) return false;
		if (!Arrays.deepEquals(this.getFieldFn(), other.getFieldFn())) return false;
		return true;
	}
	protected boolean canEqual(Object other) {
		return other instanceof DBSqlModel_Select;
	}
	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $table = this.getTable();
		result = result * PRIME + ($table == null ? 43 : $table.hashCode());
		result = result * PRIME + Arrays.deepHashCode(this.getSelect());
		// deepHashCode of a null array is 0, so the array that was not set still adds a fixed
		// amount to the result.
		result = result * PRIME + Arrays.deepHashCode(this.getFieldFn());
		return result;
	}
	@Override
	public String toString() {
		return "DBSqlModel_Select(table=" + this.getTable() + ", select=" + Arrays.deepToString(this.getSelect()) + ", fieldFn=" + Arrays.deepToString(this.getFieldFn()) + ")";
	}
    
    
}

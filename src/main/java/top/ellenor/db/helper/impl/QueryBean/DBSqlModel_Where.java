/*
 * Describes one filter condition. Its left side is a column, given by name or as a DBFun
 * expression and optionally tied to a table, and it is compared by an operator either with literal
 * values or with a second column. The varargs constructors build value comparisons and leave
 * table2, filedName2 and fieldFn2 null. The last two constructors build column-to-column
 * comparisons and leave values null. Equality and hashing cover all eight fields, and values is
 * compared element by element.
 */
package top.ellenor.db.helper.impl.QueryBean;

import java.util.Arrays;

import top.ellenor.db.DBFun;

public class DBSqlModel_Where {

    /**
     * Without an operator, filedOp is Equal. values is the varargs array as passed: no values
     * gives an empty array, while an explicit (Object[]) null leaves it null.
     */
    public DBSqlModel_Where(String filedName,  Object... values) {
		super();
		this.filedName = filedName;
		this.values = values;
	}
    
    public DBSqlModel_Where(DBFun fieldFn,  Object... values) {
		super();
		this.fieldFn = fieldFn;
		this.values = values;
	}
    
    /**
     * When the second argument is a DBFileOpEnum, Java picks this overload over the two-argument
     * one, so an enum constant meant as a plain value is taken as the operator.
     */
    public DBSqlModel_Where(String filedName,  DBFileOpEnum filedOp ,  Object... values) {
		super();
		this.filedName = filedName;
		this.filedOp = filedOp;
		this.values = values;
	}
    
    /**
     * Passing a null operator here or in the other operator-taking constructors stores null and
     * replaces the Equal default.
     */
    public DBSqlModel_Where(DBFun fieldFn,  DBFileOpEnum filedOp ,  Object... values) {
		super();
		this.fieldFn = fieldFn;
		this.filedOp = filedOp;
		this.values = values;
	}
    
    /**
     * Adds a table, so the column can be told apart when joined tables share its name.
     */
    public DBSqlModel_Where(DBSqlModel_Table table, String filedName,  DBFileOpEnum filedOp ,  Object... values) {
		super();
		this.table = table;
		this.filedName = filedName;
		this.filedOp = filedOp;
		this.values = values;
	}
    
    public DBSqlModel_Where(DBSqlModel_Table table, DBFun fieldFn,  DBFileOpEnum filedOp ,  Object... values) {
		super();
		this.table = table;
		this.fieldFn = fieldFn;
		this.filedOp = filedOp;
		this.values = values;
	}
    
    
     /**
      * Compares a column with another column, such as matching keys across two joined tables. The
      * operator comes first and there is no varargs list.
      */
     public DBSqlModel_Where(DBFileOpEnum filedOp ,DBSqlModel_Table table, String filedName,DBSqlModel_Table table2, String filedName2) {
		super();
		this.filedOp = filedOp;
		this.table = table;
		this.table2 = table2;
		this.filedName = filedName;
		this.filedName2 = filedName2;
	}
     
     
     /**
      * Same column-to-column form, with both sides written as DBFun expressions instead of names.
      */
     public DBSqlModel_Where(DBFileOpEnum filedOp ,DBSqlModel_Table table, DBFun fieldFn,DBSqlModel_Table table2, DBFun fieldFn2) {
 		super();
 		this.filedOp = filedOp;
 		this.table = table;
 		this.table2 = table2;
 		this.fieldFn = fieldFn;
 		this.fieldFn2 = fieldFn2;
 	}
    
    
    
    private DBSqlModel_Table table;
    private String filedName;
    private DBFun fieldFn;
    /** between/notBetween/ 参数 2个  **/
    private Object[] values;
    /** 操作符   = ／ > ／ < ／ <= ／ >= ／ <> ／ between ／ notBetween 默认 在字段并未使用表达式的情况下有用 equal /函数有用equal**/
    private DBFileOpEnum filedOp = DBFileOpEnum.Equal;
    
    
    /**  后面两个参数  是 主要针对 两个表连接的情况 filedName+table  是 前面的条件 占位 filedName2 +table2 是对比的表表达式 例如 gt > **/
    private DBSqlModel_Table table2;
    private String filedName2;
    private DBFun fieldFn2;
	public DBSqlModel_Table getTable() {
		return table;
	}
	public String getFiledName() {
		return filedName;
	}
	public DBFun getFieldFn() {
		return fieldFn;
	}
	/**
	 * Returns the stored array itself, so a caller's edits to it change this condition's equality
	 * and hash.
	 */
	public Object[] getValues() {
		return values;
	}
	public DBFileOpEnum getFiledOp() {
		return filedOp;
	}
	public DBSqlModel_Table getTable2() {
		return table2;
	}
	public String getFiledName2() {
		return filedName2;
	}
	public DBFun getFieldFn2() {
		return fieldFn2;
	}
	public void setTable(DBSqlModel_Table table) {
		this.table = table;
	}
	public void setFiledName(String filedName) {
		this.filedName = filedName;
	}
	public void setFieldFn(DBFun fieldFn) {
		this.fieldFn = fieldFn;
	}
	public void setValues(Object[] values) {
		this.values = values;
	}
	public void setFiledOp(DBFileOpEnum filedOp) {
		this.filedOp = filedOp;
	}
	public void setTable2(DBSqlModel_Table table2) {
		this.table2 = table2;
	}
	public void setFiledName2(String filedName2) {
		this.filedName2 = filedName2;
	}
	public void setFieldFn2(DBFun fieldFn2) {
		this.fieldFn2 = fieldFn2;
	}
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof DBSqlModel_Where)) return false;
		DBSqlModel_Where other = (DBSqlModel_Where) o;
		if (!other.canEqual(this)) return false;
		Object this$table = this.getTable();
		Object other$table = other.getTable();
		if (this$table == null ? other$table != null : !this$table.equals(other$table)) return false;
		Object this$filedName = this.getFiledName();
		Object other$filedName = other.getFiledName();
		if (this$filedName == null ? other$filedName != null : !this$filedName.equals(other$filedName)) return false;
		Object this$fieldFn = this.getFieldFn();
		Object other$fieldFn = other.getFieldFn();
		if (this$fieldFn == null ? other$fieldFn != null : !this$fieldFn.equals(other$fieldFn)) return false;
		// deepEquals treats an empty values array and a null one as different, so a value
		// comparison made with no values does not equal a column-to-column condition that is
		// otherwise the same.
		if (!Arrays.deepEquals(this.getValues(), other.getValues())) return false;
		Object this$filedOp = this.getFiledOp();
		Object other$filedOp = other.getFiledOp();
		if (this$filedOp == null ? other$filedOp != null : !this$filedOp.equals(other$filedOp)) return false;
		Object this$table2 = this.getTable2();
		Object other$table2 = other.getTable2();
		if (this$table2 == null ? other$table2 != null : !this$table2.equals(other$table2)) return false;
		Object this$filedName2 = this.getFiledName2();
		Object other$filedName2 = other.getFiledName2();
		if (this$filedName2 == null ? other$filedName2 != null : !this$filedName2.equals(other$filedName2)) return false;
		Object this$fieldFn2 = this.getFieldFn2();
		Object other$fieldFn2 = other.getFieldFn2();
		if (this$fieldFn2 == null ? other$fieldFn2 != null : !this$fieldFn2.equals(other$fieldFn2)) return false;
		return true;
	}
	protected boolean canEqual(Object other) {
		return other instanceof DBSqlModel_Where;
	}
	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $table = this.getTable();
		result = result * PRIME + ($table == null ? 43 : $table.hashCode());
		Object $filedName = this.getFiledName();
		result = result * PRIME + ($filedName == null ? 43 : $filedName.hashCode());
		Object $fieldFn = this.getFieldFn();
		result = result * PRIME + ($fieldFn == null ? 43 : $fieldFn.hashCode());
		// A null values array adds 0 here, while an empty array adds 1, matching the null and
		// empty difference in equals.
		result = result * PRIME + Arrays.deepHashCode(this.getValues());
		Object $filedOp = this.getFiledOp();
		result = result * PRIME + ($filedOp == null ? 43 : $filedOp.hashCode());
		Object $table2 = this.getTable2();
		result = result * PRIME + ($table2 == null ? 43 : $table2.hashCode());
		Object $filedName2 = this.getFiledName2();
		result = result * PRIME + ($filedName2 == null ? 43 : $filedName2.hashCode());
		Object $fieldFn2 = this.getFieldFn2();
		result = result * PRIME + ($fieldFn2 == null ? 43 : $fieldFn2.hashCode());
		return result;
	}
	@Override
	public String toString() {
		// The table fields print through DBSqlModel_Table's own toString, and values are printed
		// with deepToString so nested arrays show their contents.
		return "DBSqlModel_Where(table=" + this.getTable() + ", filedName=" + this.getFiledName() + ", fieldFn=" + this.getFieldFn() + ", values=" + Arrays.deepToString(this.getValues()) + ", filedOp=" + this.getFiledOp() + ", table2=" + this.getTable2() + ", filedName2=" + this.getFiledName2() + ", fieldFn2=" + this.getFieldFn2() + ")";
	}
    
    
    
    
}

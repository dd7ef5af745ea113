/*
 * Holds one join clause as plain data: the table being joined, the join kind and the join
 * condition. The condition comes in one of two forms, either literal ON text or an array of
 * DBSqlModel_Where conditions, and each constructor fills only one of them. The object stores its
 * values and does not check them. Equality and hashing cover all four fields, and the where array
 * is compared element by element, so two joins built from equal conditions in the same order count
 * as equal.
 */
package top.ellenor.db.helper.impl.QueryBean;

import java.util.Arrays;

public class DBSqlModel_Join {

	/**
	 * Takes the condition as ready ON text, so where stays null and the text is used exactly as
	 * passed.
	 */
	public DBSqlModel_Join(DBSqlModel_Table table, DBJOIN dbjoin, String on) {
		super();
		this.table = table;
		this.dbjoin = dbjoin;
		this.on = on;
	}

	/**
	 * Takes the condition as structured conditions and leaves on null. Calling with no conditions
	 * stores an empty array rather than null, and the array is stored by reference.
	 */
	public DBSqlModel_Join(DBSqlModel_Table table, DBJOIN dbjoin, DBSqlModel_Where... where) {
		super();
		this.table = table;
		this.dbjoin = dbjoin;
		this.where = where;
	}

	private DBSqlModel_Table table;
	private DBJOIN dbjoin;
	/** ON 字段关联尽量使用 索引字段 否则会导致表 全表扫描 **/
	private String on;
	/** ON 中有些情况需要使用表达式对 字段处理 **/
	private DBSqlModel_Where[] where;

	public DBSqlModel_Table getTable() {
		return table;
	}

	public DBJOIN getDbjoin() {
		return dbjoin;
	}

	public String getOn() {
		return on;
	}

	public DBSqlModel_Where[] getWhere() {
		return where;
	}

	public void setTable(DBSqlModel_Table table) {
		this.table = table;
	}

	public void setDbjoin(DBJOIN dbjoin) {
		this.dbjoin = dbjoin;
	}

	public void setOn(String on) {
		this.on = on;
	}

	public void setWhere(DBSqlModel_Where[] where) {
		this.where = where;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof DBSqlModel_Join))
			return false;
		DBSqlModel_Join other = (DBSqlModel_Join) o;
		// Asking the other object's canEqual keeps equals symmetric if a subclass narrows
		// canEqual.
		if (!other.canEqual(this))
			return false;
		Object this$table = this.getTable();
		Object other$table = other.getTable();
		if (this$table == null ? other$table != null : !this$table.equals(other$table))
			return false;
		Object this$dbjoin = this.getDbjoin();
		Object other$dbjoin = other.getDbjoin();
		if (this$dbjoin == null ? other$dbjoin != null : !this$dbjoin.equals(other$dbjoin))
			return false;
		Object this$on = this.getOn();
		Object other$on = other.getOn();
		if (this$on == null ? other$on != null : !this$on.equals(other$on))
			return false;
		// With deepEquals, two null arrays match, but a null array and an empty array do not, so
		// the constructor that was used still affects equality.
		if (!Arrays.deepEquals(this.getWhere(), other.getWhere()))
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof DBSqlModel_Join;
	}

	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $table = this.getTable();
		result = result * PRIME + ($table == null ? 43 : $table.hashCode());
		Object $dbjoin = this.getDbjoin();
		result = result * PRIME + ($dbjoin == null ? 43 : $dbjoin.hashCode());
		Object $on = this.getOn();
		result = result * PRIME + ($on == null ? 43 : $on.hashCode());
		// deepHashCode gives 0 for a null where array, which keeps it consistent with the
		// deepEquals check in equals.
		result = result * PRIME + Arrays.deepHashCode(this.getWhere());
		return result;
	}

	@Override
	public String toString() {
		return "DBSqlModel_Join(table=" + this.getTable() + ", dbjoin=" + this.getDbjoin() + ", on=" + this.getOn()
				+ ", where=" + Arrays.deepToString(this.getWhere()) + ")";
	}
}

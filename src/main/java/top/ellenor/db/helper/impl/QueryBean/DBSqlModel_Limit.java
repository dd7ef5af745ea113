/*
 * Holds a raw offset and row count for limiting results, as the class comment's limit 0,1000 form
 * shows; the values are not checked. Two instances are equal when both numbers match.
 */
package top.ellenor.db.helper.impl.QueryBean;

/** 
 * 分页== limit 0,1000  
 * */
public class DBSqlModel_Limit {

    public DBSqlModel_Limit(long offset, int size) {
		super();
		this.offset = offset;
		this.size = size;
	}
    
	private long offset;
	private int size ;
	
	public long getOffset() {
		return offset;
	}
	public int getSize() {
		return size;
	}
	public void setOffset(long offset) {
		this.offset = offset;
	}
	public void setSize(int size) {
		this.size = size;
	}
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof DBSqlModel_Limit)) return false;
		DBSqlModel_Limit other = (DBSqlModel_Limit) o;
		if (!other.canEqual(this)) return false;
		if (this.getOffset() != other.getOffset()) return false;
		if (this.getSize() != other.getSize()) return false;
		return true;
	}
	protected boolean canEqual(Object other) {
		return other instanceof DBSqlModel_Limit;
	}
	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		final long $offset = this.getOffset();
		// Folds the long offset into an int by XOR-ing its high and low halves. For example,
		// offset 0 and size 1000 give 1*59+0=59, then 59*59+1000=4481.
		result = result * PRIME + (int) ($offset >>> 32 ^ $offset);
		result = result * PRIME + this.getSize();
		return result;
	}
	@Override
	public String toString() {
		return "DBSqlModel_Limit(offset=" + this.getOffset() + ", size=" + this.getSize() + ")";
	}
    
    
}

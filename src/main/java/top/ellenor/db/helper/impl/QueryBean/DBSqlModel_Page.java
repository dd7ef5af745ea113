/*
 * Holds a page number and page size, instead of the raw offset that DBSqlModel_Limit carries; the
 * values are stored without checks. Two instances are equal when both numbers match.
 */
package top.ellenor.db.helper.impl.QueryBean;

/** 
 * 分页== limit 0,1000  
 * */
public class DBSqlModel_Page {

    public DBSqlModel_Page(long page, int size) {
		super();
		this.page = page;
		this.size = size;
	}
    
	private long page;
	private int size ;
	public long getPage() {
		return page;
	}
	public int getSize() {
		return size;
	}
	public void setPage(long page) {
		this.page = page;
	}
	public void setSize(int size) {
		this.size = size;
	}
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof DBSqlModel_Page)) return false;
		DBSqlModel_Page other = (DBSqlModel_Page) o;
		if (!other.canEqual(this)) return false;
		if (this.getPage() != other.getPage()) return false;
		if (this.getSize() != other.getSize()) return false;
		return true;
	}
	protected boolean canEqual(Object other) {
		return other instanceof DBSqlModel_Page;
	}
	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		final long $page = this.getPage();
		// Folds the long page into an int by XOR-ing its two halves. For example, page 1 and size
		// 10 give 1*59+1=60, then 60*59+10=3550.
		result = result * PRIME + (int) ($page >>> 32 ^ $page);
		result = result * PRIME + this.getSize();
		return result;
	}
	@Override
	public String toString() {
		return "DBSqlModel_Page(page=" + this.getPage() + ", size=" + this.getSize() + ")";
	}
    
    
}

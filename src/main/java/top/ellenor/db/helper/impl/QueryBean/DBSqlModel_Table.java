/*
 * Names a query source in one of three forms: a table-name string, an entity class, or a nested
 * DBSelectSql subquery. An optional alias can be attached to any of them. Each constructor sets
 * exactly one of the three source fields, and the setters can change any field later. Equality and
 * hashing cover all four fields, so the same source with different aliases counts as two different
 * tables.
 */
package top.ellenor.db.helper.impl.QueryBean;

public class DBSqlModel_Table {

    public DBSqlModel_Table(String table) {
		super();
		this.table = table;
	}
    
    
    public DBSqlModel_Table(Class<?> entriy) {
		super();
		this.entriy = entriy;
	}
    
    
    /**
     * A nested select used as a table, so it can be joined or selected from like a named table.
     */
    public DBSqlModel_Table(DBSelectSql dbSelectSql) {
		super();
		this.dbSelectSql = dbSelectSql;
	}
    
    
    /**
     * Alias comes first in the two-argument forms, so both arguments of the String, String form
     * are strings and their order matters.
     */
    public DBSqlModel_Table(String alias, String table) {
    	super();
    	this.alias = alias;
    	this.table = table;
    }
    
    
    public DBSqlModel_Table(String alias, Class<?> entriy) {
    	super();
    	this.alias = alias;
    	this.entriy = entriy;
    }
    
    public DBSqlModel_Table(String alias, DBSelectSql dbSelectSql) {
    	super();
    	this.alias = alias;
    	this.dbSelectSql = dbSelectSql;
    }
    

        /**
         * An optional alias; it stays null when a one-argument constructor is used.
         */
        private String alias;
	private String table;
	/**
	 * Class does not override equals, so two tables built from entity classes match only when they
	 * hold the very same Class object.
	 */
	private Class<?> entriy;
	private DBSelectSql dbSelectSql;
	
	
	public String getAlias() {
		return alias;
	}
	public String getTable() {
		return table;
	}
	public Class<?> getEntriy() {
		return entriy;
	}
	public DBSelectSql getDbSelectSql() {
		return dbSelectSql;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public void setTable(String table) {
		this.table = table;
	}
	public void setEntriy(Class<?> entriy) {
		this.entriy = entriy;
	}
	public void setDbSelectSql(DBSelectSql dbSelectSql) {
		this.dbSelectSql = dbSelectSql;
	}
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof DBSqlModel_Table)) return false;
		DBSqlModel_Table other = (DBSqlModel_Table) o;
		if (!other.canEqual(this)) return false;
		Object this$alias = this.getAlias();
		Object other$alias = other.getAlias();
		if (this$alias == null ? other$alias != null : !this$alias.equals(other$alias)) return false;
		Object this$table = this.getTable();
		Object other$table = other.getTable();
		if (this$table == null ? other$table != null : !this$table.equals(other$table)) return false;
		Object this$entriy = this.getEntriy();
		Object other$entriy = other.getEntriy();
		if (this$entriy == null ? other$entriy != null : !this$entriy.equals(other$entriy)) return false;
		Object this$dbSelectSql = this.getDbSelectSql();
		Object other$dbSelectSql = other.getDbSelectSql();
		// Subquery sources match only as far as DBSelectSql's own equals allows.
		if (this$dbSelectSql == null ? other$dbSelectSql != null : !this$dbSelectSql.equals(other$dbSelectSql)) return false;
		return true;
	}
	protected boolean canEqual(Object other) {
		return other instanceof DBSqlModel_Table;
	}
	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $alias = this.getAlias();
		result = result * PRIME + ($alias == null ? 43 : $alias.hashCode());
		Object $table = this.getTable();
		// For example, new DBSqlModel_Table("t") hashes to 21355034: a null alias gives
		// 1*59+43=102, then 102*59+116=6134 for "t", and each of the two null sources adds 43
		// after multiplying by 59.
		result = result * PRIME + ($table == null ? 43 : $table.hashCode());
		Object $entriy = this.getEntriy();
		result = result * PRIME + ($entriy == null ? 43 : $entriy.hashCode());
		Object $dbSelectSql = this.getDbSelectSql();
		result = result * PRIME + ($dbSelectSql == null ? 43 : $dbSelectSql.hashCode());
		return result;
	}
	@Override
	public String toString() {
		return "DBSqlModel_Table(alias=" + this.getAlias() + ", table=" + this.getTable() + ", entriy=" + this.getEntriy() + ", dbSelectSql=" + this.getDbSelectSql() + ")";
	}
    
    
    
    
}

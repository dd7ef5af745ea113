/*
 * Wraps an `IDB_Adapter` given at construction and reads that adapter's option and connection
 * through private helpers; it exposes no operations of its own.
 */
package top.ellenor.db.helper.jdbc;

import java.sql.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.db.helper.IDB_Adapter;
import top.ellenor.db.helper.IDB_option;

public class DJDBC_QueryBean {
	private static final Logger log = LoggerFactory.getLogger("DJDBC_QueryBean");
    public static boolean debug = true;
    
    protected IDB_Adapter db_adapter;

	public DJDBC_QueryBean(IDB_Adapter db_adapter) {
		this.db_adapter = db_adapter;
	}
	
    private IDB_option getOption() {
        return db_adapter.getDB_option();
    }
    private Connection getConn() {
        return db_adapter.getConnection();
    }
    

}

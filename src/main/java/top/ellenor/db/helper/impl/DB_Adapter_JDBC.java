/*
 * Serves an IDB_Adapter over one plain JDBC Connection supplied by the caller. Each getQuery or
 * getUpdate call creates a new query or update object bound to this adapter, which reads the
 * connection and DBType back through it. Table, id and field names, field lookup and result-set
 * mapping are all delegated to the DBType set through setDbType. Neither constructor sets it, so
 * it must be set before any of those are called.
 */
package top.ellenor.db.helper.impl;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.db.DBFun;
import top.ellenor.db.DBFunTools;
import top.ellenor.db.helper.IDB_Adapter;
import top.ellenor.db.helper.IDB_Query;
import top.ellenor.db.helper.IDB_Update;
import top.ellenor.db.helper.IDB_option;
import top.ellenor.db.helper.impl.dialect.DBType;
import top.ellenor.db.helper.jdbc.DJDBC_Query;
import top.ellenor.db.helper.jdbc.DJDBC_Update;

public class DB_Adapter_JDBC extends IDB_Adapter {

    private static final Logger log = LoggerFactory.getLogger(DB_Adapter_JDBC.class);


    private Connection conn;
    private IDB_option option;
    private DBType dbType;

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public DB_Adapter_JDBC setDbType(DBType dbType) {
        this.dbType = dbType;
        return this;
    }

    public DB_Adapter_JDBC(Connection conn) {
        this.conn = conn;
        // Default options when none are supplied.
        this.option = new IDB_option();
    }

    public DB_Adapter_JDBC(Connection conn, IDB_option option) {
        this.conn = conn;
        this.option = option;
    }

    @Override
    public DBType getDbType() {
        return dbType;
    }

    @Override
    public IDB_option getDB_option() {
        return this.option;
    }

    @Override
    public Connection getConnection() {
        return conn;
    }

    @Override
    public IDB_Query getQuery() {
        return new DJDBC_Query(this);
    }

    @Override
    public IDB_Update getUpdate() {
        return new DJDBC_Update(this);
    }

    @Override
    public void rollback() {
        // A failed rollback is only printed and swallowed; the caller gets no signal.
        try {
            conn.rollback();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }

    @Override
    public void close() {

        try {
            // Closing is skipped for a null connection; close errors are printed and swallowed
            // like rollback errors.
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }

    }


    @Override
    public String getTableName(Class table) {
        // The name from dbType is passed through dbType.h_c before use, the same as for the id and
        // field names below.
        return  dbType.h_c(dbType.getTableName(table));
    }

    @Override
    public String getTableIdName(Class table) {
        return dbType.h_c(dbType.getIdName(table));
    }

    @Override
    public String getFiledName(DBFun fieldFn) {
        DBFunTools.getFieldString(fieldFn);
        String filedName = dbType.h_c( DBFunTools.getFieldString(fieldFn));
        return filedName;
    }


    @Override
    public <T> T toObject(ResultSet rs, Class classObj) {
        return dbType.toObject(rs,classObj);
    }

    @Override
    public List toList(ResultSet rs, Class classObj) {
        return dbType.toList(rs,classObj);
    }


    @Override
    public String getIdName(Class cla) {
        return dbType.h_c(dbType.getIdName(cla));
    }

    @Override
    public Field getIdField(Class cla) {

        return dbType.getIdField(cla);

    }

    @Override
    public Map<String, Field> getFields(Class cla) {
        return dbType.getFields(cla);
    }



}

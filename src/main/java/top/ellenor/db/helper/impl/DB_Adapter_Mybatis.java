/*
 * Serves an IDB_Adapter on top of a Spring-managed MyBatis SqlSessionTemplate. Both constructors
 * fetch a SqlSession through SqlSessionUtils and then resolve the DBType. That DBType is cached in
 * DBTypeMap under the configuration's "dbid" variable, so it is shared by every adapter for that
 * id. Query and update objects are made per call and reach the database through getConnection,
 * which may swap in a new session. rollback and close act on whichever session is held at that
 * moment, while naming and mapping go to the DBType.
 */
package top.ellenor.db.helper.impl;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.SqlSessionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.tools.Check;
import top.ellenor.db.DBFun;
import top.ellenor.db.DBFunTools;
import top.ellenor.db.helper.IDB_Adapter;
import top.ellenor.db.helper.IDB_Query;
import top.ellenor.db.helper.IDB_Update;
import top.ellenor.db.helper.IDB_option;
import top.ellenor.db.helper.SimpleDBTypeFactory;
import top.ellenor.db.helper.impl.dialect.DBType;
import top.ellenor.db.helper.impl.dialect.DBTypeInfo;
import top.ellenor.db.helper.impl.dialect.DBTypeMap;
import top.ellenor.db.helper.mybatis.DMybatis_Query;
import top.ellenor.db.helper.mybatis.DMybatis_Update;

public class DB_Adapter_Mybatis extends IDB_Adapter {

    private static final Logger log = LoggerFactory.getLogger(DB_Adapter_Mybatis.class);

    private IDB_option option;
    private SqlSessionTemplate sqlSessionTemplate;
    private SqlSessionFactory sqlSessionFactory;
    private SqlSession sqlSession;

    private DBType dbType;





    /**
     * Looks up the DBType for the "dbid" configuration variable. On the first call for an id, it
     * builds one from the "dbtype" variable and the stored DatabaseMetaData and registers it;
     * then, like every later call, it reads it back from the map.
     */
    public DB_Adapter_Mybatis setDbType() {

        String dbid = this.sqlSessionFactory.getConfiguration().getVariables().getProperty("dbid");
        if (!Check.isValid(DBTypeMap.getType(dbid))) {
            //存储并且初始化
            String _dbtype = this.sqlSessionFactory.getConfiguration().getVariables().getProperty("dbtype");
            // The "databaseMetaData" entry must hold a DatabaseMetaData, or the cast throws.
            DatabaseMetaData databaseMetaData = (DatabaseMetaData) this.sqlSessionFactory.getConfiguration().getVariables().get("databaseMetaData");
            DBType type = SimpleDBTypeFactory.getType(_dbtype, databaseMetaData);
            DBTypeInfo dbTypeInfo = new DBTypeInfo();
            dbTypeInfo.setId(dbid);
            dbTypeInfo.setDbType(type);
            dbTypeInfo.setDbTypeString(_dbtype);
            DBTypeMap.putType(dbid, dbTypeInfo);
            this.dbType = type;
        }

        //初始化之后的构建
        this.dbType = DBTypeMap.getType(dbid).getDbType();
        return this;
    }

    @Override
    public DBType getDbType() {
        return this.dbType;
    }


    public DB_Adapter_Mybatis(SqlSessionTemplate sqlSessionTemplate) {

        this.sqlSessionTemplate = sqlSessionTemplate;
        this.sqlSessionFactory = sqlSessionTemplate.getSqlSessionFactory();
        // mybatis-spring returns the session bound to the current Spring transaction if there is
        // one; otherwise it opens a new one.
        this.sqlSession = SqlSessionUtils.getSqlSession(this.sqlSessionFactory,
                this.sqlSessionTemplate.getExecutorType(),
                this.sqlSessionTemplate.getPersistenceExceptionTranslator());

        this.option = new IDB_option();
        // Must come after the factory is set, since setDbType reads its configuration variables.
        this.setDbType();

    }

    public DB_Adapter_Mybatis(SqlSessionTemplate sqlSessionTemplate, IDB_option option) {

        this.sqlSessionTemplate = sqlSessionTemplate;
        this.sqlSessionFactory = sqlSessionTemplate.getSqlSessionFactory();
        this.sqlSession = SqlSessionUtils.getSqlSession(this.sqlSessionFactory,
                this.sqlSessionTemplate.getExecutorType(),
                this.sqlSessionTemplate.getPersistenceExceptionTranslator());

        this.option = option;
        //设置数据库类型
        this.setDbType();

    }


    @Override
    public IDB_option getDB_option() {
        return this.option;
    }

    /**
     * If the held session fails with a recognised message, a fresh session is fetched once and its
     * connection is returned. Any other exception is thrown on.
     */
    @Override
    public Connection getConnection() {

        Connection conn = null;
        try {
            conn = this.sqlSession.getConnection();
        } catch (Exception e) {
            // Only these two message fragments trigger the retry; a null message or any other text
            // goes to the rethrow.
            if (e.getMessage() != null && (e.getMessage().indexOf("was closed") >= 0 || e.getMessage().indexOf("pick a different name") >= 0)) {
                // The new session replaces the field, so later calls, rollback and close all use
                // it.
                this.sqlSession = SqlSessionUtils.getSqlSession(this.sqlSessionFactory,
                        this.sqlSessionTemplate.getExecutorType(),
                        this.sqlSessionTemplate.getPersistenceExceptionTranslator());
                conn = this.sqlSession.getConnection();
            } else {
                throw e;
            }
        }

        return conn;

    }

    @Override
    public IDB_Query getQuery() {
        return new DMybatis_Query(this);
    }

    @Override
    public IDB_Update getUpdate() {
        return new DMybatis_Update(this);
    }





    @Override
    public void rollback() {
        // Forced: the library writes through the raw Connection, so MyBatis never marks the
        // session dirty.
        this.sqlSession.rollback(true);
    }

    @Override
    public void close() {
        // mybatis-spring closes the session only when it is not held by a Spring transaction;
        // otherwise the transaction keeps it open.
        SqlSessionUtils.closeSqlSession(this.sqlSession, this.sqlSessionFactory);

    }

    public SqlSessionTemplate getSqlSessionTemplate() {
        return sqlSessionTemplate;
    }

    public SqlSessionFactory getSqlSessionFactory() {
        return sqlSessionFactory;
    }

    /**
     * Returns the currently held session, which getConnection may have replaced since
     * construction.
     */
    public SqlSession getSqlSession() {
        return sqlSession;
    }

    @Override
    public String getTableName(Class table) {
        return  dbType.h_c(dbType.getTableName(table));
    }

    @Override
    public String getTableIdName(Class table) {
        return dbType.h_c(dbType.getIdName(table));
    }

    @Override
    public String getFiledName(DBFun fun) {
        String filedName = dbType.h_c(DBFunTools.getFieldString(fun));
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
    public Map<String, Field> getFields(Class cla) {
        return dbType.getFields(cla);
    }


    @Override
    public String getIdName(Class cla) {
        return dbType.h_c(dbType.getIdName(cla));
    }

    @Override
    public Field getIdField(Class cla) {

        return dbType.getIdField(cla);

    }

}

/*
 * Central contract per database: supplies the connection, options and type, hands out the
 * IDB_Query and IDB_Update objects that DB_Quick and others call, offers rollback and close, and
 * maps entity classes to table names, id names, fields and result rows.
 */
package top.ellenor.db.helper;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import top.ellenor.db.DBFun;
import top.ellenor.db.helper.impl.dialect.DBType;

/**
 * @Note : <数据库适配器基础接口>
 */
public abstract class IDB_Adapter {

    /**
     * 获取数据库类型
     *
     * @return 数据库类型
     */
    public abstract DBType getDbType();

    public abstract IDB_option getDB_option();

    public abstract Connection getConnection();

    public abstract IDB_Query getQuery();

    public abstract IDB_Update getUpdate();

    public abstract void rollback();

    public abstract void close();

    public abstract String getTableName(Class clazz);

    public abstract String getTableIdName(Class clazz);

    /**
     * Takes a serializable getter, such as a method reference, and returns a field name for it.
     */
    public abstract <T> String getFiledName(DBFun<T, Object> getter);

    /**
     * toObject and toList map ResultSet rows onto the given class; the raw Class parameter lets
     * any entity type be passed.
     */
    public abstract <T> T toObject(ResultSet resultSet, Class clazz);

    public abstract List toList(ResultSet resultSet, Class clazz);

    /* 数据库基础方法 */

    public abstract String getIdName(Class clazz);

    /**
     * The id Field and the name-keyed field map describe an entity class, alongside getIdName
     * above.
     */
    public abstract Field getIdField(Class clazz);

    public abstract Map<String, Field> getFields(Class clazz);

}

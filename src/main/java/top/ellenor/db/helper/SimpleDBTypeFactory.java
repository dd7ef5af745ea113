/*
 * Builds DBType dialect objects for a database. Dialect classes are registered by name in a static
 * map, and the MySQL class is loaded by name when this class initialises. getType finds the class
 * for a name and calls its public constructor that takes DatabaseMetaData.
 */
package top.ellenor.db.helper;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Constructor;
import java.sql.DatabaseMetaData;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.db.helper.impl.dialect.DBCollection;
import top.ellenor.db.helper.impl.dialect.DBType;

public class SimpleDBTypeFactory {
    private final static Logger log = LoggerFactory.getLogger(SimpleDBTypeFactory.class);

    private final static Map<String, Class<? extends DBType>> map = new HashMap<>();

    static {
        //动态加载类
        try {
            // Any failure here, such as the class not being on the classpath, is swallowed and
            // leaves no entry for that name.
            registerType(new DBCollection.Mysql().getName(), (Class<? extends DBType>) Class.forName("top.ellenor.db.helper.impl.dialect.DBType_mysql"));
        } catch (Exception e) {

        }


    }

    /**
     * Registering a name again replaces the earlier class.
     */
    public static void registerType(String dbType,Class<? extends DBType> db){
        map.put(dbType,db);
    }

    public static DBType getType(String dbType, DatabaseMetaData databaseMetaData) {
        try {
            //创建
            Class<? extends DBType> cla = map.get(dbType);
            Class<?>[] classTypes = {DatabaseMetaData.class};
            // For a name with no registered class, cla is null and this call throws. The catch
            // below turns that into a null return, as it does for a class that lacks this
            // constructor.
            Constructor<? extends DBType> con = cla.getConstructor(classTypes);
            DBType _dbType = con.newInstance(databaseMetaData);
            return _dbType;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Works like the String overload, keyed by the collection entry's name.
     */
    public static DBType getType(DBCollection dbCollection, DatabaseMetaData databaseMetaData) {
        try {
            //创建
            Class<? extends DBType> cla = map.get(dbCollection.getName());
            Class<?>[] classTypes = {DatabaseMetaData.class};
            Constructor<? extends DBType> con = cla.getConstructor(classTypes);
            DBType _dbType = con.newInstance(databaseMetaData);
            return _dbType;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void print(){
        log.info("SimpleDBTypeFactory print "+JSONObject.toJSONString(map));
    }
}

/*
 * Creates IADB_info objects for a database type name by reflection. The lowercased name selects a
 * class registered in ADB_infoLibrary, or that library's default class. The class's IDB_Adapter
 * constructor is then cached per name, so repeat calls skip the reflective lookup.
 */
package top.ellenor.db.helper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import top.ellenor.core.tools.Check;

public class SimpleDBInfoFactory {


    /**
     * An unregistered name caches the default class's constructor under that name.
     */
    private static Map<String, Constructor> map = new ConcurrentHashMap<>();

    private static Constructor getConstructor(Class<? extends IADB_info> cla, String type) {
        // Checked again inside the lock, so two threads that miss the same key do not both look up
        // and store a constructor.
        if (!Check.isValid(map.get(type))) {
            synchronized (SimpleDBInfoFactory.class) {
                if (!Check.isValid(map.get(type))) {
                    Constructor constructor = null;
                    try {
                        constructor = cla.getConstructor(IDB_Adapter.class);
                        map.put(type, constructor);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return map.get(type);
    }

    public static IADB_info createDBInfo(String dbType, IDB_Adapter db_adapter) {
        // Lowercasing makes "MySQL" and "mysql" share one registry entry and one cache key.
        String type = dbType.toLowerCase();
        Class<? extends IADB_info> cla_adb_info = (Class) ADB_infoLibrary.getMap().get(type);//获取有没有已经注册过的 adb_info 对象类型。

        if (cla_adb_info == null) {
            //系统默认方式。
            cla_adb_info = ADB_infoLibrary.getDefaultADB_info();
        }
        // Stays null, and is returned, when construction throws one of the three caught reflective
        // exceptions.
        IADB_info o = null;
        try {
            Constructor constructor = getConstructor(cla_adb_info, type);
            o = (IADB_info) constructor.newInstance(db_adapter);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return o;
    }
}

package top.ellenor.db;

import java.beans.Introspector;
import java.lang.invoke.SerializedLambda;
import java.lang.reflect.Method;

import top.ellenor.core.exception.RException;

/**
 * Reads the field name behind a getter reference such as User::getUserName.
 */
public class DBFunTools {

    /**
     * getUserName gives userName, isActive gives active.
     */
    public static String getFieldString(DBFun fn) {
        try {
            Method method = fn.getClass().getDeclaredMethod("writeReplace");
            method.setAccessible(true);
            String getter = ((SerializedLambda) method.invoke(fn)).getImplMethodName();
            if (getter.startsWith("get")) {
                getter = getter.substring(3);
            } else if (getter.startsWith("is")) {
                getter = getter.substring(2);
            }
            return Introspector.decapitalize(getter);
        } catch (Exception e) {
            RException.run("getFieldString", RException.getStackTraceInfo(e));
            return null;
        }
    }
}

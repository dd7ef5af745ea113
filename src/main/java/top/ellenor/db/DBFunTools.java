package top.ellenor.db;

import java.beans.Introspector;
import java.lang.invoke.SerializedLambda;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import top.ellenor.core.exception.RException;
import top.ellenor.core.tools.Check;
import top.ellenor.db.helper.annotations.DBA_TableField;

/**
 * Reads the column behind a getter reference such as User::getUserName.
 */
public class DBFunTools {

    /**
     * getUserName gives userName, isActive gives active; a field with a DBA_TableField value gives
     * that value, the same key as the field map of DBType_postgresql.getAllFields.
     */
    public static String getFieldString(DBFun fn) {
        try {
            Method method = fn.getClass().getDeclaredMethod("writeReplace");
            method.setAccessible(true);
            SerializedLambda lambda = (SerializedLambda) method.invoke(fn);
            String getter = lambda.getImplMethodName();
            if (getter.startsWith("get")) {
                getter = getter.substring(3);
            } else if (getter.startsWith("is")) {
                getter = getter.substring(2);
            }
            String name = Introspector.decapitalize(getter);
            Class<?> cla = Class.forName(lambda.getImplClass().replace('/', '.'), false, fn.getClass().getClassLoader());
            for (; cla != null; cla = cla.getSuperclass()) {
                for (Field field : cla.getDeclaredFields()) {
                    if (field.getName().equals(name)) {
                        DBA_TableField column = field.getAnnotation(DBA_TableField.class);
                        return column != null && Check.isValid(column.value()) ? column.value() : name;
                    }
                }
            }
            return name;
        } catch (Exception e) {
            RException.run("getFieldString", RException.getStackTraceInfo(e));
            return null;
        }
    }
}

/*
 * In this stub, the parsers return false for null or unparsable text, and isBoolean accepts only
 * true, false, 1 or 0.
 */
package top.ellenor.core.tools;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for the maker's core library (not served by any registry): only the members this
 * project calls.
 */
public class Check {

    /**
     * False for null, a blank text and an empty collection, map or array; true otherwise.
     */
    public static boolean isValid(Object o) {
        if (o == null) return false;
        if (o instanceof CharSequence) return o.toString().trim().length() > 0;
        if (o instanceof Collection) return !((Collection<?>) o).isEmpty();
        if (o instanceof Map) return !((Map<?, ?>) o).isEmpty();
        if (o.getClass().isArray()) return Array.getLength(o) > 0;
        return true;
    }

    public static boolean isInteger(String s) {
        try {
            Integer.parseInt(s.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isLong(String s) {
        try {
            Long.parseLong(s.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isDouble(String s) {
        try {
            Double.parseDouble(s.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isBigDecimal(String s) {
        try {
            new BigDecimal(s.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isBigInteger(String s) {
        try {
            new BigInteger(s.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isBoolean(String s) {
        return s != null && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false") || s.equals("1") || s.equals("0"));
    }
}

/*
 * Combines Function with Serializable, so lambdas and method references given this type are
 * serializable; IDB_Adapter.getFiledName accepts one as a getter.
 */
package top.ellenor.db;

import java.io.Serializable;
import java.util.function.Function;

@FunctionalInterface
public interface DBFun<T, R> extends Function<T, R>, Serializable {

}

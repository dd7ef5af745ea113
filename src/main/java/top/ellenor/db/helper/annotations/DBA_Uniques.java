/*
 * Runtime class annotation that lists strings for uniqueness constraints; value has no default, so
 * it must be given.
 */
package top.ellenor.db.helper.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 唯一性约束
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DBA_Uniques {
    String[] value();
}

/*
 * Runtime field annotation that names a related class and a column in it; both attributes are
 * required because neither has a default.
 */
package top.ellenor.db.helper.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(value = {ElementType.FIELD})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface DBA_Related {
    Class relatedClass();

    String relatedColumn();
}

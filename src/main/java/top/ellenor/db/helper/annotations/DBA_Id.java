/*
 * Runtime field annotation whose type attribute names an IdGen class.
 */
package top.ellenor.db.helper.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import top.ellenor.core.tools.id.IdGen;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface DBA_Id {
    // The default, Null, is an IdGen whose getUUID returns null.
    Class<? extends IdGen> type() default Null.class;
}

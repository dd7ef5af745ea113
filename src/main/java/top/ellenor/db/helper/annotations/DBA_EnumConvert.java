/*
 * Runtime field annotation that names an IEnumConvert implementation class, used to convert the
 * field between its value and an Integer column value.
 */
package top.ellenor.db.helper.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import top.ellenor.db.helper.IEnumConvert;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface DBA_EnumConvert {
    /*
    * 暂时不强制 转换方案。
    * 通过配合 Integer 以及 该接口 就可以实现转换。
    * */
     Class<? extends IEnumConvert> value() ;
}

/*
 * Runtime field annotation that gives a field's column name and whether the field maps to a
 * column. It also holds column details: description, data type, uniqueness, two lengths, default
 * value and nullability.
 */
package top.ellenor.db.helper.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * When omitted, notNull defaults to true, so a column is non-null unless it is set to false.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DBA_TableField {
    //对应数据表字段名
    public String value() default "";

    //是否为数据表字段
    public boolean exist() default true;

    //字段注释
    public String describe() default "";

    //字段数据类型
    public String data_type() default "";

    //唯一性约束
    public boolean unique() default false;

    //字段长度
    public int length() default -1;

    //字段长度2
    public int length2() default -1;

    //默认值
    public String defaultVal() default "";

    //非空约束
    public boolean notNull() default true;
}

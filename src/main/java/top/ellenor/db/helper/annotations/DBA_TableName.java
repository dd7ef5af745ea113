/*
 * Runtime class annotation that gives the table name, catalog, schema, description and a view
 * flag; every attribute is optional, with empty strings and false as the defaults.
 */
package top.ellenor.db.helper.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
public @interface DBA_TableName {
    //java 类对象 对应 数据库中表名
    public String value() default "";

    //数据库目录
    public String catalog() default "";

    //数据库模式
    public String schema() default "";

    //表注释
    public String describe() default "";

    //是否为视图
    public boolean view() default false;
}

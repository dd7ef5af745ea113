/*
 * Runtime field annotation that describes a reference to another class's table and column; the
 * table name defaults to empty and the column to "id".
 */
package top.ellenor.db.helper.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DBA_ForeignKey {
     Class foreignClass() ;

    //为了获取 该表的table。
     String foreignTable()  default "" ;

     //引用对应的字段名。
     String foreignColumn()  default "id" ;

     boolean entity()  default false ;


}

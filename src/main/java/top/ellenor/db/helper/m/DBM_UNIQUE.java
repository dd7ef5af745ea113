/*
 * Lombok @Data bean holding a name and a column_name string.
 */
package top.ellenor.db.helper.m;

import lombok.Data;

@Data
public class DBM_UNIQUE {
    private String name;
    private String column_name;
}

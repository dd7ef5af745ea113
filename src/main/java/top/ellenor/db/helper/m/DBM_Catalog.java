/*
 * Lombok @Data bean pairing a catalog name with its schema list.
 */
package top.ellenor.db.helper.m;

import java.util.List;

import lombok.Data;

@Data
public class DBM_Catalog {

    private String catalog;

    private List<DBM_Schema> schemaList;

    private boolean last = false;
}

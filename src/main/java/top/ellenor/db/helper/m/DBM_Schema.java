/*
 * Lombok bean grouping one schema's tables and views under its catalog; last defaults to true
 * here.
 */
package top.ellenor.db.helper.m;

import java.util.List;

import lombok.Data;

@Data
public class DBM_Schema {

    private String catalog;

    private String schema;

    private boolean last = true;

    private List<DBM_Table> tableList;

    private List<DBM_View> viewList;
}

/*
 * Lombok bean carrying a table list and a view list, without catalog or schema names.
 */
package top.ellenor.db.helper.m;

import java.util.List;

import lombok.Data;

@Data
public class DBM_Tables {

    private List<DBM_Table> tableList;
    private List<DBM_View>  viewList;
}

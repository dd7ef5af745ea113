package top.ellenor.db.helper.m;

import lombok.Data;

@Data
public class DBM_Table {
    private String catalog;
    private String schema;
    private String name;
    private String remarks;
}

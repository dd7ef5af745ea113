package top.ellenor.db.helper.m;

import lombok.Data;

@Data
public class DBM_Column {
    private String catalog;
    private String schema;
    private String tableName;
    private String columnName;
    private boolean nullable;
    private String typeName;
    private String remarks;
    private int ordinalPosition;
    private int columnSize;
    private String columnDef;
    private int decimalDigits;
}

package top.ellenor.db.helper.m;

import lombok.Data;

/**
 * tableName and columnName name the referenced side; fkColumnName and fkName the referencing one.
 */
@Data
public class DBM_ForeignKey {
    private String catalog;
    private String schema;
    private String tableName;
    private String columnName;
    private String fkColumnName;
    private String fkName;
}

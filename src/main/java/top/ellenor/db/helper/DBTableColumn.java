package top.ellenor.db.helper;

import lombok.Data;

@Data
public class DBTableColumn {
    private String columnName;
    private String columnType;
    private String columnTypeText;
    private String comment;
    private String fileName;
    private String fieldType;
    private boolean primarykey;
    private boolean uniqueKey;
    private Integer length;
    private Integer length2;
}

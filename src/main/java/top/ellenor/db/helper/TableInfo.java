package top.ellenor.db.helper;

import lombok.Data;

@Data
public class TableInfo {
    private String name;
    private String comment;
    private Long rows;
}

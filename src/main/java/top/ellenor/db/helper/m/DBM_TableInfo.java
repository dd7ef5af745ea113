package top.ellenor.db.helper.m;

import java.util.List;

import lombok.Data;

@Data
public class DBM_TableInfo {
    private List<DBM_Column> columnList;
    private List<String> primaryKeyList;
    private List<DBM_ForeignKey> foreignKeyList;
    private List<DBM_UNIQUE> uniqueList;
}

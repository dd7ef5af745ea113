package top.ellenor.db.helper.impl.dialect;

import lombok.Data;

@Data
public class DBTypeInfo {
    private String id;
    private DBType dbType;
    private String dbTypeString;
}

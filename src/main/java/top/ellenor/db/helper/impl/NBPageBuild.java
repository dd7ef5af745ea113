package top.ellenor.db.helper.impl;

import java.util.List;

import lombok.Data;

@Data
public class NBPageBuild {
    private long totalRows;
    private List dataList;
}

/*
 * Converts a 1-based page number and page size into offset and rows; page 3 of size 10 starts at
 * offset 20.
 */
package top.ellenor.db.helper.impl;

import top.ellenor.db.helper.IPage;

public class PageMum implements IPage {
    private long pageNo;
    private long pageSize;

    public PageMum(long pageNo, long pageSize){
        this.pageNo=pageNo;
        this.pageSize=pageSize;
    }

    @Override
    public long getOffset() {
        return (pageNo - 1) * pageSize;
    }

    @Override
    public long getRows() {
        return pageSize;
    }
}

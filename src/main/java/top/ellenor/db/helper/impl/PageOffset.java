/*
 * Passes a raw offset and row count through as an IPage with no page arithmetic; Lombok @Data adds
 * equals, hashCode and toString.
 */
package top.ellenor.db.helper.impl;

import lombok.Data;
import top.ellenor.db.helper.IPage;

/**
 *  按偏移量和行数分页
 */
@Data
public class PageOffset implements IPage {
    private long  offset;
    private long  rows;

    /**
     * rows arrives as int and is widened to long.
     */
    public PageOffset(long offset, int rows) {
        this.offset = offset;
        this.rows = rows;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public long getRows() {
        return rows;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setRows(long rows) {
        this.rows = rows;
    }
}

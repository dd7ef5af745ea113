/*
 * Fills the inherited paging fields of a DbDataList from its IPage and totalRows and wraps them in
 * a DbDataListWrap, with no HTML bar; with no rows, only the page is wrapped.
 */
package top.ellenor.db.helper.impl;

import top.ellenor.core.tools.Check;
import top.ellenor.db.helper.DbDataList;
import top.ellenor.db.helper.DbDataListWrap;
import top.ellenor.db.helper.IPage;

public class NBDataWrap<T> extends DbDataList {

    public NBDataWrap(IPage page) {
        super(page);
    }

    /**
     * 1-based page number by whole-number division: offset 30 with 10 rows gives page 4, so
     * hasPrePage becomes true.
     */
    private long _getPageNo(IPage page) {
        return (page.getOffset() / page.getRows()) + 1;
    }

    @Override
    public DbDataListWrap build() {

        DbDataListWrap dbDataListWrap = null;

        if (totalRows > 0) {
            this.pageSize = page.getRows();
            this.totalPage = (int) Math.ceil((double) totalRows / getPage().getRows());
            this.pageNo = _getPageNo(this.page);
            this.hasPrePage = pageNo > 1 ? true : false;
            this.hasNextPage = getPage().getOffset() + getPage().getRows() < totalRows ? true : false;
            if (Check.isValid(this.dataList)) {
                this.size = this.dataList.size();
            }

            dbDataListWrap = new DbDataListWrap(this);
        } else {
            dbDataListWrap = new DbDataListWrap(this.page);
        }
        return dbDataListWrap;
    }
}

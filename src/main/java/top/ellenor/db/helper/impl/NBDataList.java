/*
 * Derives paging metadata from the page's offset and rows once the total row count is positive,
 * then wraps the list. The metadata is page size, page count, current page number, previous/next
 * flags and the list size; with no rows, only the page is wrapped.
 */
package top.ellenor.db.helper.impl;

import top.ellenor.core.tools.Check;
import top.ellenor.db.helper.DbDataList;
import top.ellenor.db.helper.DbDataListWrap;
import top.ellenor.db.helper.IPage;

public class NBDataList<T> extends DbDataList{

    public NBDataList(IPage page) {
        super(page);
    }

    @Override
    public DbDataListWrap build() {
        if (this.totalRows>0){
            this.pageSize = getPage().getRows();
            this.totalPage = (int) Math.ceil((double) totalRows / getPage().getRows());
            // Page numbers start at 1, so offset 20 with 10 rows per page gives page 3.
            this.pageNo = (this.getPage().getOffset() / this.getPage().getRows()) + 1;
            this.hasPrePage=(this.pageNo>1);
            this.hasNextPage = ((this.getPage().getOffset() + this.getPage().getRows()) < this.totalRows);
            if (Check.isValid(this.dataList)){
                this.size  = this.dataList.size();
            }
            return new DbDataListWrap(this);
        }
        return new DbDataListWrap(this.page);
    }
}

/*
 * Carries one page of results plus paging figures, in a form that fastjson serializes with fields
 * ordered by their ordinal values; Lombok generates the accessors the constructors use. It is
 * filled either by copying a DbDataList or from an IPage's offset and row count.
 */
package top.ellenor.db.helper;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import lombok.Data;

@Data
public class DbDataListWrap<T> {

    @JSONField(ordinal = 0)
    protected boolean hasPrePage;
    @JSONField(ordinal = 1)
    protected boolean hasNextPage;//是否有下一页
    @JSONField(ordinal = 2)
    protected long pageNo;// 当前页码
    @JSONField(ordinal = 2)
    protected long pageSize;//每页条数
    @JSONField(ordinal = 3)
    protected long totalPage;//总页数
    @JSONField(ordinal = 4)
    protected long totalRows;
    @JSONField(ordinal = 5)
    protected int size;//当前条数
    @JSONField(ordinal = 12)
    protected String pagehtml;
    @JSONField(ordinal = 10)
    protected List<T> dataList;


    /**
     * Copies every paging figure, the html text and the row list from an existing DbDataList.
     */
    public DbDataListWrap(DbDataList dataList) {
        this.setPageNo(dataList.getPageNo());
        this.setPageSize(dataList.getPageSize());
        this.setSize(dataList.getSize());
        this.setDataList(dataList.getDataList());
        this.setHasPrePage(dataList.isHasPrePage());
        this.setHasNextPage(dataList.isHasNextPage());
        this.setTotalRows(dataList.getTotalRows());
        this.setTotalPage(dataList.getTotalPage());
        this.setPagehtml(dataList.getPagehtml());
    }

    public DbDataListWrap(IPage page) {
        // Page numbers start at 1: offset 20 with 10 rows per page gives 20/10 + 1 = 3. Only page
        // number and size are set; counts, flags, list and html keep their default values.
        this.setPageNo(page.getOffset() / page.getRows() + 1L);
        this.setPageSize(page.getRows());
    }

    public DbDataListWrap() {
    }

}

/*
 * Extends DbDataList to fill in paging figures and a pagination bar, then wraps the list in a
 * DbDataListWrap. build derives page size, page count and page number from the IPage offset and
 * rows. It then renders the HTML, which reads those fields. With no rows, build skips both steps
 * and wraps only the page.
 */
package top.ellenor.db.helper.impl;

import top.ellenor.core.tools.Check;
import top.ellenor.db.helper.DbDataList;
import top.ellenor.db.helper.DbDataListWrap;
import top.ellenor.db.helper.IPage;

public class SmartadminWrap<T> extends DbDataList {
    private int linkSize;
    private String linkUrl;

    private String name_pageNO = "pageNo";
    private String name_pageSize = "pageSize";

    public String getName_pageNO() {
        return name_pageNO;
    }

    public void setName_pageNO(String name_pageNO) {
        this.name_pageNO = name_pageNO;
    }

    public String getName_pageSize() {
        return name_pageSize;
    }

    public void setName_pageSize(String name_pageSize) {
        this.name_pageSize = name_pageSize;
    }

    public SmartadminWrap(IPage page, String linkUrl, int linkSize) {
        super(page);
        this.linkSize=linkSize;
        this.linkUrl = linkUrl;
    }

    /**
     * Recovers a 1-based page number by integer division: offset 20 with rows 10 gives 3, and
     * offset 25 also gives 3. Rows must not be zero, or the long division throws
     * ArithmeticException.
     */
    private long _getPageNo(IPage page) {
        return page.getOffset() / page.getRows() + 1;
    }

    @Override
    public DbDataListWrap build() {
        DbDataListWrap dbDataListWrap = null;
        if (this.totalRows > 0) {
            this.pageSize = page.getRows();
            // Page count rounds up: 25 rows at 10 per page makes 3 pages.
            this.totalPage = (int) Math.ceil((double) this.totalRows / this.getPage().getRows());
            this.pageNo = _getPageNo(this.page);
            // A negative offset can yield 0, e.g. offset -10 with rows 10 gives -1 + 1 = 0, so it
            // is raised to page 1.
            if (this.pageNo == 0) {
                this.pageNo = 1;
            }
            this.hasPrePage = this.pageNo > 1;
            // A next page exists while this page ends before the last row: offset 20 + 10 = 30 is
            // not below 25 rows, so it is false.
            this.hasNextPage = (this.getPage().getOffset() + this.getPage().getRows()) < this.totalRows;
            if (Check.isValid(this.dataList)) {
                this.size = this.dataList.size();
            }
            // Must run after the fields above are set, since the HTML reads pageNo and totalPage.
            this.pagehtml = build_htmlpage();
            dbDataListWrap = new DbDataListWrap(this);
        } else {
            dbDataListWrap = new DbDataListWrap<T>(this.page);
        }
        return dbDataListWrap;
    }

    /**
     * Uses the same link window as the Bootstrap renderer, with page.getRows() as the page size,
     * and adds first and last links.
     */
    private String build_htmlpage() {
        String str = "";
        String prev = "";
        String next = "";
        long cur = 0l;
        String _url = this.linkUrl;
        if (_url.indexOf("?") < 0) {
            _url += "?1=1";
        }
        int _linkSize = 0;
        // 前面页
        for (long i = this.pageNo - linkSize / 2; i <= this.pageNo; i++) {
            if (i < 1){
                continue;
            }
            if (i == this.pageNo) {
                str += "<li class=\"active\"><a>" + i + "</a></li>";
                cur = i;
            } else {
                String url = _url + "&" + getName_pageSize() + "=" + this.getPage().getRows() + "&" + getName_pageNO() + "=" + i;
                str += "<li><a href=\"" + url + "\">" + i + "</a></li>";
            }
            _linkSize++;
        }
        // 后面页
        for (long i = this.pageNo + 1; i <= this.pageNo + linkSize; i++) {
            if (i > this.totalPage) {
                continue;
            }
            String url = _url + "&" + getName_pageSize() + "=" + this.getPage().getRows() + "&" + getName_pageNO() + "=" + i;
            str += "<li><a href=\"" + url + "\">" + i + "</a></li>";
            _linkSize++;
            if (_linkSize >= linkSize) {
                break;
            }
        } // for
        String first = "";
        String url_first = _url + "&" + getName_pageSize() + "=" + this.getPage().getRows() + "&" + getName_pageNO() + "=" + 1;
        first = "<li><a href=\"" + url_first + "\">&lt&lt</a></li>";
        String last ="";
        String url_last = _url + "&" + getName_pageSize() + "=" + this.getPage().getRows() + "&" + getName_pageNO() + "=" + this.totalPage;
        last = "<li><a href=\"" + url_last + "\">&gt&gt</a></li>";
        // pre
        if (cur - 1 >= 1) {
            String url = _url + "&" + getName_pageSize() + "=" + this.getPage().getRows() + "&" + getName_pageNO() + "=" + (this.pageNo - 1);
            prev = "<li><a class=\"prev\" href=\"" + url + "\"><span><s></s>上一页</span></a></li>";
        } else {
            // On the first page the previous and first links are dropped instead of shown
            // disabled; on the last page the next and last links are dropped the same way.
            prev ="";
            first ="";
        }
        // next
        if (cur + 1 <= this.totalPage) {
            String url = _url + "&" + getName_pageSize() + "=" + this.getPage().getRows() + "&" + getName_pageNO() + "=" + (this.pageNo + 1);
            next = "<li><a class=\"next\" href=\"" + url + "\"><span>下一页<s></s></span></a></li>";

        }else {
            next = "";
            last ="";
        }

        String info = "<div class=\"col-sm-2 col-xs-12\"><div class=\"dataTables_info\">共<span class=\"text-primary\">" + this.totalRows + "</span>条，<span class=\"txt-color-darken\">" +
                this
                .totalPage + "</span>页</div></div>";
        // Nothing is rendered when there is one page or fewer.
        if (this.totalPage > 1) {
            str = "<div class=\"dt-toolbar-footer\">"+
                    info + "<div class=\"col-sm-10 col-xs-12\"><div class=\"dataTables_paginate paging_simple_numbers\"><ul class=\"floatr pagination pagination-lg\">" + first + prev + str + next + last + "</ul>" +
                    "</div></div></div>";
        } else {
            str = "";
        }
        return str;
    }


}

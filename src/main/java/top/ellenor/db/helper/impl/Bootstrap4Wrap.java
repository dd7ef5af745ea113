/*
 * Turns the inherited paging state of a DbDataList into display fields and a Bootstrap-style HTML
 * pagination bar. build() derives page size, page count, current page, previous and next flags and
 * row count from the IPage and totalRows. It then renders the bar with build_htmlpage, which reads
 * those fields, so the order of steps inside build() matters. When there are no rows, only the
 * page is wrapped and no bar is made. Link URLs are built from the base URL given to the
 * constructor and the two configurable query parameter names.
 */
package top.ellenor.db.helper.impl;

import top.ellenor.core.tools.Check;
import top.ellenor.db.helper.DbDataList;
import top.ellenor.db.helper.DbDataListWrap;
import top.ellenor.db.helper.IPage;

public class Bootstrap4Wrap<T> extends DbDataList {

    /**
     * Upper bound on how many numbered links the bar shows; up to half of them come before the
     * current page.
     */
    private int linkSize;//分页线大小
    private String linkUrl;
    //页码参数名
    private String name_pageNO = "pageNo";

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

    private String name_pageSize = "pageSize";


    public Bootstrap4Wrap(IPage  page, String linkUrl, int linkSize) {
        super(page);

        this.linkSize = linkSize;
        this.linkUrl = linkUrl;
    }

    /**
     * Page numbers are 1-based and use whole-number division: offset 20 with 10 rows gives 3, and
     * offset 25 with 10 rows also gives 3.
     */
    private long _getPageNo(IPage page) {
        return (page.getOffset() / page.getRows()) + 1;
    }


    /**
     * 编译之后数据
     */
    @Override
    public DbDataListWrap build() {

        DbDataListWrap dbDataListWrap = null;

        if (totalRows > 0) {
            this.pageSize = page.getRows();
            // Rounded up so a partial last page counts: 25 rows at 10 per page gives 3 pages.
            this.totalPage = (int) Math.ceil((double) totalRows / getPage().getRows());
            this.pageNo = _getPageNo(this.page);
            if (this.pageNo == 0) {
                this.pageNo = 1;
            }
            this.hasPrePage = pageNo > 1 ? true : false;
            // Offset 20 with 10 rows and 25 total gives 30 < 25, which is false, so there is no
            // next page.
            this.hasNextPage = getPage().getOffset() + getPage().getRows() < totalRows ? true : false;
            if (Check.isValid(this.dataList)) {
                this.size = this.dataList.size();
            }
            // Must run after pageNo and totalPage are set, because the bar is built from them.
            this.pagehtml = build_htmlpage();//分页线代码


            dbDataListWrap= new DbDataListWrap(this);
        } else {
            dbDataListWrap= new DbDataListWrap(this.page);
        }

        return  dbDataListWrap;
    }

    private String build_htmlpage() {

        String  str = "";
        String prev="";
        String next="";
        long cur = 0;

        String _url = this.linkUrl;
        // A dummy first parameter is appended when the URL has no query string, so every later
        // parameter can start with "&".
        if (_url.indexOf("?") < 0) {
            _url = _url + "?1=1";

        }

        int _linkSize = 0;
        // Renders links up to and including the current page, starting half the link size back and
        // skipping numbers below 1. With pageNo 2 and linkSize 5 the start is 0, so it renders 1
        // and then the active 2.
        for (long i = this.pageNo - this.linkSize / 2; i <= this.pageNo; i++) {
            if (i < 1) {
                continue;
            }

            if (i == this.pageNo) {
                //当前页
                str = str + "<li class=\"active\"><a>" + i + "</a></li>";
                cur = i;
            } else {

                String url = _url + "&" +   getName_pageSize() + "=" + getPage().getRows() + "&" + getName_pageNO() + "=" + i;
                str = str + "<li><a href=\"" + url + "\">" + i + "</a></li>";
            }
            _linkSize++;
        }


        // Links after the current page stop at totalPage or once the running count reaches
        // linkSize. Continuing the example with 10 pages, it adds 3, 4 and 5 and stops at five
        // links.
        for (long i = this.pageNo + 1; i <= this.pageNo + this.linkSize; i++) {

            if (i > this.totalPage) {
                continue;
            }

            String url = _url + "&" +   getName_pageSize() + "=" + getPage().getRows() + "&" + getName_pageNO() + "=" + i;
            str = str + "<li><a href=\"" + url + "\">" + i + "</a></li>";
            _linkSize++;
            if (_linkSize >= this.linkSize) {
                break;
            }
        }

        // cur is set only when the current page was rendered above; otherwise it stays 0 and both
        // arrows depend on that. The previous arrow is live from page 2 on.
        if (cur - 1 >= 1) {
            String url = _url + "&" +   getName_pageSize() + "=" + getPage().getRows() + "&" + getName_pageNO() + "=" + (this.pageNo-1);
            prev = "<li class=\"\"> <a href=\""+ url +"\"><i class=\"fa fa-caret-left\"></i>&nbsp;&nbsp;上一页</a></li>";
        }else{
            prev = "<li class=\"disabled\"> <a href=\"javascript:void(0);\"><i class=\"fa fa-caret-left\"></i>&nbsp;&nbsp;上一页</a></li>";
        }
        if (cur + 1 <= this.totalPage) {
            String url = _url + "&" +   getName_pageSize() + "=" + getPage().getRows() + "&" + getName_pageNO() + "=" + (this.pageNo+1);
            next = "<li class=\"\"> <a href=\""+ url +"\">下一页&nbsp;&nbsp;<i class=\"fa fa-caret-right\"></i></a></li>";
        }else{
            next = "<li class=\"disabled\"> <a href=\"javascript:void(0);\">下一页&nbsp;&nbsp;<i class=\"fa fa-caret-right\"></i></a></li>";
        }

        String info = "<div class=\"pull-left m-t-10 m-l-20\">共<span class=\"text-danger\">"+this.totalRows+"</span>条，<span class=\"text-danger\">"+this.totalPage+"</span>页</div>";

        // A single page yields an empty string rather than a bar.
        if (this.totalPage > 1) {
            str = "<div class=\"m-t-20\"><ul class=\"pagination pull-left\">"+prev+str+next+"</ul>"+info+"</div>";
        } else {
            str = "";
        }

        return str;
    }
}

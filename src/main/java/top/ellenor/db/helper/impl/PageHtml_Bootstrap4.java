/*
 * Renders a pagination bar as HTML from the page number, page size, row count and page count of a
 * DbDataListWrap. build_htmlpage rebuilds the markup on every call and keeps nothing. getPageHtml
 * returns it, while genPageHtml stores it back into the wrapped list.
 */
package top.ellenor.db.helper.impl;

import top.ellenor.db.helper.DbDataListWrap;
import top.ellenor.db.helper.PageHtml;

public class PageHtml_Bootstrap4 extends PageHtml {
    private int linkSize;
    private String linkUrl;

    /**
     * Query parameter names written into every generated link; set them before rendering so the
     * receiving handler finds the keys it expects.
     */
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

    public PageHtml_Bootstrap4(DbDataListWrap datalist, String linkUrl, int linkSize) {
        super(datalist);
        this.linkSize=linkSize;
        this.linkUrl = linkUrl;
    }

    private String build_htmlpage() {
        String str = "";
        String prev = "";
        String next = "";
        // cur stays 0 unless the current page is drawn, which needs pageNo of at least 1; the
        // previous and next tests below read it.
        long cur = 0l;
        String _url = this.linkUrl;
        if (_url.indexOf("?") < 0) {
            // The dummy 1=1 parameter lets every later parameter start with & whether or not
            // linkUrl already had a query string.
            _url += "?1=1";
        }
        // Counts the links drawn so the forward loop stops at linkSize in total. Example: page 5,
        // linkSize 6, 20 pages draws 2 to 5 going back (linkSize/2 = 3), then 6 and 7 until the
        // count reaches 6; on page 1 the back loop draws only 1 and the forward loop fills 2 to 6.
        int _linkSize = 0;
        // 前面页
        for (long i = datalist.getPageNo() - linkSize / 2; i <= datalist.getPageNo(); i++) {
            if (i < 1) {
                continue;
            }
            if (i == datalist.getPageNo()) {
                str += "<li class=\"active\"><a>" + i + "</a></li>";
                cur = i;
            } else {
                String url = _url + "&" + getName_pageSize() + "=" + datalist.getPageSize() + "&" + getName_pageNO() + "=" + i;
                str += "<li><a href=\"" + url + "\">" + i + "</a></li>";
            }
            _linkSize++;
        }
        // 后面页
        for (long i = datalist.getPageNo() + 1; i <= datalist.getPageNo() + linkSize; i++) {
            if (i > datalist.getTotalPage()) {
                continue;
            }
            String url = _url + "&" + getName_pageSize() + "=" + datalist.getPageSize() + "&" + getName_pageNO() + "=" + i;
            str += "<li><a href=\"" + url + "\">" + i + "</a></li>";
            _linkSize++;
            if (_linkSize >= linkSize) {
                break;
            }
        }
        // pre
        if (cur - 1 >= 1) {
            String url = _url + "&" + getName_pageSize() + "=" + datalist.getPageSize() + "&" + getName_pageNO() + "=" + (datalist.getPageNo() - 1);
            prev = "<li class=\"\"> <a href=\"" + url + "\"><i class=\"fa fa-caret-left\"></i>&nbsp;&nbsp;上一页</a></li>";
        }else {
            prev = "<li class=\"disabled\"> <a href=\"javascript:void(0);\"><i class=\"fa fa-caret-left\"></i>&nbsp;&nbsp;上一页</a></li>";
        }
        // next
        if (cur + 1 <= datalist.getTotalPage()) {
            String url = _url + "&" + getName_pageSize() + "=" + datalist.getPageSize() + "&" + getName_pageNO() + "=" + (datalist.getPageNo() + 1);
            next = "<li class=\"\"> <a href=\"" + url + "\">下一页&nbsp;&nbsp;<i class=\"fa fa-caret-right\"></i></a></li>";
        } else {
            next = "<li class=\"disabled\"> <a href=\"javascript:void(0);\">下一页&nbsp;&nbsp;<i class=\"fa fa-caret-right\"></i></a></li>";
        }
        String info = "<div class=\"pull-left m-t-10 m-l-20\">共<span class=\"text-danger\">" + datalist.getTotalRows() + "</span>条，<span class=\"text-danger\">" + datalist
                .getTotalPage() + "</span>页</div>";
        // One page or none renders nothing at all, not even the row count.
        if (datalist.getTotalPage() > 1) {
            str = "<div class=\"m-t-20\"><ul class=\"pagination pull-left\">" + prev + str + next + "</ul>" + info + "</div>";
        } else {
            str = "";
        }
        return str;
    }

    @Override
    public String getPageHtml() {
        return build_htmlpage();
    }

    @Override
    public void genPageHtml() {
        this.datalist.setPagehtml(build_htmlpage());
    }
}

/*
 * Renders a Bootstrap-style pagination bar with numbered links, previous and next arrows and a row
 * and page count. It reads page number, size, totals and page count from the DbDataListWrap it is
 * given. It holds only the base URL, the link count and the two query parameter names, so one
 * instance can render bars for any page. NBPage calls it after the wrap is filled.
 */
package top.ellenor.db.helper.impl;

import top.ellenor.db.helper.DbDataListWrap;

public class NBPageHtml_Boostrap4 extends NBPageHtml{


    /**
     * Upper bound on numbered links; up to half of them precede the current page.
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


    public NBPageHtml_Boostrap4( String linkUrl, int linkSize) {
        this.linkSize = linkSize;
        this.linkUrl = linkUrl;
    }

    @Override
    public String getPageHtml(DbDataListWrap datalist) {
        String str = "";
        String prev="";
        String next="";
        long cur = 0;

        String _url = this.linkUrl;
        // Appends a dummy first parameter when no query string exists, so each parameter below can
        // start with "&".
        if (_url.indexOf("?") < 0) {
            _url = _url + "?1=1";

        }

        int _linkSize = 0;
        // Renders links from half the link size back up to the current page, skipping numbers
        // below 1. With page 9 and linkSize 5 it renders 7, 8 and the active 9.
        for (long i = datalist.getPageNo() - this.linkSize / 2; i <= datalist.getPageNo(); i++) {
            if (i < 1) {
                continue;
            }

            if (i == datalist.getPageNo()) {
                //当前页
                str = str + "<li class=\"active\"><a>" + i + "</a></li>";
                cur = i;
            } else {

                String url = _url + "&" +   getName_pageSize() + "=" + datalist.getPageSize() + "&" + getName_pageNO() + "=" + i;
                str = str + "<li><a href=\"" + url + "\">" + i + "</a></li>";
            }
            _linkSize++;
        }


        // Forward links stop past the total page count or when the running count reaches linkSize.
        // With 10 pages, the example adds only 10, for four links in all.
        for (long i = datalist.getPageNo() + 1; i <= datalist.getPageNo() + this.linkSize; i++) {

            if (i > datalist.getTotalPage()) {
                continue;
            }

            String url = _url + "&" +   getName_pageSize() + "=" + datalist.getPageSize() + "&" + getName_pageNO() + "=" + i;
            str = str + "<li><a href=\"" + url + "\">" + i + "</a></li>";
            _linkSize++;
            if (_linkSize >= this.linkSize) {
                break;
            }
        }

        // cur stays 0 when the current page was not rendered above. Otherwise, page 9 gets a
        // previous link to 8 and, with 10 pages, a next link to 10.
        if (cur - 1 >= 1) {
            String url = _url + "&" +   getName_pageSize() + "=" + datalist.getPageSize() + "&" + getName_pageNO() + "=" + (datalist.getPageNo()-1);
            prev = "<li class=\"\"> <a href=\""+ url +"\"><i class=\"fa fa-caret-left\"></i>&nbsp;&nbsp;上一页</a></li>";
        }else{
            prev = "<li class=\"disabled\"> <a href=\"javascript:void(0);\"><i class=\"fa fa-caret-left\"></i>&nbsp;&nbsp;上一页</a></li>";
        }
        if (cur + 1 <= datalist.getTotalPage()) {
            String url = _url + "&" +   getName_pageSize() + "=" + datalist.getPageSize() + "&" + getName_pageNO() + "=" + (datalist.getPageNo()+1);
            next = "<li class=\"\"> <a href=\""+ url +"\">下一页&nbsp;&nbsp;<i class=\"fa fa-caret-right\"></i></a></li>";
        }else{
            next = "<li class=\"disabled\"> <a href=\"javascript:void(0);\">下一页&nbsp;&nbsp;<i class=\"fa fa-caret-right\"></i></a></li>";
        }

        String info = "<div class=\"pull-left m-t-10 m-l-20\">共<span class=\"text-danger\">"+datalist.getTotalRows()+"</span>条，<span class=\"text-danger\">"+datalist.getTotalPage()+"</span>页</div>";

        // One page or fewer returns an empty string rather than a bar.
        if (datalist.getTotalPage() > 1) {
            str = "<div class=\"m-t-20\"><ul class=\"pagination pull-left\">"+prev+str+next+"</ul>"+info+"</div>";
        } else {
            str = "";
        }

        return str;

    }
}

/*
 * Computes the same paging metadata from the page's offset and rows, then renders pagination HTML
 * into pagehtml before wrapping the list. The markup has up to linkSize numbered links on each
 * side of the current page, first/last and previous/next links, and a header with the total rows
 * and pages. Each link is linkUrl with the target page number appended.
 */
package top.ellenor.db.helper.impl;

import top.ellenor.core.tools.Check;
import top.ellenor.db.helper.DbDataList;
import top.ellenor.db.helper.DbDataListWrap;
import top.ellenor.db.helper.IPage;

public class SmartadminDataList<T> extends DbDataList{

    private  int linkSize;
    private  String linkUrl;

    public SmartadminDataList(IPage page,String linkUrl,int linkSize) {
        super(page);
        this.linkSize = linkSize;
        this.linkUrl = linkUrl;

    }

    @Override
    public DbDataListWrap build() {
        if (this.totalRows>0){
            this.pageSize = getPage().getRows();
            this.totalPage = (int) Math.ceil((double) totalRows / getPage().getRows());
            this.pageNo = (this.getPage().getOffset() / this.getPage().getRows()) + 1;
            this.hasPrePage=(this.pageNo>1);
            this.hasNextPage = ((this.getPage().getOffset() + this.getPage().getRows()) < this.totalRows);

            if (Check.isValid(this.dataList)){
                this.size  = this.dataList.size();
            }


             this.pagehtml = build_htmlpage();
            return new DbDataListWrap(this);
        }
        return new DbDataListWrap(this.page);
    }
    private String build_htmlpage(){
        String ph  = "";
        String prev = "";
        String next = "";
        long cur = 0;
        // Adds links for up to linkSize pages before the current one, skipping numbers below 1;
        // the current page is rendered as an active item without a link and remembered in cur.
        for (long i=pageNo-linkSize;i<=pageNo;i++){
            if (i<1){
                continue;
            }
            if (i==pageNo){
                ph+="<li class=\"active\"><a>"+(i)+"</a></li>";
                cur = i;
            }else{
                ph+="<li><a href=\""+linkUrl+(i)+"\">"+(i)+"</a></li>";
            }
        }
        // Links after the current page stop at totalPage; with pageNo 4, linkSize 2 and totalPage
        // 5, only page 5 is added.
        for (long i=pageNo+1;i<=pageNo+linkSize;i++){
            if (i>totalPage){continue;}
            ph+="<li><a href=\""+linkUrl+i+"\">"+(i)+"</a></li>";
        }
        String pn  ="<li><a href=\""+linkUrl+(1)+"\">&lt&lt</a></li>";
        String pl  ="<li><a href=\""+linkUrl+(this.totalPage)+"\">&gt&gt</a></li>";
        // When no page precedes cur, both the previous link and the first-page link are dropped.
        if (cur-1>=1){
           prev = "<li><a class=\"prev\" href=\""+linkUrl+(cur-1)+"\"><span><s></s>上一页</span></a></li>";
        }else{
           prev = "";
           pn = "";
        }
        // Likewise, the next and last-page links are dropped when cur is the final page.
        if (cur+1<=totalPage){
            next = "<li><a class=\"next\" href=\""+linkUrl+(cur+1)+"\"><span>下一页<s></s></span></a></li>";
        }else{
            next = "";
            pl = "";
        }
        String head = "<div class=\"col-sm-2 col-xs-12\">" +
                        "<div class=\"dataTables_info\">共<span class=\"text-primary\">"+this.totalRows+"</span>条，<span class=\"txt-color-darken\">"+this.totalPage+"</span>页"+
                        "</div>"+
                     "</div>";
        // A single page yields an empty string, so neither the count header nor any links are
        // emitted.
        if (this.totalPage>1){
            ph = "<div class=\"dt-toolbar-footer\">"+head+"<div class=\"col-sm-10 col-xs-12\"><div class=\"dataTables_paginate paging_simple_numbers\"><ul class=\"floatr pagination pagination-lg\">"+pn+prev+ph+next+pl+"</ul></div></div>" +
                    "</div>" ;
        }else{
            ph ="";
        }

        return ph;

    }
}

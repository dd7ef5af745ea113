/*
 * Base for classes that turn a wrapped data list, given at construction, into paging HTML text.
 */
package top.ellenor.db.helper;

public abstract class PageHtml {
    protected DbDataListWrap datalist;

    public PageHtml(DbDataListWrap datalist) {
        this.datalist = datalist;
    }

    public abstract String getPageHtml();

    public abstract void genPageHtml();
}

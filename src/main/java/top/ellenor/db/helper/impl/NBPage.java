/*
 * Assembles a DbDataListWrap for one page from the held IPage and the total row count and data
 * list carried by an NBPageBuild. Paging fields are set on the wrap first. Only then is the
 * optional NBPageHtml asked for the bar, since it reads those fields from the wrap. With zero rows
 * only the page is wrapped and no HTML is made.
 */
package top.ellenor.db.helper.impl;

import java.lang.reflect.ParameterizedType;

import top.ellenor.core.tools.Check;
import top.ellenor.db.helper.DbDataListWrap;
import top.ellenor.db.helper.IPage;

public class NBPage<Table> {

    private IPage page;
    private NBPageHtml nbPageHtml;


    public IPage getPage() {
        return page;
    }

    public void setPage(IPage page) {
        this.page = page;
    }

    public NBPageHtml getNbPageHtml() {
        return nbPageHtml;
    }

    public void setNbPageHtml(NBPageHtml nbPageHtml) {
        this.nbPageHtml = nbPageHtml;
    }

    /**
     * Reads the type argument from the direct superclass, so it works only on a subclass that
     * fixes Table, such as an anonymous new NBPage<X>(page){}. On a plain NBPage the superclass is
     * not parameterized and the cast throws.
     */
    public Class<Table> entity() {
        ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
        return (Class)parameterizedType.getActualTypeArguments()[0];
    }

    public NBPage(IPage page) {
        this.page = page;
    }


    private long _getPageNo(IPage page) {
        return (page.getOffset() / page.getRows()) + 1;
    }

    /**
     * 编译之后数据
     */
    public DbDataListWrap<Table> build(NBPageBuild nbPageBuild) {

        DbDataListWrap<Table> dbDataListWrap = null;

        // The row count comes from nbPageBuild, not from the page.
        if (nbPageBuild.getTotalRows() > 0) {

            dbDataListWrap = new DbDataListWrap<>();

            dbDataListWrap.setPageSize(this.page.getRows());
            dbDataListWrap.setPageNo(this._getPageNo(this.page));
            dbDataListWrap.setDataList(nbPageBuild.getDataList());
            dbDataListWrap.setHasPrePage(dbDataListWrap.getPageNo() > 1 ? true : false);
            dbDataListWrap.setHasNextPage(getPage().getOffset() + getPage().getRows() < nbPageBuild.getTotalRows() ? true : false);

            dbDataListWrap.setTotalRows(nbPageBuild.getTotalRows());
            // For example, 41 rows at 20 per page gives 3 pages.
            dbDataListWrap.setTotalPage((int) Math.ceil((double) nbPageBuild.getTotalRows() / getPage().getRows()));
            dbDataListWrap.setDataList(nbPageBuild.getDataList());

            if (Check.isValid(dbDataListWrap.getDataList())) {
                dbDataListWrap.setSize(dbDataListWrap.getDataList().size());
            }

            // The bar is built last so it sees the page number, size, totals and page count
            // already set.
            if (Check.isValid(nbPageHtml)) {
                dbDataListWrap.setPagehtml(nbPageHtml.getPageHtml(dbDataListWrap));//分页线代码
            }

        } else {
            dbDataListWrap = new DbDataListWrap(this.page);
        }

        return  dbDataListWrap;
    }

}

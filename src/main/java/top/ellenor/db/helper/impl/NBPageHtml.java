/*
 * Contract for rendering a pagination bar from a filled DbDataListWrap.
 */
package top.ellenor.db.helper.impl;

import top.ellenor.db.helper.DbDataListWrap;

/**
 * 抽象类，不能被直接使用
 */
public abstract class NBPageHtml {

    public  abstract String getPageHtml(DbDataListWrap datalist);


}

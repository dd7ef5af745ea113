/*
 * Checks paging over a 25-row item table, using PageMum for a page number and size and PageOffset
 * for a row offset and count. Each test hands a page request, with SQL or an entity class, to the
 * query object and checks the rows, totals, previous/next flags and any generated HTML bar. setUp
 * fills the table before every test and tearDown closes the adapter. The helpers qtys and
 * assertWrap reduce entity rows and map rows alike to their qty values, so one expected list
 * serves both.
 */
package top.ellenor.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import top.ellenor.db.TestDb.Item;
import top.ellenor.db.helper.DbDataListWrap;
import top.ellenor.db.helper.IDB_Query;
import top.ellenor.db.helper.SingleTablePageCondition;
import top.ellenor.db.helper.SqlQuery;
import top.ellenor.db.helper.impl.Bootstrap4Wrap;
import top.ellenor.db.helper.impl.DB_Adapter_JDBC;
import top.ellenor.db.helper.impl.NBDataList;
import top.ellenor.db.helper.impl.NBDataWrap;
import top.ellenor.db.helper.impl.NBPage;
import top.ellenor.db.helper.impl.NBPageHtml_Boostrap4;
import top.ellenor.db.helper.impl.PageHtml_Bootstrap4;
import top.ellenor.db.helper.impl.PageMum;
import top.ellenor.db.helper.impl.PageOffset;
import top.ellenor.db.helper.impl.SmartadminDataList;
import top.ellenor.db.helper.impl.SmartadminWrap;
import top.ellenor.db.helper.tools.DBOrder;
import top.ellenor.db.helper.tools.DBWhere;

/** Paging over t_item holding 25 rows, qty 1 to 25. */
class PagingTest {

    /**
     * Every row has qty above 0, so this matches all 25, and ordering by qty fixes page contents;
     * e.g. page 2 at size 10 is qty 11 to 20.
     */
    private static final SqlQuery ALL = new SqlQuery("select * from t_item where qty > ? order by qty", new Object[]{0});
    /**
     * The highest qty is 25, so this matches no row and drives the empty-result checks.
     */
    private static final SqlQuery NONE = new SqlQuery("select * from t_item where qty > ?", new Object[]{99});

    private DB_Adapter_JDBC db;
    private IDB_Query query;

    @BeforeEach
    void setUp() throws Exception {
        db = TestDb.itemTable();
        query = db.getQuery();
        for (int i = 1; i <= 25; i++) {
            // Zero-padded ids i01 to i25 sort as strings in the same order as their qty values.
            db.getUpdate().insert(TestDb.item(String.format("i%02d", i), "name" + i, i));
        }
    }

    @AfterEach
    void tearDown() {
        db.close();
    }

    private static List<Object> qtys(List<?> rows) {
        List<Object> qtys = new ArrayList<>();
        // Entity pages hold Item objects and map pages hold column maps; both become a bare qty
        // value here.
        for (Object row : rows) qtys.add(row instanceof Item ? ((Item) row).getQty() : ((Map) row).get("qty"));
        return qtys;
    }

    /**
     * The totals suit ALL only: 25 rows at size 10 give ceil(25/10) = 3 pages, and getSize must
     * equal the rows on the page, e.g. 5 on page 3.
     */
    private static void assertWrap(DbDataListWrap wrap, long pageNo, boolean prev, boolean next, List<Object> qtys) {
        assertEquals(25, wrap.getTotalRows());
        assertEquals(3, wrap.getTotalPage());
        assertEquals(pageNo, wrap.getPageNo());
        assertEquals(10, wrap.getPageSize());
        assertEquals(prev, wrap.isHasPrePage());
        assertEquals(next, wrap.isHasNextPage());
        assertEquals(qtys.size(), wrap.getSize());
        assertEquals(qtys, qtys(wrap.getDataList()));
    }

    @Test
    void pageBySqlAndByClass() {
        // Rows with qty > 1 run 2, 3, …; page 4 at size 3 skips 9 rows (2 to 10) and returns 11,
        // 12, 13.
        assertEquals(List.of(11, 12, 13), qtys(query.page(new PageMum(4, 3), "select * from t_item where qty > ? order by qty", 1).toMapList()));
        // PageOffset(5, 2) skips 5 rows and takes 2, giving 6 and 7.
        assertEquals(List.of(6, 7), qtys(query.page(new PageOffset(5, 2), "select * from t_item order by qty").toMapList()));
        // Page 3 at size 10 has only the 5 rows left over, 21 to 25.
        assertEquals(List.of(21, 22, 23, 24, 25), qtys(query.page(new PageMum(3, 10), Item.class, "qty > ? order by qty", 0).toList()));
        // qty > 22 leaves 23, 24, 25; skipping 1 and asking for 5 returns just the 2 that remain.
        assertEquals(List.of(24, 25), qtys(query.page(new PageOffset(1, 5), Item.class, "qty > ? order by qty", 22).toList()));
    }

    @Test
    void nbDataWrapWithAndWithoutEntity() {
        // The empty anonymous subclass carries the Item type argument, and the rows come back as
        // Item objects; the raw wrap on the next call gives maps.
        DbDataListWrap first = query.page(new NBDataWrap<Item>(new PageMum(1, 10)) {}, ALL);
        assertWrap(first, 1, false, true, List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
        assertTrue(first.getDataList().get(0) instanceof Item);

        DbDataListWrap maps = query.page(new NBDataWrap(new PageMum(3, 10)), ALL);
        assertWrap(maps, 3, true, false, List.of(21, 22, 23, 24, 25));
        assertTrue(maps.getDataList().get(0) instanceof Map);

        // Passing Item.class yields entities even though the wrap itself is raw.
        DbDataListWrap byClass = query.page(new NBDataWrap(new PageMum(2, 10)), Item.class, ALL);
        assertWrap(byClass, 2, true, true, List.of(11, 12, 13, 14, 15, 16, 17, 18, 19, 20));
        assertTrue(byClass.getDataList().get(0) instanceof Item);

        // With no matching rows, page number and size still echo the request, while totalRows is 0
        // and the data list is null rather than empty.
        DbDataListWrap empty = query.page(new NBDataWrap<Item>(new PageMum(2, 10)) {}, NONE);
        assertEquals(2, empty.getPageNo());
        assertEquals(10, empty.getPageSize());
        assertEquals(0, empty.getTotalRows());
        assertNull(empty.getDataList());
    }

    @Test
    void bootstrap4WrapBar() {
        // The wrap renders a Bootstrap 4 bar into getPagehtml; on page 1 the previous link is
        // disabled and page 1 is shown active.
        DbDataListWrap first = query.page(new Bootstrap4Wrap<Item>(new PageMum(1, 10), "/items", 5) {}, ALL);
        assertWrap(first, 1, false, true, List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
        String bar = first.getPagehtml();
        assertTrue(bar.contains("<li class=\"disabled\"> <a href=\"javascript:void(0);\"><i class=\"fa fa-caret-left\"></i>&nbsp;&nbsp;上一页"));
        assertTrue(bar.contains("<li class=\"active\"><a>1</a></li>"));
        // A URL with no query string gets "?1=1" added so that pageSize and pageNo can follow with
        // "&".
        assertTrue(bar.contains("href=\"/items?1=1&pageSize=10&pageNo=3\""));
        assertTrue(bar.contains("共<span class=\"text-danger\">25</span>条，<span class=\"text-danger\">3</span>页"));

        // Here the URL already has "?q=a", so the parameters are appended with "&" directly.
        DbDataListWrap middle = query.page(new Bootstrap4Wrap(new PageMum(2, 10), "/items?q=a", 5), Item.class, ALL);
        assertWrap(middle, 2, true, true, List.of(11, 12, 13, 14, 15, 16, 17, 18, 19, 20));
        assertTrue(middle.getPagehtml().contains("<a href=\"/items?q=a&pageSize=10&pageNo=1\"><i class=\"fa fa-caret-left\"></i>"));
        assertTrue(middle.getPagehtml().contains("<a href=\"/items?q=a&pageSize=10&pageNo=3\">下一页"));

        DbDataListWrap last = query.page(new Bootstrap4Wrap(new PageMum(3, 10), "/items", 5), ALL);
        // On the last page the next link is disabled instead.
        assertTrue(last.getPagehtml().contains("<li class=\"disabled\"> <a href=\"javascript:void(0);\">下一页"));
        assertEquals(0, query.page(new Bootstrap4Wrap(new PageMum(1, 10), "/items", 5), NONE).getTotalRows());
    }

    @Test
    void smartadminWrapBar() {
        // The Smartadmin bar leaves out the "<<" first-page link on page 1, links "next" to page 2
        // and ">>" to page 3.
        DbDataListWrap first = query.page(new SmartadminWrap<Item>(new PageMum(1, 10), "/items", 5) {}, ALL);
        assertWrap(first, 1, false, true, List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
        assertFalse(first.getPagehtml().contains("&lt&lt"));
        assertTrue(first.getPagehtml().contains("<a class=\"next\" href=\"/items?1=1&pageSize=10&pageNo=2\">"));
        assertTrue(first.getPagehtml().contains("href=\"/items?1=1&pageSize=10&pageNo=3\">&gt&gt"));

        // On page 3 the bar mirrors that: "<<" goes to page 1, "prev" to page 2, and ">>" is
        // absent.
        DbDataListWrap last = query.page(new SmartadminWrap(new PageMum(3, 10), "/items", 5), Item.class, ALL);
        assertWrap(last, 3, true, false, List.of(21, 22, 23, 24, 25));
        assertTrue(last.getPagehtml().contains("href=\"/items?1=1&pageSize=10&pageNo=1\">&lt&lt"));
        assertTrue(last.getPagehtml().contains("<a class=\"prev\" href=\"/items?1=1&pageSize=10&pageNo=2\">"));
        assertFalse(last.getPagehtml().contains("&gt&gt"));
    }

    @Test
    void olderDataLists() {
        // NBDataList answers the same wrap accessors and, like NBDataWrap, takes the row type from
        // its type argument.
        DbDataListWrap nb = query.page(new NBDataList<Item>(new PageMum(2, 10)) {}, ALL);
        assertWrap(nb, 2, true, true, List.of(11, 12, 13, 14, 15, 16, 17, 18, 19, 20));
        assertTrue(nb.getDataList().get(0) instanceof Item);

        // SmartadminDataList appends only the page number to a URL ending in "pageNo=", with no
        // pageSize parameter.
        DbDataListWrap smart = query.page(new SmartadminDataList(new PageMum(1, 10), "/items?pageNo=", 5), Item.class, ALL);
        assertWrap(smart, 1, false, true, List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
        assertTrue(smart.getPagehtml().contains("<a class=\"next\" href=\"/items?pageNo=2\">"));
        assertTrue(smart.getPagehtml().contains("<a href=\"/items?pageNo=3\">&gt&gt"));
        assertEquals(0, query.page(new NBDataList(new PageMum(1, 10)), NONE).getTotalRows());

        // row 25 stands alone on page 13; a page of one row starts at page 1
        assertTrue(query.page(new NBDataList(new PageMum(12, 2)), ALL).isHasNextPage());
        // ceil(25 / 2) = 13 pages, so page 12 must report a next page in both list types.
        assertTrue(query.page(new SmartadminDataList(new PageMum(12, 2), "/items?pageNo=", 5), ALL).isHasNextPage());
        assertEquals(1, query.page(new NBDataList(new PageMum(1, 1)), ALL).getPageNo());
        DbDataListWrap one = query.page(new SmartadminDataList(new PageMum(1, 1), "/items?pageNo=", 5), ALL);
        assertEquals(1, one.getPageNo());
        assertFalse(one.isHasPrePage());
        // Even a one-row page renders its bar, with page 1 active.
        assertTrue(one.getPagehtml().contains("<li class=\"active\"><a>1</a></li>"));
    }

    @Test
    void singleTablePageByCondition() {
        // The condition builds the select from the entity class: qty <= 10 ordered descending
        // gives 10, 9 | 8, 7 | …, so page 2 at size 2 is 8, 7, and 10 rows make 5 pages.
        SingleTablePageCondition condition = new SingleTablePageCondition();
        condition.setTableClass(Item.class);
        condition.setPage(new PageMum(2, 2));
        DBWhere where = new DBWhere();
        where.put("qty", 10, DBWhere.DBCondition.LTEQ);
        condition.setWhere(where);
        DBOrder order = new DBOrder();
        order.put("qty", DBOrder.DBsc.DESC);
        condition.setOrder(order);
        DbDataListWrap wrap = query.singleTablePage(condition);
        assertEquals(10, wrap.getTotalRows());
        assertEquals(5, wrap.getTotalPage());
        assertEquals(List.of(8, 7), qtys(wrap.getDataList()));
        assertTrue(wrap.getDataList().get(0) instanceof Item);

        // Here the table is named and the select list is only "id, qty"; mapping into Item leaves
        // the unselected item_name null.
        SingleTablePageCondition byName = new SingleTablePageCondition();
        byName.setTableName("t_item");
        byName.setSelect("id, qty");
        byName.setPage(new PageMum(1, 3));
        byName.setResultClass(Item.class);
        byName.setOrder(order);
        wrap = query.singleTablePage(byName);
        assertEquals(25, wrap.getTotalRows());
        assertEquals(List.of(25, 24, 23), qtys(wrap.getDataList()));
        assertNull(((Item) wrap.getDataList().get(0)).getItemName());
    }

    @Test
    void nbPageWithHtml() {
        // Once an HTML generator is set on the NBPage, paging fills getPagehtml with its bar.
        NBPage<Item> page = new NBPage<Item>(new PageMum(2, 10)) {};
        page.setNbPageHtml(new NBPageHtml_Boostrap4("/items", 5));
        DbDataListWrap<Item> wrap = query.page(page, ALL);
        assertWrap(wrap, 2, true, true, List.of(11, 12, 13, 14, 15, 16, 17, 18, 19, 20));
        assertTrue(wrap.getPagehtml().contains("<a href=\"/items?1=1&pageSize=10&pageNo=1\"><i class=\"fa fa-caret-left\"></i>"));

        // singleTablePage reuses the same page object with no SQL and returns page 2 of all 25
        // rows.
        wrap = query.singleTablePage(page);
        assertEquals(25, wrap.getTotalRows());
        assertEquals(10, wrap.getSize());
        assertTrue(wrap.getPagehtml().contains("<li class=\"active\"><a>2</a></li>"));

        // This NBPage has no HTML generator, so getPagehtml stays null; qty > 20 leaves 5 rows on
        // 1 page.
        wrap = query.singleTablePage(new NBPage<Item>(new PageMum(1, 10)) {}, "qty > ?", 20);
        assertEquals(5, wrap.getTotalRows());
        assertEquals(1, wrap.getTotalPage());
        assertNull(wrap.getPagehtml());
        assertEquals(5, wrap.getSize());
        assertEquals(0, query.singleTablePage(page, "qty > ?", 99).getTotalRows());
    }

    @Test
    void pageHtmlOverAWrap() {
        DbDataListWrap wrap = query.page(new NBDataWrap<Item>(new PageMum(3, 10)) {}, ALL);
        // The generator is built over a finished wrap; getPageHtml only returns the text (the wrap
        // still has none), while genPageHtml stores it into the wrap.
        PageHtml_Bootstrap4 html = new PageHtml_Bootstrap4(wrap, "/items", 5);
        String bar = html.getPageHtml();
        assertTrue(bar.contains("<li class=\"active\"><a>3</a></li>"));
        assertTrue(bar.contains("<a href=\"/items?1=1&pageSize=10&pageNo=2\"><i class=\"fa fa-caret-left\"></i>"));
        assertNull(wrap.getPagehtml());
        html.genPageHtml();
        assertEquals(bar, wrap.getPagehtml());
    }

    @Test
    void wrapSerialisesInItsJsonOrder() {
        // No entity type and only the qty column, so each row serialises as a map holding qty
        // alone.
        DbDataListWrap wrap = query.page(new NBDataWrap(new PageMum(3, 10)), new SqlQuery("select qty from t_item order by qty"));
        new PageHtml_Bootstrap4(wrap, "/items", 5).genPageHtml();
        String json = JSON.toJSONString(wrap);
        // The assertions pin the JSON field order: the flags first, totalPage before totalRows,
        // size before dataList, and dataList before pagehtml.
        assertTrue(json.startsWith("{\"hasPrePage\":true,\"hasNextPage\":false,"), json);
        assertTrue(json.indexOf("\"totalPage\":3") < json.indexOf("\"totalRows\":25"), json);
        assertTrue(json.indexOf("\"size\":5") < json.indexOf("\"dataList\":[{\"qty\":21}"), json);
        assertTrue(json.indexOf("\"dataList\"") < json.indexOf("\"pagehtml\""), json);
    }

    @Test
    void daoPaging() {
        JdbcAdapterTest.ItemDao dao = new JdbcAdapterTest.ItemDao();
        // Without an order only the page size is checked, since row order is not fixed here.
        DbDataListWrap wrap = dao.page(new NBDataWrap(new PageMum(3, 10)));
        assertEquals(25, wrap.getTotalRows());
        assertEquals(5, wrap.getSize());
        assertTrue(wrap.getDataList().get(0) instanceof Item);

        DBOrder desc = new DBOrder();
        desc.put("qty", DBOrder.DBsc.DESC);
        // Descending by qty, page 1 at size 10 holds 25 down to 16.
        assertWrap(dao.page(new NBDataWrap(new PageMum(1, 10)), desc), 1, false, true, List.of(25, 24, 23, 22, 21, 20, 19, 18, 17, 16));

        DBWhere where = new DBWhere();
        where.put("qty", 20, DBWhere.DBCondition.GT);
        // qty > 20 leaves 5 rows; descending at size 2, page 1 is 25 and 24.
        wrap = dao.page(new NBDataWrap(new PageMum(1, 2)), where, desc);
        assertEquals(5, wrap.getTotalRows());
        assertEquals(List.of(25, 24), qtys(wrap.getDataList()));
    }
}

/*
 * Checks generated SQL by running it on live tables: the DBSelectSql builder with the MySQL
 * dialect, every operator of DBFileOpEnum, the DBWhere/DBOrder fragments, the SQL_FROM/SQL_JOIN
 * text builders, and the dialect info classes. setUp inserts six items (i6 with an empty name) and
 * four tag rows, one of them for an id (i9) that has no item, so joins give known row counts. Each
 * query goes through column(), which returns one column in row order and makes ordering part of
 * every check.
 */
package top.ellenor.db;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import top.ellenor.db.TestDb.Item;
import top.ellenor.db.helper.IADB_info;
import top.ellenor.db.helper.SqlQuery;
import top.ellenor.db.helper.impl.DB_Adapter_JDBC;
import top.ellenor.db.helper.impl.PageMum;
import top.ellenor.db.helper.impl.QueryBean.DBFileOpEnum;
import top.ellenor.db.helper.impl.QueryBean.DBJOIN;
import top.ellenor.db.helper.impl.QueryBean.DBSelectSql;
import top.ellenor.db.helper.impl.QueryBean.DBSelectSqlBuild;
import top.ellenor.db.helper.impl.QueryBean.DBSqlModel_Table;
import top.ellenor.db.helper.impl.QueryBean.DBSqlModel_Where;
import top.ellenor.db.helper.impl.dialect.DBType_mysql;
import top.ellenor.db.helper.impl.dialect.DBType_postgresql;
import top.ellenor.db.helper.impl.dialect.DB_info_mysql;
import top.ellenor.db.helper.impl.dialect.DB_info_postgresql;
import top.ellenor.db.helper.impl.dialect.DB_info_sqlServer;
import top.ellenor.db.helper.impl.sqlbuilder.SQL_FROM_base;
import top.ellenor.db.helper.impl.sqlbuilder.SQL_FROM_class;
import top.ellenor.db.helper.impl.sqlbuilder.SQL_JOIN_base;
import top.ellenor.db.helper.impl.sqlbuilder.SQL_JOIN_class;
import top.ellenor.db.helper.tools.DBOrder;
import top.ellenor.db.helper.tools.DBWhere;
import top.ellenor.db.helper.tools.DBWhere.DBCondition;

/** Builds SQL and runs it on t_item (qty 1..6, name1..name6, item_name of i6 empty) and t_tag. */
class SqlBuildingTest {

    private DB_Adapter_JDBC db;
    private DBType_mysql type;

    @BeforeEach
    void setUp() throws Exception {
        db = TestDb.itemTable();
        // The builder needs a dialect; the cast requires the adapter from TestDb to report the
        // MySQL type.
        type = (DBType_mysql) db.getDbType();
        // i6 gets an empty string rather than null, so Empty matches it while IsNull matches
        // nothing.
        for (int i = 1; i <= 6; i++) db.getUpdate().insert(TestDb.item("i" + i, i == 6 ? "" : "name" + i, i));
        db.getUpdate().executeUpdate("drop table if exists t_tag");
        db.getUpdate().executeUpdate("create table t_tag (item_id varchar(40), tag varchar(10), qty int)");
        // i1 has two tags (qty 1 and 5), i2 one, and i9 one with no item; every join count below
        // follows from these rows.
        db.getUpdate().executeUpdate("insert into t_tag values ('i1','a',1),('i1','b',5),('i2','a',2),('i9','c',9)");
    }

    @AfterEach
    void tearDown() {
        db.close();
    }

    private List<Object> column(SqlQuery query, String column) {
        List<Object> values = new ArrayList<>();
        for (Map<String, Object> row : db.getQuery().executeQuery(query).toMapList()) values.add(row.get(column));
        return values;
    }

    /**
     * Only the select is run; the count query of the build is ignored.
     */
    private List<Object> qtys(DBSelectSql sql) {
        return column(sql.build().getSelect(), "qty");
    }

    @Test
    void selectFromJoinGroupOrderPage() {
        DBSqlModel_Table i = new DBSqlModel_Table("i", Item.class);
        // Columns are prefixed with the alias i, and Item::getQty resolves to qty. Rows with qty >
        // 1 descending are 6, 5, 4, 3, 2; limit(1, 2) skips 1 and takes 2, giving 5 and 4, while
        // the count ignores the limit and gives 5.
        DBSelectSql sql = new DBSelectSql(type).select(i, "id").select(i, Item::getQty).from(i)
                .where(i, "qty", DBFileOpEnum.GreaterThan, 1).orderby(i, "qty", "DESC").limit(1, 2);
        DBSelectSqlBuild build = sql.build();
        assertEquals("SELECT i.id ,i.qty FROM t_item AS i WHERE i.qty > ? ORDER BY i.qty DESC limit 1, 2", build.getSelect().getSql());
        assertEquals(List.of(5, 4), column(build.getSelect(), "qty"));
        assertEquals(5L, db.getQuery().executeQuery(build.getSelectCount()).toLong());

        // page(2, 2) is page number and size, so the offset is 2 and the rows are 3 and 4; limit
        // above takes an offset directly.
        assertEquals(List.of(3, 4), qtys(new DBSelectSql(type).select("qty").from(new DBSqlModel_Table("t_item")).orderby("qty").page(2, 2)));
        assertEquals(List.of(1, 2), qtys(new DBSelectSql(type).select(Item::getQty).from(new DBSqlModel_Table(Item.class)).orderby(Item::getQty).page(1, 2)));

        DBSelectSql inner = new DBSelectSql(type).select("id", "qty").from(new DBSqlModel_Table(Item.class)).where("qty", DBFileOpEnum.LessEqual, 3);
        // The inner query becomes table s, and its parameter comes before the outer one, giving
        // {3, 2}; qty <= 3 and >= 2 leave 2 and 3.
        DBSelectSql outer = new DBSelectSql(type).from(new DBSqlModel_Table("s", inner)).where("qty", DBFileOpEnum.GreaterEqual, 2).orderby("qty", "ASC");
        build = outer.build();
        assertArrayEquals(new Object[]{3, 2}, build.getSelect().getParams());
        assertEquals(List.of(2, 3), column(build.getSelect(), "qty"));
        assertEquals(2L, db.getQuery().executeQuery(build.getSelectCount()).toLong());
        // With both a class and a subquery set on the table, the result 4, 5, 6 shows the rows
        // come from the whole t_item, not from the qty <= 3 subquery.
        DBSqlModel_Table both = new DBSqlModel_Table(Item.class);
        both.setDbSelectSql(inner);
        assertEquals(List.of(4, 5, 6), qtys(new DBSelectSql(type).select("qty").from(both).where("qty", DBFileOpEnum.GreaterThan, 3).orderby("qty")));

        DBSqlModel_Table t = new DBSqlModel_Table("t", "t_tag");
        // The inner join keeps i1's tags a(1) and b(5) and i2's a(2); sorted by tag qty they give
        // a, a, b.
        assertEquals(List.of("a", "a", "b"), column(new DBSelectSql(type).select(t, "tag").from(i)
                .join(t, DBJOIN.INNER_JOIN, "t.item_id = i.id").orderby(t, "qty").build().getSelect(), "tag"));
        // The left join keeps all 6 items, and i1 matches twice, so there are 7 rows.
        assertEquals(7, column(new DBSelectSql(type).select(i, "id").from(i)
                .join(t, DBJOIN.LEFT_JOIN, new DBSqlModel_Where(DBFileOpEnum.Equal, t, "item_id", i, "id")).build().getSelect(), "id").size());
        // The extra ON condition t.qty < 5 drops i1's b row from matching, and i.id IS NULL keeps
        // only tag rows without a joined item: b and i9's c.
        DBSelectSqlBuild right = new DBSelectSql(type).select(t, "tag").from(i)
                .join(t, DBJOIN.RIGHT_JOIN, new DBSqlModel_Where(DBFileOpEnum.Equal, t, "item_id", i, "id"),
                        new DBSqlModel_Where(t, "qty", DBFileOpEnum.LessThan, 5))
                .where(i, "id", DBFileOpEnum.IsNull).orderby(t, "tag").build();
        assertEquals(List.of("b", "c"), column(right.getSelect(), "tag"));
        // Subquery x lists the ids tagged a (i1, i2); its parameter "a" comes before the outer 9
        // in the parameter array.
        DBSqlModel_Table sub = new DBSqlModel_Table("x", new DBSelectSql(type).select("item_id").from(new DBSqlModel_Table("t_tag")).where("tag", DBFileOpEnum.Equal, "a"));
        DBSelectSqlBuild joinedSub = new DBSelectSql(type).select(i, "qty").from(i)
                .join(sub, DBJOIN.JOIN, "x.item_id = i.id").where(i, "qty", DBFileOpEnum.LessThan, 9).orderby(i, "qty").build();
        assertArrayEquals(new Object[]{"a", 9}, joinedSub.getSelect().getParams());
        assertEquals(List.of(1, 2), column(joinedSub.getSelect(), "qty"));

        // qty < 9 removes i9's row, so grouping leaves i1 and i2.
        DBSelectSqlBuild grouped = new DBSelectSql(type).select("item_id").from(new DBSqlModel_Table("t_tag"))
                .where("qty", DBFileOpEnum.LessThan, 9).groupby("item_id").orderby("item_id").build();
        assertEquals(List.of("i1", "i2"), column(grouped.getSelect(), "item_id"));
        // qty > 1 keeps i1 (b, 5), i2 and i9, so the count over the grouped query gives 3 groups,
        // not 3 rows.
        DBSelectSqlBuild groups = new DBSelectSql(type).select("item_id").from(new DBSqlModel_Table("t_tag"))
                .where("qty", DBFileOpEnum.GreaterThan, 1).groupby("item_id").build();
        assertEquals(3L, db.getQuery().executeQuery(groups.getSelectCount()).toLong());
    }

    @Test
    void eachOperator() {
        DBSqlModel_Table t = new DBSqlModel_Table(Item.class);
        // Each case holds an operator, its arguments and the expected qty values; an empty InList
        // matches nothing and an empty NotIn matches every row.
        Object[][] cases = {
                {DBFileOpEnum.Equal, new Object[]{2}, List.of(2)},
                {DBFileOpEnum.NotEqual, new Object[]{2}, List.of(1, 3, 4, 5, 6)},
                {DBFileOpEnum.GreaterEqual, new Object[]{5}, List.of(5, 6)},
                {DBFileOpEnum.GreaterThan, new Object[]{5}, List.of(6)},
                {DBFileOpEnum.LessEqual, new Object[]{2}, List.of(1, 2)},
                {DBFileOpEnum.LessThan, new Object[]{2}, List.of(1)},
                {DBFileOpEnum.Between, new Object[]{2, 4}, List.of(2, 3, 4)},
                {DBFileOpEnum.NotBetween, new Object[]{2, 4}, List.of(1, 5, 6)},
                {DBFileOpEnum.InList, new Object[]{1, 3}, List.of(1, 3)},
                {DBFileOpEnum.NotIn, new Object[]{1, 3}, List.of(2, 4, 5, 6)},
                {DBFileOpEnum.InList, new Object[]{}, List.of()},
                {DBFileOpEnum.NotIn, new Object[]{}, List.of(1, 2, 3, 4, 5, 6)}};
        for (Object[] c : cases) {
            assertEquals(c[2], qtys(new DBSelectSql(type).select("qty").from(t).where("qty", (DBFileOpEnum) c[0], (Object[]) c[1]).orderby("qty")), c[0].toString());
        }
        // Name checks: StartWith "name" misses i6's empty name, and Empty matches only i6.
        Object[][] texts = {
                {DBFileOpEnum.Like, "ame3", List.of(3)},
                {DBFileOpEnum.NotLike, "ame3", List.of(1, 2, 4, 5, 6)},
                {DBFileOpEnum.StartWith, "name", List.of(1, 2, 3, 4, 5)},
                {DBFileOpEnum.EndWith, "e4", List.of(4)},
                {DBFileOpEnum.Empty, null, List.of(6)},
                {DBFileOpEnum.NotEmpty, null, List.of(1, 2, 3, 4, 5)},
                {DBFileOpEnum.IsNull, null, List.of()}};
        for (Object[] c : texts) {
            DBSelectSql sql = new DBSelectSql(type).select("qty").from(t).orderby("qty");
            // Operators without a value use the two-argument overload; the rest go through the
            // overload that names the table explicitly.
            if (c[1] == null) sql.where("item_name", (DBFileOpEnum) c[0]);
            else sql.where(new DBSqlModel_Table("t_item"), "item_name", (DBFileOpEnum) c[0], c[1]);
            assertEquals(c[2], qtys(sql), c[0].toString());
        }
        DBSqlModel_Table a = new DBSqlModel_Table("a", Item.class);
        DBSqlModel_Table b = new DBSqlModel_Table("b", "t_tag");
        // Two tables with no join are filtered by column-to-column conditions: a.id = b.item_id
        // and a.qty >= b.qty keep i1 with tag qty 1 (not 5) and i2, giving 1 and 2.
        assertEquals(List.of(1, 2), column(new DBSelectSql(type).select(a, "qty").from(a, b)
                .where(DBFileOpEnum.Equal, a, "id", b, "item_id").where(DBFileOpEnum.GreaterEqual, a, Item::getQty, b, Item::getQty)
                .orderby(a, Item::getQty).build().getSelect(), "qty"));
    }

    @Test
    void overloadsWithoutATable() {
        DBSqlModel_Table t = new DBSqlModel_Table("t_item");
        assertEquals(List.of(3), qtys(new DBSelectSql(type).select("qty").from(t).where("qty", 3)));
        assertEquals(List.of(5, 6), qtys(new DBSelectSql(type).select("qty").from(t).where("qty", DBFileOpEnum.GreaterThan, 4).orderby("qty")));
        assertEquals(List.of(2, 1), qtys(new DBSelectSql(type).select("qty").from(t).where(Item::getQty, DBFileOpEnum.LessThan, 3).orderby("qty", "DESC")));
        assertEquals(List.of(1, 2), qtys(new DBSelectSql(type).select("qty").from(t).where(Item::getQty, DBFileOpEnum.LessThan, 3).orderby(Item::getQty)));
    }

    @Test
    void dbWhereAndDbOrder() {
        // The fragments are combined by AND, and together with the raw "qty > 2", the OR group (4
        // or 5) and the between 4 and 5, only qty 4 survives.
        DBWhere where = new DBWhere();
        where.put("qty", 1, DBCondition.GTEQ);
        where.put("qty", 6, DBCondition.LT);
        where.put("qty", 5, DBCondition.LTEQ);
        where.put("qty", 1, DBCondition.GT);
        where.put("qty", 0, DBCondition.GREATERTHAN);
        where.put("qty", 0, DBCondition.GREATERTHANOREQUALTO);
        where.put("qty", 9, DBCondition.LESSTHAN);
        where.put("qty", 9, DBCondition.LESSTHANOREQUALTO);
        where.put("qty", 4, DBCondition.EQ);
        where.put("qty", 9, DBCondition.NQ);
        where.put("item_name", "ame", DBCondition.LIKE);
        where.puts(DBCondition.IN, "qty", 2, 3, 4, 5);
        where.put("qty", 3, DBCondition.NOT);
        where.puts(DBCondition.NONE, "qty > 2");
        where.getCollection().add(new DBWhere._DBWhere_or(List.of(new DBWhere.DBWhereOr("qty", 4), new DBWhere.DBWhereOr("qty", DBCondition.EQUALS, 5))));
        where.putAndSql("qty between ? and ?", 4, 5);
        where.putWhereSql("and 2 = ?", 2);
        where.put("active", false);
        DBOrder order = new DBOrder();
        order.put("qty", DBOrder.DBsc.DESC);
        order.put(Item::getId);
        // Fragments are appended after "where 1=1", so each one carries its own connector;
        // getValues supplies the values in placeholder order.
        String sql = "select qty from t_item where 1=1" + where.getWhereBySql() + order.getOrderBySql();
        assertEquals(List.of(4), column(new SqlQuery(sql, where.getValues()), "qty"));
        // get finds a condition by its lower-case name.
        assertEquals(DBCondition.NQ, DBCondition.get("nq"));
        assertEquals(DBCondition.LESSTHANOREQUALTO, DBCondition.get("lessthanorequalto"));

        // Column names are back-quoted, and put with only a column defaults to ASC.
        assertEquals(" `qty` DESC ,`id` ASC", order.getString());
        assertEquals(" `qty` DESC ,`id` ASC", order.getString(order.getCollection()));
        assertEquals("`qty` DESC", order.getString(order.get(0)));
        // This overload returns the name and direction as given, without back quotes.
        assertEquals("qty ASC", order.getString("qty", DBOrder.DBsc.ASC));
        DBOrder aliased = new DBOrder();
        // The column is prefixed with alias t, which the hand-written SQL declares for t_item.
        aliased.put(Item::getQty, "t", DBOrder.DBsc.ASC);
        aliased.put(Item::getId, DBOrder.DBsc.DESC);
        assertEquals(List.of(1, 2, 3), column(new SqlQuery("select qty from t_item t where qty < ?" + aliased.getOrderBySql(), new Object[]{4}), "qty"));
    }

    @Test
    void sqlBuilderTexts() {
        // The table and alias are joined by a space, and without an alias the name stands alone.
        SQL_FROM_base base = new SQL_FROM_base("t_item", "i");
        SQL_FROM_class byClass = new SQL_FROM_class(Item.class, "i");
        // The class-based builders need the adapter to turn Item into its table name.
        byClass.setAdapter(db);
        SQL_JOIN_base join = new SQL_JOIN_base("t_tag", "t").setConditions("ON t.item_id = i.id");
        SQL_JOIN_class joinClass = new SQL_JOIN_class(Item.class, "j").setAdapter(db).setConditions("ON j.id = i.id");
        assertEquals("t_item i", base.getTableName());
        assertEquals("t_item", new SQL_FROM_base("t_item").getTableName());
        assertEquals("t_item i", byClass.getTableName());
        assertEquals("t_tag t ON t.item_id = i.id", join.getJOINString());
        assertEquals("t_item j ON j.id = i.id", joinClass.getJOINString());
        for (String from : new String[]{base.getTableName(), byClass.getTableName()}) {
            String sql = "select i.qty from " + from + " join " + join.getJOINString() + " join " + joinClass.getJOINString() + " order by t.qty";
            // i1 joins to two tags and i2 to one, so ordered by tag qty the item qty values are 1,
            // 2, 1, from either FROM text.
            assertEquals(List.of(1, 2, 1), column(new SqlQuery(sql), "qty"));
        }
    }

    @Test
    void dialectBuildersOnTheirDatabases() throws Exception {
        // The SQL Server info runs on the same MySQL connection, so the statements it produces for
        // these cases must be valid there.
        checkInfo(new DB_info_mysql(db), db);
        checkInfo(new DB_info_sqlServer(db), db);
        // try-with-resources closes the PostgreSQL connection, and its t_item is recreated so
        // checkInfo starts from a known table.
        try (Connection conn = TestDb.postgresql()) {
            DB_Adapter_JDBC pg = new DB_Adapter_JDBC(conn).setDbType(new DBType_postgresql(conn.getMetaData()));
            pg.getUpdate().executeUpdate("drop table if exists t_item");
            pg.getUpdate().executeUpdate("create table t_item (id varchar(40) primary key, item_name varchar(50), qty int)");
            checkInfo(new DB_info_postgresql(pg), pg);
        }
    }

    private void checkInfo(IADB_info info, DB_Adapter_JDBC adapter) {
        // Clearing t_item first lets the five r rows below be the only ones present for each
        // dialect.
        adapter.getUpdate().executeUpdate("delete from t_item");
        for (int i = 1; i <= 5; i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", "r" + i);
            row.put("item_name", i % 2 == 0 ? "even" : "odd");
            row.put("qty", i);
            assertEquals(1, adapter.getUpdate().executeUpdate(info.getSql_Insert("t_item", row)));
        }
        // The odd rows are r1, r3 and r5, and qty < 4 leaves r1 and r3, so 2 rows get qty 0.
        assertEquals(2, adapter.getUpdate().executeUpdate(info.getSql_Update("t_item", Map.of("qty", 0), "item_name = ? and qty < ?", "odd", 4)));
        String sql = "select * from t_item order by id";
        // The dialect's paging clause is appended to plain SQL; page 2 at size 2 ordered by id is
        // r3 and r4.
        assertEquals(List.of("r3", "r4"), adapter.getQuery().executeQuery(sql + info.page(new PageMum(2, 2))).toMapList().stream().map(m -> m.get("id")).toList());
        assertEquals(5L, adapter.getQuery().executeQuery(info.count(sql)).toLong());
        assertEquals(5L, adapter.getQuery().executeQuery(info.count("select qty as valid_from from t_item")).toLong());
        assertEquals(5L, adapter.getQuery().executeQuery(adapter.getDbType().count("select qty as valid_from from t_item")).toLong());
        // Counting a grouped query counts its groups: even and odd.
        assertEquals(2L, adapter.getQuery().executeQuery(info.count("select item_name from t_item group by item_name")).toLong());
        // The parameter goes with the count-wrapped query; after the update r1 and r3 have qty 0.
        assertEquals(2L, adapter.getQuery().executeQuery(info.count("select * from t_item where qty = ?"), 0).toLong());
    }
}

package top.ellenor.db;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import lombok.Data;
import top.ellenor.core.exception.RException;
import top.ellenor.db.TestDb.Item;
import top.ellenor.db.helper.DBResultCustom;
import top.ellenor.db.helper.DB_PropertyFilter;
import top.ellenor.db.helper.DB_Quick;
import top.ellenor.db.helper.IDB_Adapter;
import top.ellenor.db.helper.IDB_Query;
import top.ellenor.db.helper.IDB_Update;
import top.ellenor.db.helper.IDB_option;
import top.ellenor.db.helper.SqlQuery;
import top.ellenor.db.helper.annotations.DBA_Id;
import top.ellenor.db.helper.annotations.DBA_TableField;
import top.ellenor.db.helper.annotations.DBA_TableName;
import top.ellenor.db.helper.impl.DBResult.DBResultToListEntity;
import top.ellenor.db.helper.impl.DB_Adapter_JDBC;
import top.ellenor.db.helper.impl.NBDataWrap;
import top.ellenor.db.helper.impl.PageMum;
import top.ellenor.db.helper.impl.dialect.DBType_mysql;
import top.ellenor.db.helper.jdbc.DJDBCImplSuper;
import top.ellenor.db.helper.jdbc.DJDBCMultiple;
import top.ellenor.db.helper.tools.DBOrder;
import top.ellenor.db.helper.tools.DBWhere;

class JdbcAdapterTest {

    private DB_Adapter_JDBC db;
    private IDB_Query query;
    private IDB_Update update;

    @Data
    @DBA_TableName("t_account")
    public static class Account {
        @DBA_Id
        private Long id;
        private String owner;
    }

    /** An entity whose id column is not "id". */
    @DBA_TableName("t_widget")
    public static class Widget {
        @DBA_Id
        @DBA_TableField("sku_code")
        private String sku;
    }

    /** The DAO a caller writes: DB() hands out adapters on fresh connections. */
    static class ItemDao extends DJDBCImplSuper<Item> {
        @Override
        public DJDBCMultiple DB() {
            return new DJDBCMultiple(Item.class) {
                @Override
                public DB_Adapter_JDBC getDb_adapter() {
                    return getDb_adapter(new IDB_option());
                }

                @Override
                public DB_Adapter_JDBC getDb_adapter(IDB_option option) {
                    try {
                        Connection conn = TestDb.mysql();
                        return new DB_Adapter_JDBC(conn, option).setDbType(new DBType_mysql(conn.getMetaData()));
                    } catch (SQLException e) {
                        throw new IllegalStateException(e);
                    }
                }
            };
        }
    }

    @BeforeEach
    void setUp() throws Exception {
        db = TestDb.itemTable();
        query = db.getQuery();
        update = db.getUpdate();
        for (int i = 1; i <= 3; i++) {
            update.insert(TestDb.item("i" + i, "name" + i, i));
        }
    }

    @AfterEach
    void tearDown() {
        db.close();
    }

    private List<String> ids(List<Item> items) {
        List<String> ids = new ArrayList<>();
        for (Item item : items) ids.add(item.getId());
        return ids;
    }

    @Test
    void rawQueriesAndResultConversions() {
        String sql = "select id, qty from t_item where qty >= ? order by qty";
        assertEquals(3, query.executeQuery("select * from t_item").toMapList().size());
        assertEquals(2, query.executeQuery(sql, 2).toMapList().size());
        assertEquals(2, query.executeQuery(new SqlQuery(sql, new Object[]{2})).toMapList().size());

        assertEquals("i2", query.executeQuery(sql, 2).toMap().get("id"));
        assertEquals(List.of("i2", "i3"), ids(query.executeQuery("select * from t_item where qty >= ? order by qty", 2).toList(Item.class)));
        assertEquals(2, ((Map) query.executeQuery(sql, 2).toList().get(0)).get("qty"));
        Item item = query.executeQuery("select * from t_item where id = ?", "i2").toObject(Item.class);
        assertEquals(TestDb.item("i2", "name2", 2), item);
        assertEquals("i2", ((Map) query.executeQuery(sql, 2).toObject()).get("id"));
        assertArrayEquals(new String[]{"i2", "i3"}, query.executeQuery(sql, 2).toArray());
        assertEquals("i2", query.executeQuery(sql, 2).toValue());
        assertEquals(2, query.executeQuery("select qty from t_item where qty >= ? order by qty", 2).toValue(Integer.class));
        assertEquals(2, query.executeQuery("select qty from t_item where qty >= ? order by qty", 2).toInteger());
        assertEquals(2L, query.executeQuery("select qty from t_item where qty >= ? order by qty", 2).toLong());
        Map<String, Map<String, Object>> byId = query.executeQuery(sql, 2).toMapResultByField("id");
        assertEquals(List.of("i2", "i3"), new ArrayList<>(byId.keySet()));
        assertEquals(3, byId.get("i3").get("qty"));
        assertEquals(Map.of("i2", "i2", "i3", "i3"), query.executeQuery(sql, 2).toArrayMap());
        List<Item> custom = query.executeQuery(sql, 2).toCustom(new DBResultToListEntity(Item.class));
        assertEquals(List.of("i2", "i3"), ids(custom));
        assertEquals(2, query.executeQuery(sql, 2).toCustomList(new DBResultToListEntity(Item.class)).size());
        assertArrayEquals(new String[]{"id", "qty"}, query.executeQuery(sql, 2).getColomn());

        // no rows
        assertTrue(query.executeQuery(sql, 9).toMapList().isEmpty());
        assertTrue(query.executeQuery(sql, 9).toMap().isEmpty());
        assertTrue(query.executeQuery(sql, 9).toList(Item.class).isEmpty());
        assertNull(query.executeQuery(sql, 9).toObject(Item.class));
        assertNull(query.executeQuery(sql, 9).toArray());
        assertNull(query.executeQuery(sql, 9).toValue());
        assertNull(query.executeQuery(sql, 9).toInteger());
        assertNull(query.executeQuery(sql, 9).toLong());
        assertTrue(query.executeQuery(sql, 9).toArrayMap().isEmpty());
        assertNull(query.executeQuery(sql, 9).toValue(Integer.class));
        assertTrue(query.executeQuery(sql, 9).toCustomList(new DBResultToListEntity(Item.class)).isEmpty());
        assertArrayEquals(new String[]{"id", "qty"}, query.executeQuery(sql, 9).getColomn());
        assertTrue(query.executeQuery(sql, 9).toMapResultByField("id").isEmpty());
        assertTrue(((List) query.executeQuery(sql, 9).toCustom(new DBResultToListEntity(Item.class))).isEmpty());
    }

    /** A result class that nothing registers before it is mapped. */
    @Data
    public static class ItemName {
        private String id;
        private String item_name;
    }

    @Test
    void entityHandlerMapsAClassNotSeenBefore() {
        List<ItemName> names = query.executeQuery("select id, item_name from t_item order by id").toCustom(new DBResultToListEntity(ItemName.class));
        assertEquals("name3", names.get(2).getItem_name());
    }

    @Test
    void customHandlerReadsTheResultSet() {
        Integer sum = query.executeQuery("select qty from t_item").toCustom(new DBResultCustom() {
            @Override
            public <T> T Handle(ResultSet rs) throws SQLException {
                int s = 0;
                while (rs.next()) s += rs.getInt(1);
                return (T) Integer.valueOf(s);
            }
        });
        assertEquals(6, sum);
    }

    @Test
    void findsByTableNameAndByClass() {
        DBOrder desc = new DBOrder();
        desc.put("qty", DBOrder.DBsc.DESC);

        assertEquals("name2", query.findById("t_item", "i2").toMap().get("item_name"));
        assertEquals("name2", ((Item) query.findById(Item.class, "i2").toObject()).getItemName());
        assertEquals(2, query.find("t_item", "qty > ?", 1).toMapList().size());
        assertEquals(List.of("i2", "i3"), ids(query.find(Item.class, "qty > ? order by qty", 1).toList()));
        assertEquals(3, query.findAll("t_item").toMapList().size());
        assertEquals("i3", query.findAll("t_item", desc).toMap().get("id"));
        assertEquals(List.of("i1", "i2", "i3"), ids(query.findAll(Item.class, new DBOrder() {{ put("qty"); }}).toList()));
        assertEquals(List.of("i3", "i2", "i1"), ids(query.findAll(Item.class, desc).toList()));
        assertEquals(3, query.findAll(Item.class).toList().size());
        assertEquals("i1", query.findBy("t_item", "item_name", "name1").toMap().get("id"));
        assertEquals("i3", query.findBy("t_item", "active", true, desc).toMap().get("id"));
        assertEquals(List.of("i3", "i1"), ids(query.findBy(Item.class, "active", true, desc).toList()));
        assertEquals(List.of("i2"), ids(query.findBy(Item.class, "item_name", "name2").toList()));
        assertEquals(2, query.count("select count(*) from t_item where qty > ?", 1));
        assertEquals(1, query.count(Item.class, "active = ?", false));
        assertTrue(query.exist(Item.class, "id = ?", "i3"));
        assertFalse(query.exist(Item.class, "id = ?", "i9"));
    }

    @Test
    void updatesBySqlAndColumn() {
        assertEquals(3, update.executeUpdate("update t_item set qty = qty + 1"));
        assertEquals(1, update.executeUpdate("update t_item set qty = ? where id = ?", 10, "i1"));
        assertEquals(1, update.executeUpdate(new SqlQuery("update t_item set qty = ? where id = ?", new Object[]{20, "i2"})));
        int[] rows = update.executeUpdateMultiple(new SqlQuery[]{
                new SqlQuery("update t_item set total = ? where qty >= ?", new Object[]{5, 10}),
                new SqlQuery("update t_item set total = ? where qty >= ?", new Object[]{6, 20})});
        assertArrayEquals(new int[]{2, 1}, rows);
        assertEquals(1, update.executeUpdateSingleColumn("t_item", "item_name", "x", "id = ?", "i3"));
        assertEquals(1, update.executeUpdateSingleColumn(Item.class, "item_name", "y", "id = ?", "i2"));
        assertEquals(1, update.executeUpdateSingleColumnAdd("t_item", "price", new BigDecimal("1.50"), "id = ?", "i1"));
        assertEquals(1, update.executeUpdateSingleColumnAdd(Item.class, "price", new BigDecimal("1.00"), "id = ?", "i1"));
        assertEquals(1, update.executeUpdateSingleColumnSubtract("t_item", "price", new BigDecimal("0.25"), "id = ?", "i1"));
        assertEquals(1, update.executeUpdateSingleColumnSubtract(Item.class, "price", new BigDecimal("0.50"), "id = ?", "i1"));
        assertEquals(1, update.executeUpdateSingleColumnById(Item.class, "qty", 7, "i3"));
        assertEquals(1, update.executeUpdateSingleColumnById("t_item", "total", 8, "i3"));
        assertEquals(1, update.updateById("t_item", "i2", new String[]{"qty", "total"}, 30, 31));
        assertEquals(1, update.updateById(Item.class, "i1", new String[]{"qty"}, 40));

        Map<String, Object> i1 = query.findById("t_item", "i1").toMap();
        assertEquals(40, i1.get("qty"));
        assertEquals(new BigDecimal("3.00"), i1.get("price"));
        Map<String, Object> i2 = query.findById("t_item", "i2").toMap();
        assertEquals("y", i2.get("item_name"));
        assertEquals(31L, i2.get("total"));
        Map<String, Object> i3 = query.findById("t_item", "i3").toMap();
        assertEquals("x", i3.get("item_name"));
        assertEquals(7, i3.get("qty"));
        assertEquals(8L, i3.get("total"));

        assertEquals(1, update.deleteById("t_item", "i1"));
        assertEquals(1, update.deleteById(Item.class, "i2"));
        assertEquals(1, update.delete("t_item", "id = ?", "i3"));
        update.insert(TestDb.item("i4", "n", 4));
        assertEquals(1, update.delete(Item.class, "qty = ?", 4));
        assertEquals(0, query.count(Item.class, "1=1"));

        update.executeUpdate("drop table if exists t_widget");
        update.executeUpdate("create table t_widget (sku_code varchar(10) primary key, label varchar(10))");
        update.executeUpdate("insert into t_widget values ('W-03', 'a')");
        @DBA_TableName("t_widget") class Unused { @DBA_Id @DBA_TableField("sku_code") String sku; }
        assertEquals("sku_code", db.getTableIdName(Unused.class));
        assertEquals(1, update.executeUpdateSingleColumnById(Widget.class, "label", "x", "W-03"));
        assertEquals("x", query.executeQuery("select label from t_widget").toValue());
    }

    @Test
    void objectWrites() throws Exception {
        Item generated = TestDb.item(null, "gen", 5);
        assertEquals(1, update.insert(generated));
        assertNotNull(generated.getId());
        assertEquals(generated, query.findById(Item.class, generated.getId()).toObject());

        Item included = TestDb.item("inc", "inc", 6);
        assertEquals(1, update.insert(included, new DB_PropertyFilter("id", "item_name")));
        Map<String, Object> row = query.findById("t_item", "inc").toMap();
        assertEquals("inc", row.get("item_name"));
        assertNull(row.get("qty"));

        DB_PropertyFilter noPrice = new DB_PropertyFilter();
        noPrice.getExcludes().add("price");
        assertEquals(1, update.insert(TestDb.item("exc", "exc", 7), noPrice));
        row = query.findById("t_item", "exc").toMap();
        assertNull(row.get("price"));
        assertEquals(7, row.get("qty"));

        Item changed = TestDb.item("i1", "renamed", 9);
        assertEquals(1, update.update(changed));
        assertEquals(changed, query.findById(Item.class, "i1").toObject());

        Item partly = TestDb.item("i2", "partly", 11);
        assertEquals(1, update.update(partly, new DB_PropertyFilter("item_name")));
        Item read = query.findById(Item.class, "i2").toObject();
        assertEquals("partly", read.getItemName());
        assertEquals(2, read.getQty());

        Item byWhere = TestDb.item("i3", "where", 12);
        assertEquals(2, update.update(byWhere, new DB_PropertyFilter("qty"), "qty <= ?", 3));
        assertEquals(2, query.count(Item.class, "qty = ?", 12));
        assertEquals(1, update.insert(TestDb.item("nof", "no filter", 8), null));

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", "m1");
        map.put("item_name", "map");
        map.put("qty", 1);
        assertEquals(1, update.insertMap("t_item", map));
        map.put("id", "m2");
        assertEquals(1, update.insertMap(Item.class, map));
        assertEquals(2, update.updateMap("t_item", Map.of("qty", 50), "item_name = ?", "map"));
        assertEquals(1, update.updateMap(Item.class, Map.of("qty", 51), "id = ?", "m2"));
        assertEquals(1, update.updateMapById(Item.class, Map.of("item_name", "byId"), "m1"));
        assertEquals(50, query.findById("t_item", "m1").toMap().get("qty"));
        assertEquals("byId", query.findById("t_item", "m1").toMap().get("item_name"));
        assertEquals(51, query.findById("t_item", "m2").toMap().get("qty"));

        assertEquals(1, update.insert("t_item", new String[]{"id", "qty"}, "c1", 1));
        assertEquals(1, update.insert(Item.class, new String[]{"id", "qty"}, "c2", 2));
        assertEquals(2, query.count(Item.class, "id like ?", "c_"));
    }

    @Test
    void insertGeneratedKeysReturnsTheNewKey() {
        update.executeUpdate("drop table if exists t_account");
        update.executeUpdate("create table t_account (id bigint auto_increment primary key, owner varchar(20))");
        Account account = new Account();
        account.setOwner("a");
        assertEquals("1", update.insertGeneratedKeys(account));
        assertEquals("2", update.insertGeneratedKeys(account, new DB_PropertyFilter("owner")));
        assertEquals("3", update.insertGeneratedKeys("t_account", new String[]{"owner"}, "c"));
        assertEquals("4", update.insertGeneratedKeys(Account.class, new String[]{"owner"}, "d"));
        assertEquals("d", ((Account) query.findById(Account.class, 4).toObject()).getOwner());
    }

    @Test
    void mappingFollowsTheAnnotations() {
        List<Item> items = query.findAll(Item.class, new DBOrder() {{ put("qty"); }}).toList();
        for (int i = 1; i <= 3; i++) {
            Item expected = TestDb.item("i" + i, "name" + i, i);
            Item actual = items.get(i - 1);
            assertEquals(expected, actual);
            assertEquals(expected.getCreated().getTime(), actual.getCreated().getTime());
        }
        assertEquals("20", query.findById("t_item", "i1").toMap().get("level").toString());
        assertEquals("GREEN", query.findById("t_item", "i1").toMap().get("color"));
        assertEquals("qty", ((IDB_Adapter) db).getFiledName(Item::getQty));
        assertEquals("item_name", ((IDB_Adapter) db).getFiledName(Item::getItemName));
        assertEquals(List.of("i3", "i2", "i1"), ids(query.findAll(Item.class, new DBOrder() {{ put(Item::getItemName, DBsc.DESC); }}).toList()));
        assertEquals("t_item", db.getTableName(Item.class));
        assertEquals("id", db.getIdName(Item.class));
        assertEquals("id", db.getTableIdName(Item.class));
        assertEquals("itemName", db.getFields(Item.class).get("item_name").getName());
        assertEquals("id", db.getIdField(Item.class).getName());
    }

    @Test
    void quickMethods() {
        DB_Quick quick = new DB_Quick(db, Item.class);
        assertEquals("name1", ((Item) quick.findById("i1")).getItemName());
        assertEquals(3, quick.findAll().size());
        assertEquals(2, quick.find("qty > ?", 1).size());
        assertEquals(1, quick.findBy("item_name", "name3").size());
        assertEquals(3, quick.count("1=1"));
        assertEquals(List.of("i2"), ids(quick.page(new PageMum(2, 1), "1=1 order by qty")));
        assertEquals(1, quick.insert(TestDb.item("q1", "q", 1)));
        assertEquals(1, quick.insert(TestDb.item("q2", "q", 1), new DB_PropertyFilter("id", "qty")));
        assertEquals(1, quick.insert(new String[]{"id", "qty"}, "q3", 3));
        assertEquals(1, quick.insertMap(Map.of("id", "q4", "qty", 4)));
        assertEquals(1, quick.update(TestDb.item("q1", "q1b", 1)));
        assertEquals(1, quick.update(TestDb.item("q2", "q2b", 1), new DB_PropertyFilter("item_name")));
        assertEquals(1, quick.updateMapById(Map.of("qty", 44), "q4"));
        assertEquals(1, quick.updateById("q3", new String[]{"qty"}, 33));
        assertEquals(2, quick.executeUpdateSingleColumnAdd("qty", BigDecimal.ONE, "id in (?, ?)", "q3", "q4"));
        assertEquals(1, quick.executeUpdateSingleColumnSubtract("qty", BigDecimal.ONE, "id = ?", "q3"));
        assertEquals(45, query.findById("t_item", "q4").toMap().get("qty"));
        assertEquals(33, query.findById("t_item", "q3").toMap().get("qty"));
        assertEquals("q2b", query.findById("t_item", "q2").toMap().get("item_name"));
        quick.insertGeneratedKeys(new String[]{"id", "qty"}, "q5", 5);
        assertEquals(5, query.findById("t_item", "q5").toMap().get("qty"));
        assertEquals(1, quick.deleteById("q1"));
        assertEquals(4, quick.delete("id like ?", "q%"));
        assertEquals(3, quick.page(new NBDataWrap(new PageMum(1, 10)), new SqlQuery("select * from t_item")).getTotalRows());
        assertEquals(1, quick.page(new NBDataWrap(new PageMum(1, 10)), "qty > ?", 2).getTotalRows());
    }

    @Test
    void daoBase() {
        ItemDao dao = new ItemDao();
        DBWhere where = new DBWhere();
        where.put("qty", 2);

        assertEquals("name1", dao.findById("i1").getItemName());
        assertEquals("i2", dao.findOneBy("item_name", "name2").getId());
        assertEquals("i2", dao.findOne(where).getId());
        assertEquals("i3", dao.findOne("qty = ?", 3).getId());
        assertEquals(1, dao.findListBy("item_name", "name1").size());
        assertEquals(List.of("i3", "i1"), ids(dao.findListBy("active", true, new DBOrder() {{ put("qty", DBsc.DESC); }})));
        assertEquals(List.of("i2"), ids(dao.findList(where, null)));
        DBWhere active = new DBWhere();
        active.put("active", true);
        assertEquals(List.of("i3", "i1"), ids(dao.findList(active, new DBOrder() {{ put("qty", DBsc.DESC); }})));
        assertEquals(2, dao.findList("qty > ?", 1).size());
        assertEquals(3, dao.findAll().size());
        assertEquals(List.of("i3", "i2", "i1"), ids(dao.findAll(new DBOrder() {{ put("qty", DBsc.DESC); }})));
        assertEquals(1, dao.count(where));
        assertEquals(2, dao.count("qty > ?", 1));
        assertTrue(dao.exist(where));
        assertFalse(dao.exist("qty > ?", 5));

        DBWhere in = new DBWhere();
        in.puts(DBWhere.DBCondition.IN, "id", "i1", "i3");
        in.putAndSql("qty < ?", 5);
        in.putWhereSql("and item_name like ?", "name%");
        assertEquals(2, dao.count(in));
        assertEquals(2, dao.updateBy("total", 99, in));
        assertEquals(2, dao.count("total = ?", 99));
        assertEquals(1, dao.updateBy("total", 98, "id = ?", "i2"));
        assertEquals(1, dao.updateById("qty", 70, "i2"));
        assertEquals(70, dao.findById("i2").getQty());

        assertEquals(1, dao.insert(TestDb.item("d1", "dao", 4)));
        Item d1 = TestDb.item("d1", "dao2", 4);
        assertEquals(1, dao.update(d1));
        assertEquals("dao2", dao.findById("d1").getItemName());
        assertEquals(1, dao.update(TestDb.item("d1", "dao3", 5), new DB_PropertyFilter("qty")));
        assertEquals(5, dao.findById("d1").getQty());
        assertEquals(1, dao.deleteById("d1"));
        assertNull(dao.findById("d1"));
    }

    @Test
    void errorPaths() throws Exception {
        assertThrows(RException.class, () -> update.executeUpdate("update no_such_table set a = 1"));

        Connection conn = TestDb.mysql();
        conn.setAutoCommit(false);
        DB_Adapter_JDBC tx = TestDb.adapter(conn);
        tx.getUpdate().insert(TestDb.item("r1", "rolled back", 1));
        assertThrows(RException.class, () -> tx.getUpdate().insert(TestDb.item("i1", "duplicate key", 1)));
        tx.close();
        assertFalse(query.exist(Item.class, "id = ?", "r1"));

        Connection closed = TestDb.mysql();
        DB_Adapter_JDBC gone = TestDb.adapter(closed);
        closed.close();
        assertThrows(RException.class, () -> gone.getUpdate().executeUpdate("update t_item set qty = ?", 1));
    }
}

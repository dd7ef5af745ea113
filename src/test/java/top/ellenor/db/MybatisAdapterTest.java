/*
 * Integration tests for the MyBatis-backed adapter, which run through a SqlSessionTemplate built
 * over a MariaDB DataSource, much as an application would. The configuration variables dbid,
 * dbtype and databaseMetaData carry what the adapter needs to pick its dialect; one metadata
 * connection stays open for the whole class to back that metadata object. Each test writes through
 * the adapter and reads the results back on a separate JDBC connection. The tests cover dialect
 * sharing, querying and paging, inserts and updates, rollback and close behaviour, error paths, a
 * PostgreSQL update limited to chosen columns, and the generic DAO base class.
 */
package top.ellenor.db;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.exceptions.PersistenceException;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.transaction.SpringManagedTransactionFactory;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

import top.ellenor.core.exception.RException;
import top.ellenor.db.TestDb.Item;
import top.ellenor.db.helper.DB_PropertyFilter;
import top.ellenor.db.helper.DbDataListWrap;
import top.ellenor.db.helper.IDB_option;
import top.ellenor.db.helper.SimpleDBTypeFactory;
import top.ellenor.db.helper.SqlQuery;
import top.ellenor.db.helper.annotations.DBA_Id;
import top.ellenor.db.helper.annotations.DBA_TableField;
import top.ellenor.db.helper.annotations.DBA_TableName;
import top.ellenor.db.helper.impl.DB_Adapter_JDBC;
import top.ellenor.db.helper.impl.DB_Adapter_Mybatis;
import top.ellenor.db.helper.impl.NBDataWrap;
import top.ellenor.db.helper.impl.PageMum;
import top.ellenor.db.helper.impl.dialect.DBType_mysql;
import top.ellenor.db.helper.impl.dialect.DBType_postgresql;
import top.ellenor.db.helper.mybatis.DMybatisDAO;
import top.ellenor.db.helper.mybatis.DMybatisMultiple;

/** The application's side: a SqlSessionFactory over a MariaDB DataSource, wrapped in a template. */
class MybatisAdapterTest {

    /**
     * Kept open until closeMeta, because the DatabaseMetaData stored in the configuration belongs
     * to this connection and stops working once the connection closes.
     */
    private static Connection metaConn;
    private static SqlSessionTemplate template;
    private static DriverManagerDataSource dataSource;

    @BeforeAll
    static void template() throws Exception {
        metaConn = TestDb.mysql();
        dataSource = new DriverManagerDataSource(
                TestDb.setting("db.mysql.url", "DB_MYSQL_URL", "jdbc:mariadb://127.0.0.1:3306/dbhelper_test"),
                TestDb.setting("db.mysql.user", "DB_MYSQL_USER", "dbhelper"),
                TestDb.setting("db.mysql.password", "DB_MYSQL_PASSWORD", "dbhelper"));
        // With Spring's transaction factory and no Spring transaction active, the template commits
        // each call on its own, so writes are visible at once on other connections.
        Configuration configuration = new Configuration(new Environment("test", new SpringManagedTransactionFactory(), dataSource));
        configuration.getVariables().setProperty("dbid", "mariadb-test");
        configuration.getVariables().setProperty("dbtype", "mysql");
        // The metadata object is stored as a raw value with put, since setProperty accepts only
        // strings.
        configuration.getVariables().put("databaseMetaData", metaConn.getMetaData());
        template = new SqlSessionTemplate(new SqlSessionFactoryBuilder().build(configuration));
    }

    @AfterAll
    static void closeMeta() throws Exception {
        metaConn.close();
    }

    @BeforeEach
    void items() throws Exception {
        // Runs TestDb.itemTable before every test for its effect on t_item, and closes what it
        // returns straight away.
        TestDb.itemTable().close();
    }

    /**
     * Reads a row through a new connection of its own, so it sees only committed data; it returns
     * an empty map when the id is missing.
     */
    private static Map<String, Object> readBack(String id) throws Exception {
        try (Connection conn = TestDb.mysql()) {
            return TestDb.adapter(conn).getQuery().findById("t_item", id).toMap();
        }
    }

    @Test
    void dialectIsRegisteredOncePerDbid() {
        DB_Adapter_Mybatis first = new DB_Adapter_Mybatis(template);
        DB_Adapter_Mybatis second = new DB_Adapter_Mybatis(template, new IDB_option());
        assertTrue(first.getDbType() instanceof DBType_mysql);
        // Both adapters use the same template and dbid, so they are expected to share one dialect
        // instance rather than each build its own.
        assertSame(first.getDbType(), second.getDbType());
        first.close();
        second.close();
    }

    @Test
    void queries() {
        DB_Adapter_Mybatis db = new DB_Adapter_Mybatis(template);
        for (int i = 1; i <= 3; i++) db.getUpdate().insert(TestDb.item("m" + i, "name" + i, i));
        // Trace: quantities 1, 2 and 3 were inserted, so qty > 1 matches two rows and qty < 3
        // matches m1 and m2.
        assertEquals(2, db.getQuery().executeQuery("select * from t_item where qty > ?", 1).toMapList().size());
        List<Item> found = db.getQuery().find(Item.class, "qty < ?", 3).toList();
        assertEquals(TestDb.item("m1", "name1", 1), found.get(0));
        assertEquals(2, found.size());
        // Ordered by qty with both PageMum arguments set to 2, the page is expected to begin at
        // the third row, m3, while the total still counts all three rows.
        DbDataListWrap page = db.getQuery().page(new NBDataWrap<Item>(new PageMum(2, 2)) {}, new SqlQuery("select * from t_item order by qty"));
        assertEquals(3, page.getTotalRows());
        assertEquals("m3", ((Item) page.getDataList().get(0)).getId());
        db.close();
    }

    @Test
    void updatesAreThereOnAFreshConnection() throws Exception {
        DB_Adapter_Mybatis db = new DB_Adapter_Mybatis(template);
        assertEquals(1, db.getUpdate().insert(TestDb.item("u1", "new", 1)));
        assertEquals("new", readBack("u1").get("item_name"));
        assertEquals(1, db.getUpdate().update(TestDb.item("u1", "changed", 2)));
        assertEquals(2, readBack("u1").get("qty"));
        assertArrayEquals(new int[]{1}, db.getUpdate().executeUpdateMultiple(new SqlQuery[]{
                new SqlQuery("update t_item set qty = ? where id = ?", new Object[]{5, "u1"})}));
        assertEquals(5, readBack("u1").get("qty"));
        // Passing a null property filter still inserts the row.
        assertEquals(1, db.getUpdate().insert(TestDb.item("u2", "no filter", 1), null));
        assertEquals(1, db.getUpdate().deleteById(Item.class, "u1"));
        assertTrue(readBack("u1").isEmpty());

        db.getUpdate().executeUpdate("drop table if exists t_account");
        db.getUpdate().executeUpdate("create table t_account (id bigint auto_increment primary key, owner varchar(20))");
        JdbcAdapterTest.Account account = new JdbcAdapterTest.Account();
        account.setOwner("m");
        // t_account was just recreated, so its auto-increment key starts at 1; the generated key
        // comes back as a string.
        assertEquals("1", db.getUpdate().insertGeneratedKeys(account));
        db.getUpdate().executeUpdate("drop table if exists t_widget");
        db.getUpdate().executeUpdate("create table t_widget (sku_code varchar(10) primary key, label varchar(10))");
        db.getUpdate().executeUpdate("insert into t_widget values ('W-03', 'a')");
        // A local class whose id field sku is mapped by annotation to the column sku_code.
        @DBA_TableName("t_widget") class Unused { @DBA_Id @DBA_TableField("sku_code") String sku; }
        // The id name comes from the field annotation, not from the Java field name.
        assertEquals("sku_code", db.getTableIdName(Unused.class));
        assertEquals(1, db.getUpdate().executeUpdateSingleColumnById(JdbcAdapterTest.Widget.class, "label", "x", "W-03"));
        db.close();
    }

    @Test
    void rollbackCloseAndAFreshSession() throws Exception {
        DB_Adapter_Mybatis db = new DB_Adapter_Mybatis(template);
        Connection first = db.getConnection();
        db.rollback();
        // Rolling back leaves the session's connection open; only close() closes it.
        assertFalse(first.isClosed());
        db.close();
        assertTrue(first.isClosed());
        Configuration jdbc = new Configuration(new Environment("jdbc", new JdbcTransactionFactory(), dataSource));
        // The variables are copied so the new factory resolves the same dbid and dialect settings.
        jdbc.getVariables().putAll(template.getConfiguration().getVariables());
        DB_Adapter_Mybatis tx = new DB_Adapter_Mybatis(new SqlSessionTemplate(new SqlSessionFactoryBuilder().build(jdbc)));
        tx.getUpdate().insert(TestDb.item("r1", "rolled back", 1));
        tx.rollback();
        // Under JDBC transactions the insert is not committed, so the rollback removes it and the
        // count is 0.
        assertEquals(0, tx.getQuery().count(Item.class, "1=1"));
        tx.close();
        // After close(), asking the same adapter for a connection gives a new, open one.
        Connection fresh = db.getConnection();
        assertNotNull(fresh);
        assertFalse(fresh.isClosed());
        assertEquals(0, db.getQuery().count(Item.class, "1=1"));
        db.close();
    }

    @Test
    void errorPaths() throws Exception {
        DB_Adapter_Mybatis broken = new DB_Adapter_Mybatis(template);
        broken.getConnection().close();
        // The connection was closed underneath the adapter, and the test expects the failure to be
        // wrapped in RException.
        assertThrows(RException.class, () -> broken.getUpdate().executeUpdate("update t_item set qty = ?", 1));
        broken.close();
        Configuration denied = new Configuration(new Environment("denied", new JdbcTransactionFactory(),
                new DriverManagerDataSource(dataSource.getUrl(), dataSource.getUsername(), "wrong password")));
        denied.getVariables().putAll(template.getConfiguration().getVariables());
        DB_Adapter_Mybatis refused = new DB_Adapter_Mybatis(new SqlSessionTemplate(new SqlSessionFactoryBuilder().build(denied)));
        // A wrong password surfaces as MyBatis's own PersistenceException when the connection is
        // opened.
        assertThrows(PersistenceException.class, refused::getConnection);
    }

    @Test
    void updateByWhereOnPostgresql() throws Exception {
        try (Connection pg = TestDb.postgresql()) {
            DB_Adapter_JDBC jdbc = new DB_Adapter_JDBC(pg).setDbType(new DBType_postgresql(pg.getMetaData()));
            jdbc.getUpdate().executeUpdate("drop table if exists t_item");
            // t_item is recreated on PostgreSQL with only id and qty, so an update that also wrote
            // item_name would fail.
            jdbc.getUpdate().executeUpdate("create table t_item (id varchar(40) primary key, qty int)");
            jdbc.getUpdate().executeUpdate("insert into t_item values ('p1', 1)");
            Configuration configuration = new Configuration(
                    new Environment("pg", new JdbcTransactionFactory(), new SingleConnectionDataSource(pg, true)));
            configuration.getVariables().setProperty("dbid", "postgresql-test");
            SimpleDBTypeFactory.registerType("pg-test", DBType_postgresql.class);
            configuration.getVariables().setProperty("dbtype", "pg-test");
            configuration.getVariables().put("databaseMetaData", pg.getMetaData());
            DB_Adapter_Mybatis db = new DB_Adapter_Mybatis(new SqlSessionTemplate(new SqlSessionFactoryBuilder().build(configuration)));
            // The property filter limits the SET clause to qty, and the where text with its
            // parameter picks row p1.
            assertEquals(1, db.getUpdate().update(TestDb.item("p1", "x", 4), new DB_PropertyFilter("qty"), "id = ?", "p1"));
            db.close();
        }
    }

    /**
     * An empty subclass; it only fixes the entity type to Item for the generic DAO.
     */
    static class ItemDao extends DMybatisDAO<Item> {
    }

    @Test
    void daoBase() {
        // The template is set on a static holder before the DAO is created and used.
        DMybatisMultiple.setSqlSessionTemplate(template);
        ItemDao dao = new ItemDao();
        assertEquals(1, dao.insert(TestDb.item("d1", "dao", 1)));
        assertEquals(1, dao.insert(TestDb.item("d2", "dao", 2)));
        assertEquals("dao", dao.findById("d1").getItemName());
        assertEquals(2, dao.findBy("item_name", "dao").size());
        assertEquals(2, dao.findAll().size());
        assertEquals(1, dao.update(TestDb.item("d1", "changed", 3)));
        assertEquals(3, dao.findById("d1").getQty());
        // Only item_name is written, so qty stays at the 3 set by the previous update instead of
        // becoming 9.
        assertEquals(1, dao.update(TestDb.item("d1", "only name", 9), new DB_PropertyFilter("item_name")));
        assertEquals("only name", dao.findById("d1").getItemName());
        assertEquals(3, dao.findById("d1").getQty());
        assertEquals(1, dao.deleteById("d1"));
        // findById returns null, not an exception, once the row is deleted.
        assertNull(dao.findById("d1"));
    }
}

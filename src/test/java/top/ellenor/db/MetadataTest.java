/*
 * Integration tests for reading database metadata through the helper's info classes and dialects,
 * against a live MariaDB and a live PostgreSQL. A one-time setup builds a parent table, a child
 * table with a foreign key, and a view on each server, and it adds table and column comments. The
 * tests then read these objects back through DB_Info, DB_info_sqlServer and the MySQL and
 * PostgreSQL dialects, and check names, comments, keys, Java field types and row counts. The type
 * factories and registries are also exercised, including how they handle unknown names and
 * duplicate registrations. The two adapters are opened once, shared by every test and closed after
 * all of them.
 */
package top.ellenor.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import top.ellenor.db.helper.ADB_infoLibrary;
import top.ellenor.db.helper.DBTableColumn;
import top.ellenor.db.helper.DB_Info;
import top.ellenor.db.helper.SimpleDBInfoFactory;
import top.ellenor.db.helper.SimpleDBTypeFactory;
import top.ellenor.db.helper.TableInfo;
import top.ellenor.db.helper.impl.DB_Adapter_JDBC;
import top.ellenor.db.helper.impl.dialect.DBCollection;
import top.ellenor.db.helper.impl.dialect.DBTypeInfo;
import top.ellenor.db.helper.impl.dialect.DBTypeMap;
import top.ellenor.db.helper.impl.dialect.DBType_mysql;
import top.ellenor.db.helper.impl.dialect.DBType_postgresql;
import top.ellenor.db.helper.impl.dialect.DB_info_sqlServer;
import top.ellenor.db.helper.m.DBM_Catalog;
import top.ellenor.db.helper.m.DBM_ForeignKey;
import top.ellenor.db.helper.m.DBM_TableInfo;
import top.ellenor.db.helper.m.DBM_Tables;
import top.ellenor.db.helper.m.t.DBMTMysql_UNIQUE;

/** Tables with comments, a primary, a unique and a foreign key, on MariaDB and PostgreSQL. */
class MetadataTest {

    private static final String DB = "dbhelper_test";
    /**
     * Adapter on the MariaDB connection, assigned in tables() and closed in close(); every MariaDB
     * test shares it.
     */
    private static DB_Adapter_JDBC my;
    /**
     * Adapter on the PostgreSQL connection; its dialect is set explicitly in tables() rather than
     * looked up.
     */
    private static DB_Adapter_JDBC pg;

    /**
     * Runs once before any test, so every test reads the same objects; tests that insert rows
     * change that shared state for later tests.
     */
    @BeforeAll
    static void tables() throws Exception {
        my = TestDb.adapter(TestDb.mysql());
        for (String sql : new String[]{
                "drop view if exists m_view", "drop table if exists m_child", "drop table if exists m_parent",
                "create table m_parent (id int primary key comment 'parent id', code varchar(20) comment 'code',"
                        + " unique key uk_code (code)) comment = 'parents'",
                "create table m_child (id int auto_increment primary key, parent_id int comment 'parent',"
                        + " user_name varchar(30), amount decimal(10,2), created datetime,"
                        + " constraint fk_parent foreign key (parent_id) references m_parent (id)) comment = 'children'",
                "create view m_view as select id, user_name from m_child"}) {
            // The drops run first in dependency order: the view reads m_child, and m_child
            // references m_parent, so dropping the parent first would fail.
            my.getUpdate().executeUpdate(sql);
        }
        Connection conn = TestDb.postgresql();
        // The dialect is built from this connection's metadata and attached by setDbType, so every
        // query through pg uses PostgreSQL rules.
        pg = new DB_Adapter_JDBC(conn).setDbType(new DBType_postgresql(conn.getMetaData()));
        for (String sql : new String[]{
                "drop schema if exists m_test cascade", "create schema m_test",
                "create table m_test.parent (id int primary key, code varchar(20) unique)",
                "create table m_test.child (id serial primary key, parent_id int references m_test.parent (id),"
                        + " user_name varchar(30), amount numeric(10,2), rate double precision)",
                "comment on table m_test.child is 'children'", "comment on column m_test.child.user_name is 'user name'",
                "create view m_test.child_view as select id, user_name from m_test.child"}) {
            // Dropping the whole schema with cascade removes the tables, the view and the foreign
            // key together, so a rerun always starts from an empty m_test.
            pg.getUpdate().executeUpdate(sql);
        }
    }

    @AfterAll
    static void close() {
        my.close();
        pg.close();
    }

    /**
     * Finds a column by exact name; if none matches, orElseThrow raises NoSuchElementException,
     * which fails the calling test.
     */
    private static DBTableColumn column(List<DBTableColumn> columns, String name) {
        return columns.stream().filter(c -> c.getColumnName().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void dbInfoOnMariaDb() {
        DB_Info info = new DB_Info(my);
        // DB_Info takes the schema name as its first argument on MariaDB, where each database is
        // listed as a schema.
        assertTrue(Arrays.asList(info.getSchema()).contains(DB));
        assertTrue(Arrays.asList(info.getTabels(DB)).containsAll(List.of("m_parent", "m_child")));
        assertEquals("children", info.getTabelComment(DB, "m_child"));
        TableInfo table = info.getTabelInfo(DB, "m_parent");
        assertEquals("m_parent", table.getName());
        assertEquals("parents", table.getComment());
        assertNotNull(table.getRows());

        List<DBTableColumn> columns = info.getTabelColumns(DB, "m_parent");
        DBTableColumn id = column(columns, "id");
        assertTrue(id.isPrimarykey());
        assertEquals("int", id.getColumnType());
        assertEquals("Integer", id.getFieldType());
        assertEquals("parent id", id.getComment());
        DBTableColumn code = column(columns, "code");
        assertTrue(code.isUniqueKey());
        assertFalse(code.isPrimarykey());
        // The type text keeps the declared size, while getLength gives it as a number; a varchar
        // has no second length, so getLength2 is null.
        assertEquals("varchar(20)", code.getColumnTypeText());
        assertEquals(20, code.getLength());
        assertNull(code.getLength2());
        DBTableColumn amount = column(info.getTabelColumns(DB, "m_child"), "amount");
        assertEquals("BigDecimal", amount.getFieldType());
        // For decimal(10,2) the precision 10 becomes the length and the scale 2 becomes the second
        // length.
        assertEquals(10, amount.getLength());
        assertEquals(2, amount.getLength2());
        // The snake-case column user_name is expected to map to the camel-case name userName.
        assertEquals("userName", column(info.getTabelColumns(DB, "m_child"), "user_name").getFileName());
        // A datetime column declares no size, so no length is expected.
        assertNull(column(info.getTabelColumns(DB, "m_child"), "created").getLength());
    }

    @Test
    void dbInfoOnPostgresql() {
        DB_Info info = new DB_Info(pg);
        assertTrue(Arrays.asList(info.getTabels("m_test")).containsAll(List.of("parent", "child")));
        assertEquals("children", info.getTabelComment("m_test", "child"));
        assertEquals("children", info.getTabelInfo("m_test", "child").getComment());
        List<DBTableColumn> columns = info.getTabelColumns("m_test", "child");
        assertTrue(column(columns, "id").isPrimarykey());
        assertEquals("user name", column(columns, "user_name").getComment());
        assertEquals("userName", column(columns, "user_name").getFileName());
        assertEquals("String", column(columns, "user_name").getFieldType());
        assertEquals("BigDecimal", column(columns, "amount").getFieldType());
        assertTrue(column(info.getTabelColumns("m_test", "parent"), "code").isUniqueKey());
        // These rows are added here to the shared parent table, after the column checks above.
        pg.getUpdate().executeUpdate("insert into m_test.parent values (1, 'a'), (2, 'b')");
        // analyze refreshes PostgreSQL's table statistics before the row count is read, so the
        // expected count is 2 to match the two inserted rows.
        pg.getUpdate().executeUpdate("analyze m_test.parent");
        TableInfo parent = info.getTabelInfo("m_test", "parent");
        assertEquals("parent", parent.getName());
        assertEquals(2L, parent.getRows());
        assertEquals("Double", column(columns, "rate").getFieldType());
        assertTrue(Arrays.asList(info.getSchema()).contains("m_test"));
    }

    @Test
    void sqlServerInfoRunsItsMySqlText() {
        // The SQL Server info class is pointed at the MariaDB adapter, and the test expects the
        // same results as DB_Info.
        DB_info_sqlServer info = new DB_info_sqlServer(my);
        assertTrue(Arrays.asList(info.getSchema()).contains(DB));
        assertTrue(Arrays.asList(info.getTabels(DB)).contains("m_child"));
        assertEquals("parents", info.getTabelComment(DB, "m_parent"));
        assertEquals("m_parent", info.getTabelInfo(DB, "m_parent").getName());
        assertTrue(column(info.getTabelColumns(DB, "m_parent"), "id").isPrimarykey());

        // The name is registered in lower case and looked up in mixed case, so the factory is
        // expected to match names without regard to case.
        ADB_infoLibrary.putMap("mssql-test", DB_info_sqlServer.class);
        assertTrue(SimpleDBInfoFactory.createDBInfo("MSSQL-test", my) instanceof DB_info_sqlServer);
    }

    @Test
    void deleteDuplicateKeepsTheSmallestId() {
        my.getUpdate().executeUpdate("drop table if exists m_dup");
        my.getUpdate().executeUpdate("create table m_dup (id int primary key, name varchar(10), phone varchar(10))");
        my.getUpdate().executeUpdate("insert into m_dup values (1,'a','1'),(3,'b','2'),(5,'b','2'),(9,'b','2'),(11,'b','3')");
        // Trace: grouped by name and phone, (a,1) holds id 1, (b,2) holds 3, 5 and 9, and (b,3)
        // holds 11; keeping the smallest id in each group deletes 5 and 9, which gives an update
        // count of 2.
        assertEquals(2, my.getUpdate().executeUpdate(new DB_Info(my).getSqlDeleteDuplicate("m_dup", "name,phone")));
        // The remaining ids come back as strings, so the expected list uses string values.
        assertEquals(List.of("1", "3", "11"), Arrays.asList(my.getQuery().executeQuery("select id from m_dup order by id").toArray()));
    }

    @Test
    void mysqlDialectOnMariaDb() throws Exception {
        Connection conn = my.getConnection();
        // The MySQL dialect is built straight from the MariaDB connection's metadata, with no
        // adapter in between.
        DBType_mysql type = new DBType_mysql(conn.getMetaData());
        assertEquals("mysql", type.name());
        assertTrue(Arrays.asList(type.getSchema(conn)).contains(DB));
        assertTrue(Arrays.asList(type.getTabels(conn, null, DB)).contains("m_child"));
        assertEquals("children", type.getTabelComment(conn, null, DB, "m_child"));
        assertTrue(column(type.getTabelColumns(conn, null, DB, "m_parent"), "code").isUniqueKey());

        DBM_Catalog catalog = type.getCatalogList(conn).stream().filter(c -> c.getCatalog().equals(DB)).findFirst().orElseThrow();
        assertNotNull(catalog.getSchemaList());
        DBM_Tables tables = type.getTableList(conn, DB, null);
        assertTrue(tables.getTableList().stream().anyMatch(t -> t.getName().equals("m_child")));
        // getTableList puts views in a separate list, so m_view must appear among the views and
        // not among the tables.
        assertTrue(tables.getViewList().stream().anyMatch(t -> t.getName().equals("m_view")));
        assertFalse(tables.getTableList().stream().anyMatch(t -> t.getName().equals("m_view")));
        assertEquals(List.of("id", "user_name"), type.getViewInfo(conn, DB, null, "m_view").getColumnList().stream().map(c -> c.getColumnName()).toList());

        DBM_TableInfo child = type.getTableInfo(conn, DB, null, "m_child");
        // m_child has five columns in declared order, so index 1 is parent_id, whose comment is
        // 'parent'.
        assertEquals(5, child.getColumnList().size());
        assertEquals("parent", child.getColumnList().get(1).getRemarks());
        assertEquals(List.of("id"), child.getPrimaryKeyList());
        // The foreign key gives the referenced table and column as tableName and columnName, and
        // the local column as fkColumnName.
        assertEquals("m_parent", child.getForeignKeyList().get(0).getTableName());
        assertEquals("id", child.getForeignKeyList().get(0).getColumnName());
        assertEquals("parent_id", child.getForeignKeyList().get(0).getFkColumnName());
        assertEquals("fk_parent", child.getForeignKeyList().get(0).getFkName());
        assertTrue(type.getTableInfo(conn, DB, null, "m_parent").getUniqueList().stream()
                .anyMatch(u -> u.getName().equals("uk_code") && u.getColumn_name().equals("code")));
        List<DBM_ForeignKey> uniques = new ArrayList<>();
        // Standard JDBC index lookup with unique set to true and approximate set to false; the
        // result also includes the primary key index, so anyMatch is used to find uk_code.
        for (ResultSet index = conn.getMetaData().getIndexInfo(DB, null, "m_parent", true, false); index.next(); ) {
            // Each index row is mapped to a DBM_ForeignKey model; the catalog, column and index
            // name land in the catalog, columnName and fkName fields.
            uniques.add(new DBMTMysql_UNIQUE(index).toModel());
        }
        assertTrue(uniques.stream().anyMatch(u -> DB.equals(u.getCatalog()) && "code".equals(u.getColumnName()) && "uk_code".equals(u.getFkName())));

        assertEquals("DateTime", type.getTypeByTypeName("datetime"));
        // The type name is matched without regard to case, and the test expects these mappings,
        // including "String" for decimal.
        assertEquals("Number", type.getTypeByTypeName("BIGINT"));
        assertEquals("String", type.getTypeByTypeName("decimal"));
        // Only the reserved word select is quoted when the qualified name is built; db and m_child
        // stay bare.
        assertEquals("db.`select`.m_child", type.getTableName("db", "select", "m_child"));
        assertEquals("`select`", type.h_c("select"));
        assertEquals("user_name", type.h_c("user_name"));
        assertEquals("'O''Brien'", type.h_v("O'Brien"));
        assertEquals("''", type.h_v(null));
    }

    @Test
    void postgresqlDialectMetadata() throws Exception {
        Connection conn = pg.getConnection();
        DBType_postgresql type = (DBType_postgresql) pg.getDbType();
        assertEquals("postgresql", type.name());
        // The first catalog is expected to be the test database that the PostgreSQL connection
        // opens.
        DBM_Catalog catalog = type.getCatalogList(conn).get(0);
        assertEquals(DB, catalog.getCatalog());
        assertTrue(catalog.getSchemaList().stream().anyMatch(s -> s.getSchema().equals("m_test")));
        DBM_Tables tables = type.getTableList(conn, null, "m_test");
        // Table names are sorted before comparing, so the test does not depend on the order the
        // dialect returns them in.
        assertEquals(List.of("child", "parent"), tables.getTableList().stream().map(t -> t.getName()).sorted().toList());
        assertEquals("children", tables.getTableList().stream().filter(t -> t.getName().equals("child")).findFirst().orElseThrow().getRemarks());
        assertEquals(List.of("child_view"), tables.getViewList().stream().map(t -> t.getName()).toList());
        assertEquals(List.of("id", "user_name"), type.getViewInfo(conn, null, "m_test", "child_view").getColumnList().stream().map(c -> c.getColumnName()).toList());
    }

    @Test
    void registries() throws Exception {
        var md = my.getConnection().getMetaData();
        assertTrue(SimpleDBTypeFactory.getType("mysql", md) instanceof DBType_mysql);
        assertTrue(SimpleDBTypeFactory.getType(new DBCollection.Mysql(), md) instanceof DBType_mysql);
        // An unknown dialect name gives null rather than an exception.
        assertNull(SimpleDBTypeFactory.getType("no-such-db", md));
        SimpleDBTypeFactory.registerType("pg-test", DBType_postgresql.class);
        // After registerType, the new name builds a fresh instance of the registered class, even
        // on MariaDB metadata.
        assertEquals(DBType_postgresql.class, SimpleDBTypeFactory.getType("pg-test", md).getClass());

        DBTypeInfo first = new DBTypeInfo();
        first.setDbTypeString("first");
        DBTypeInfo second = new DBTypeInfo();
        second.setDbTypeString("second");
        DBTypeMap.putType("registry-test", first);
        DBTypeMap.putType("registry-test", second);
        // A second putType under a name that is already taken leaves the first entry in place.
        assertSame(first, DBTypeMap.getType("registry-test"));
    }
}

/*
 * Builds the connections, tables and sample rows that the tests share. setting picks each
 * connection value, mysql and postgresql open connections with it, and adapter wraps a connection
 * in a DB_Adapter_JDBC with the MySQL dialect. itemTable recreates t_item with columns matching
 * the Item entity. item fills every Item field from one number, so tests can predict each stored
 * value.
 */
package top.ellenor.db;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.UUID;

import lombok.Data;
import top.ellenor.core.tools.id.IdGen;
import top.ellenor.db.helper.IEnumConvert;
import top.ellenor.db.helper.annotations.DBA_EnumConvert;
import top.ellenor.db.helper.annotations.DBA_Id;
import top.ellenor.db.helper.annotations.DBA_TableField;
import top.ellenor.db.helper.annotations.DBA_TableName;
import top.ellenor.db.helper.impl.DB_Adapter_JDBC;
import top.ellenor.db.helper.impl.dialect.DBType_mysql;

/**
 * Connections to the servers that scripts/test-databases.sh starts, and the test entities.
 */
public class TestDb {

    /**
     * A system property wins, then the environment variable, then the default; for example,
     * -Ddb.mysql.url overrides DB_MYSQL_URL.
     */
    public static String setting(String property, String env, String value) {
        return System.getProperty(property, System.getenv().getOrDefault(env, value));
    }

    public static Connection mysql() throws SQLException {
        return DriverManager.getConnection(
                setting("db.mysql.url", "DB_MYSQL_URL", "jdbc:mariadb://127.0.0.1:3306/dbhelper_test"),
                setting("db.mysql.user", "DB_MYSQL_USER", "dbhelper"),
                setting("db.mysql.password", "DB_MYSQL_PASSWORD", "dbhelper"));
    }

    public static Connection postgresql() throws SQLException {
        return DriverManager.getConnection(
                setting("db.postgresql.url", "DB_POSTGRESQL_URL", "jdbc:postgresql://127.0.0.1:5432/dbhelper_test"),
                setting("db.postgresql.user", "DB_POSTGRESQL_USER", "dbhelper"),
                setting("db.postgresql.password", "DB_POSTGRESQL_PASSWORD", "dbhelper"));
    }

    /**
     * The dialect is always DBType_mysql, built from the metadata of the connection given.
     */
    public static DB_Adapter_JDBC adapter(Connection conn) throws SQLException {
        return new DB_Adapter_JDBC(conn).setDbType(new DBType_mysql(conn.getMetaData()));
    }

    /**
     * Creates t_item anew and returns an adapter on a fresh MariaDB connection.
     */
    public static DB_Adapter_JDBC itemTable() throws SQLException {
        DB_Adapter_JDBC db = adapter(mysql());
        // Dropping first means each call starts with an empty table that has the current column
        // set.
        db.getUpdate().executeUpdate("drop table if exists t_item");
        // The columns follow Item: item_name comes from its DBA_TableField, total is bigint for
        // values past the int range, and level holds LevelConvert's integer codes.
        db.getUpdate().executeUpdate("create table t_item (id varchar(40) primary key, item_name varchar(50), qty int,"
                + " total bigint, price decimal(10,2), active tinyint(1), created datetime, color varchar(10), level int)");
        return db;
    }

    /**
     * Worked example for qty 3: total 30000000000, price 3.25, active true, created 1700000003000
     * ms, color RED (3 % 3 = 0) and level HIGH (3 % 2 = 1).
     */
    public static Item item(String id, String name, int qty) {
        Item item = new Item();
        item.setId(id);
        item.setItemName(name);
        item.setQty(qty);
        item.setTotal(qty * 10000000000L);
        // The number is joined with ".25" as text, so the decimal part is always exactly .25.
        item.setPrice(new BigDecimal(qty + ".25"));
        item.setActive(qty % 2 == 1);
        item.setCreated(new Date(1700000000000L + qty * 1000L));
        // A negative qty gives a negative remainder here, and the array index then throws.
        item.setColor(Color.values()[qty % 3]);
        item.setLevel(Level.values()[qty % 2]);
        return item;
    }

    public enum Color { RED, GREEN, BLUE }

    public enum Level { LOW, HIGH }

    public static class LevelConvert implements IEnumConvert<Level> {
        @Override
        public Integer convertToDatabaseColumn(Level level) {
            // LOW maps to 10, and every other value, HIGH or null, maps to 20.
            return level == Level.LOW ? 10 : 20;
        }

        @Override
        public Level convertToEntityAttribute(Integer i) {
            // Any code other than 10 gives HIGH, and a null Integer throws when it is unboxed for
            // the comparison.
            return i == 10 ? Level.LOW : Level.HIGH;
        }
    }

    public static class UuidGen implements IdGen {
        @Override
        public String getUUID() {
            // A random UUID is 36 characters long, which fits the varchar(40) id column.
            return UUID.randomUUID().toString();
        }
    }

    @Data
    @DBA_TableName("t_item")
    public static class Item {
        /**
         * Names UuidGen as the id generator; the id column is varchar, which matches the String it
         * returns.
         */
        @DBA_Id(type = UuidGen.class)
        private String id;
        @DBA_TableField("item_name")
        private String itemName;
        private int qty;
        private long total;
        private BigDecimal price;
        private boolean active;
        private Date created;
        private Color color;
        @DBA_EnumConvert(LevelConvert.class)
        private Level level;
    }
}

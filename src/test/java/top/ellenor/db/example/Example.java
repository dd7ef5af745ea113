/*
 * Runs end to end against the MariaDB test server. It opens a connection configured the same way
 * as TestDb, recreates example_user and inserts two User rows. It then reads them back, first all
 * rows and then one page, and prints both lists.
 */
package top.ellenor.db.example;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import top.ellenor.db.helper.annotations.DBA_Id;
import top.ellenor.db.helper.annotations.DBA_TableName;
import top.ellenor.db.helper.impl.DB_Adapter_JDBC;
import top.ellenor.db.helper.impl.PageMum;
import top.ellenor.db.helper.impl.dialect.DBType_mysql;

/**
 * Writes two entities to MariaDB and reads them back: the library's start.
 */
public class Example {

    @DBA_TableName("example_user")
    public static class User {
        /**
         * The table creates this column as bigint auto_increment primary key.
         */
        @DBA_Id
        private Long id;
        private String name;

        public User() {
        }

        public User(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "User{id=" + id + ", name=" + name + "}";
        }
    }

    private static String setting(String property, String env, String value) {
        return System.getProperty(property, System.getenv().getOrDefault(env, value));
    }

    public static void main(String[] args) throws Exception {
        // try-with-resources closes the connection when main ends, including when it throws.
        try (Connection conn = DriverManager.getConnection(
                setting("db.mysql.url", "DB_MYSQL_URL", "jdbc:mariadb://127.0.0.1:3306/dbhelper_test"),
                setting("db.mysql.user", "DB_MYSQL_USER", "dbhelper"),
                setting("db.mysql.password", "DB_MYSQL_PASSWORD", "dbhelper"))) {
            DB_Adapter_JDBC db = new DB_Adapter_JDBC(conn).setDbType(new DBType_mysql(conn.getMetaData()));
            // Dropping and recreating the table lets reruns start from an empty table.
            db.getUpdate().executeUpdate("drop table if exists example_user");
            db.getUpdate().executeUpdate("create table example_user (id bigint auto_increment primary key, name varchar(50))");
            db.getUpdate().insert(new User("Ada"));
            db.getUpdate().insert(new User("Linus"));

            List<User> all = db.getQuery().findAll(User.class).toList();
            System.out.println("findAll: " + all);
            // Per the printed label, this asks for page 2 with size 1. Ordering by id makes that
            // page the second row inserted, Linus. The 1=1 is an always-true condition, so the
            // order clause can follow where a condition is expected.
            List<User> page = db.getQuery().page(new PageMum(2, 1), User.class, "1=1 order by id").toList();
            System.out.println("page 2 of size 1: " + page);
        }
    }
}

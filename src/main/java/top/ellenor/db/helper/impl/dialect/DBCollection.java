package top.ellenor.db.helper.impl.dialect;

/**
 * Names of the dialects registered in SimpleDBTypeFactory.
 */
public abstract class DBCollection {

    public abstract String getName();

    public static class Mysql extends DBCollection {
        @Override
        public String getName() {
            return Constant.DB_MYSQL;
        }
    }

    public static class Postgresql extends DBCollection {
        @Override
        public String getName() {
            return Constant.DB_POSTGRESQL;
        }
    }
}

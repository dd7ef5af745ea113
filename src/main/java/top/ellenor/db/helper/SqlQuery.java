package top.ellenor.db.helper;

/**
 * SQL text with its positional parameters.
 */
public class SqlQuery {
    private String sql;
    private Object[] params;

    public SqlQuery(String sql) {
        this.sql = sql;
    }

    public SqlQuery(String sql, Object[] params) {
        this.sql = sql;
        this.params = params;
    }

    public String getSql() {
        return sql;
    }

    public Object[] getParams() {
        return params;
    }

    public void setParams(Object[] params) {
        this.params = params;
    }
}

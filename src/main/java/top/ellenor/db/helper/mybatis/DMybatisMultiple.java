package top.ellenor.db.helper.mybatis;

import org.mybatis.spring.SqlSessionTemplate;

import top.ellenor.db.helper.DB_Quick;
import top.ellenor.db.helper.IDB_option;
import top.ellenor.db.helper.impl.DB_Adapter_Mybatis;

/**
 * Hands out MyBatis adapters for one DAO and its entity class. The application sets the
 * SqlSessionTemplate once through setSqlSessionTemplate.
 */
public class DMybatisMultiple {

    private static SqlSessionTemplate sqlSessionTemplate;

    public static void setSqlSessionTemplate(SqlSessionTemplate sqlSessionTemplate) {
        DMybatisMultiple.sqlSessionTemplate = sqlSessionTemplate;
    }

    protected Class dao;
    protected Class table;

    public DMybatisMultiple(Class dao) {
        this.dao = dao;
    }

    public DMybatisMultiple(Class dao, Class table) {
        this.dao = dao;
        this.table = table;
    }

    public DB_Adapter_Mybatis getDb_adapter(IDB_option option) {
        return new DB_Adapter_Mybatis(sqlSessionTemplate, option);
    }

    /*
     * 快速操作类，默认配置与 DJDBCMultiple 相同
     */
    public DB_Quick getDB_Quick() {
        IDB_option option = new IDB_option();
        option.setLog_sql(true);
        option.setLog_sqlParams(true);
        option.setLog_sqlResult(true);
        option.setAutoClose(true);
        option.setAutoRollback(false);
        return new DB_Quick(getDb_adapter(option), table);
    }
}

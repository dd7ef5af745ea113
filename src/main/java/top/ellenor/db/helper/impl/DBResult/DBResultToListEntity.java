package top.ellenor.db.helper.impl.DBResult;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import top.ellenor.core.exception.RException;
import top.ellenor.db.helper.DBTools;
import top.ellenor.db.helper.DBResultCustom;

/**
 * 通用方法，将 返回列表 转换为 实体对象序列数组
 */
public class DBResultToListEntity extends DBResultCustom {
    private Class entity;
    public DBResultToListEntity(Class entity){
        this.entity =entity;
    }

    /**
     * Maps each row to a new entity, matching column labels through ConnTools.getField and setting
     * values with DBTools.assignment. entity needs a public no-arg constructor. No rows give an
     * empty list. A null ResultSet or any exception gives null, so no SQLException escapes the
     * loop.
     */
    @Override
    public <T> T Handle(ResultSet rs) throws SQLException {
        if (rs == null) {
            return null;
        }
        Object o = null;
        List<Object> oList = new ArrayList<>();
        try {
            ResultSetMetaData rsmd = rs.getMetaData();
            int columnCount = rsmd.getColumnCount();
            while (rs.next()) {
                o = entity.getConstructor().newInstance();
                for (int i = 0; i < columnCount; i++) {
                    Field f =ConnTools.getField(entity, rsmd.getColumnLabel(i + 1));
                    if (f != null) {
                        DBTools.assignment(o, f, rs.getObject(i + 1));
                    }
                }
                oList.add(o);
            }
            return (T) oList;
        } catch (Exception e) {
            RException.run("toList ", RException.getStackTraceInfo(e));
            return null;
        }
    }
}

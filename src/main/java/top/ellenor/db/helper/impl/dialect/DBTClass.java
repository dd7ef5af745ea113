/*
 * Holds metadata for one mapped class: its name, the id column name with its reflected Field, and
 * a flag for whether field setup has run. Each value has a plain getter and setter, and nothing
 * links one to another.
 */
package top.ellenor.db.helper.impl.dialect;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class DBTClass {
    // table 对应的class 类名
    private String name;
    // 是否已初始化field
    private boolean b_field = false;
    // 主键标识名称
    protected String idName;
    /**
     * Set separately from idName, and no code here keeps the two in step.
     */
    private Field idField;

    public Field getIdField() {
        return idField;
    }

    public void setIdField(Field idField) {
        this.idField = idField;
    }

    // 字段Field 和 字段名名称
    private Map<String, Field> m_field = new HashMap<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isB_field() {
        return b_field;
    }

    public void setB_field(boolean b_field) {
        this.b_field = b_field;
    }

    public String getIdName() {
        return idName;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }
}

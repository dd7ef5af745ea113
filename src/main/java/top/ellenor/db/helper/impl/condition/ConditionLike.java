/*
 * Holds one condition tagged "like". The constructor stores the key and the value as given, and
 * the IConditionItem getters return them with the static tag. Nothing checks or escapes either.
 */
package top.ellenor.db.helper.impl.condition;

import top.ellenor.db.helper.IConditionItem;

public class ConditionLike implements IConditionItem {
    private String key;
    private Object value;
    private final static String type = "like";

    public ConditionLike(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return value;
    }
}

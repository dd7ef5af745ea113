/*
 * Holds one condition tagged "nq". The constructor stores a key and a value, and the
 * IConditionItem getters return them with the static tag. Neither is checked, so null passes
 * through.
 */
package top.ellenor.db.helper.impl.condition;

import top.ellenor.db.helper.IConditionItem;

public class ConditionNq implements IConditionItem {
    private String key;
    private Object value;
    private final static String type = "nq";

    public ConditionNq(String key, Object value) {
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

/*
 * IdGen that produces no id, because getUUID returns null.
 */
package top.ellenor.db.helper.annotations;

import top.ellenor.core.tools.id.IdGen;

public class Null implements IdGen {
    @Override
    public String getUUID() {
        return null;
    }

    /**
     * Returns a new Null on each call.
     */
    public IdGen classInstance() {
        return new Null();
    }
}

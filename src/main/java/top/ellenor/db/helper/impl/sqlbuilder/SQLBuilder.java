/*
 * Binds AbstractSQL's self type to SQLBuilder and stores the given adapter in the inherited
 * db_adapter field.
 */
package top.ellenor.db.helper.impl.sqlbuilder;

import top.ellenor.db.helper.AbstractSQL;
import top.ellenor.db.helper.IDB_Adapter;

public class SQLBuilder extends AbstractSQL<SQLBuilder> {
    public SQLBuilder(IDB_Adapter db_adapter) {
        this.db_adapter = db_adapter;
    }


    @Override
    public SQLBuilder getSelf() {
        return this;
    }
}

/*
 * Base for a caller-supplied handler that turns a raw ResultSet into any result type.
 */
package top.ellenor.db.helper;

import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class DBResultCustom {

    public abstract <T> T Handle(ResultSet resultSet) throws SQLException;
}

/*
 * Registry and dispatcher for dialect-specific condition builders. The static block registers the
 * MySQL class under the MySQL collection's name. getDBFileOp then builds one instance per driver
 * name by reflection and caches it. getSqlQuery routes a where model to the builder method named
 * by the model's operator.
 */
package top.ellenor.db.helper.impl.QueryBean;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;
import top.ellenor.core.tools.Check;
import top.ellenor.db.helper.SqlQuery;
import top.ellenor.db.helper.impl.dialect.DBCollection;
import top.ellenor.db.helper.impl.dialect.DBType;

public class DBFileOpHandle {

	/**
	 * Builder classes keyed by the dialect name. registerType writes here without locking, and
	 * getDBFileOp looks classes up with dbType.name().
	 */
	private final static Map<String, Class<? extends DBFileOp>> map = new HashMap<String, Class<? extends DBFileOp>>();

	/**
	 * Built instances keyed by driver name, which is a different key from the one the class
	 * registry uses.
	 */
	private final static Map<String, DBFileOp> _map = Collections.synchronizedMap(new HashMap<String, DBFileOp>());
	static {
		// Any failure in loading or registering is swallowed, and the MySQL entry is then simply
		// absent.
		try {
			Class<DBFileOp> cla = (Class<DBFileOp> )Class.forName("top.ellenor.db.helper.impl.QueryBean.DBFileOp_mysql");
			registerType(new DBCollection.Mysql().getName(), cla );
		} catch (Exception e) {
		}
	}

	public static void registerType(String dbType, Class<? extends DBFileOp> fileOpClass) {
		map.put(dbType, fileOpClass);
	}

	@SneakyThrows
	public static DBFileOp getDBFileOp(DBType dbType) {
		// Double-checked lookup: the repeated check inside the class lock means concurrent first
		// calls create and store only one instance per driver name.
		if (!Check.isValid(_map.get(dbType.getDriverName()))) {
			synchronized (DBFileOpHandle.class) {
				if (!Check.isValid(_map.get(dbType.getDriverName()))) {
					Class<? extends DBFileOp> cla = map.get(dbType.name());
					Class<?>[] classTypes = new Class<?>[1];
					// The constructor is matched on the exact runtime class of dbType, for example
					// DBType_mysql for DBFileOp_mysql.
					classTypes[0] = dbType.getClass();
					Constructor<? extends DBFileOp> con = cla.getConstructor(classTypes);
					DBFileOp dBFileOp = con.newInstance(dbType);
					_map.put(dbType.getDriverName(), dBFileOp);
				}
			}
		}
		return _map.get(dbType.getDriverName());
	}

	public static SqlQuery getSqlQuery(DBFileOp dbFileOp, DBSqlModel_Where where) {
		SqlQuery sqlQuery = null;
		switch (where.getFiledOp()) {
		case Between:
			sqlQuery = dbFileOp.Between(where);
			break;
		case StartWith:
			sqlQuery = dbFileOp.StartWith(where);
			break;
		case IsNull:
			sqlQuery = dbFileOp.IsNull(where);
			break;
		case Empty:
			sqlQuery = dbFileOp.Empty(where);
			break;
		case NotEmpty:
			sqlQuery = dbFileOp.NotEmpty(where);
			break;
		case EndWith:
			sqlQuery = dbFileOp.EndWith(where);
			break;
		case Equal:
			sqlQuery = dbFileOp.Equal(where);
			break;
		case GreaterEqual:
			sqlQuery = dbFileOp.GreaterEqual(where);
			break;
		case GreaterThan:
			sqlQuery = dbFileOp.GreaterThan(where);
			break;
		case InList:
			sqlQuery = dbFileOp.InList(where);
			break;
		case Like:
			sqlQuery = dbFileOp.Like(where);
			break;
		case LessEqual:
			sqlQuery = dbFileOp.LessEqual(where);
			break;
		case LessThan:
			sqlQuery = dbFileOp.LessThan(where);
			break;
		case NotEqual:
			sqlQuery = dbFileOp.NotEqual(where);
			break;
		case NotIn:
			sqlQuery = dbFileOp.NotIn(where);
			break;
		case NotLike:
			sqlQuery = dbFileOp.NotLike(where);
			break;
		case NotBetween:
			sqlQuery = dbFileOp.NotBetween(where);
			break;
		// Operators without a case, such as SqlCond, leave sqlQuery as null.
		default:
			break;
		}
		return sqlQuery;
	}

}

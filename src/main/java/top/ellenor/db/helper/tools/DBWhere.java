/*
 * Builds a WHERE fragment with ? placeholders together with the matching bind values. Each put
 * method appends a __DBWhere term to an ordered list: a field condition, raw SQL joined with and
 * inside parentheses, or raw SQL appended as-is. getWhereBySql walks the list to emit SQL,
 * rendering field conditions through the static getStringBuffer, and getValues walks the same list
 * in the same order to collect values. The placeholders and the value array therefore line up only
 * if the list is not changed between the two calls.
 */
package top.ellenor.db.helper.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Data;
import top.ellenor.core.exception.RException;
import top.ellenor.core.tools.Check;

public class DBWhere {
	/**
	 * Terms in insertion order; getWhereBySql and getValues both iterate it in this order.
	 */
	private List<__DBWhere> list;

	public DBWhere() {
		list = new ArrayList<>();
	}

	/**
	 * Defaults to EQ, which renders as e.g. " and name = ?".
	 */
	public void put(String field, Object value) {
		list.add(new _DBWhere_and(field, value));
	}

	public void put(String field, Object value, DBCondition condition) {
		list.add(new _DBWhere_and(field, condition, value));
	}

	/**
	 * The text is wrapped as " and ( sql )" and its values are bound after those of earlier terms;
	 * its ? marks are not counted against the values.
	 */
	public void putAndSql(String sql, Object... value) {
		list.add(new _DBWhere_AndSqlString(sql, value));
	}

	/**
	 * The text is emitted after a single space with no and, so any connector to earlier terms has
	 * to be part of the text.
	 */
	public void putWhereSql(String sql, Object... value) {
		list.add(new _DBWhere_String(sql, value));
	}

	/**
	 * Takes several values, which IN needs: three values render as "in (? ,? ,?)".
	 */
	public void puts(DBCondition condition, String field, Object... value) {
		list.add(new _DBWhere_and(field, condition, value));
	}

	public __DBWhere get(int size) {
		return list.get(size);
	}

	public int size() {
		return list.size();
	}

	public void remove(int size) {
		list.remove(size);
	}

	public void removeAll() {
		list = new ArrayList<>();
	}

	public List<__DBWhere> getCollection() {
		return list;
	}

	/**
	 * Flattens each term's value array in list order, matching the placeholder order of
	 * getWhereBySql; or-groups add each member's values in turn. Terms whose array Check.isValid
	 * rejects add nothing, and null, not an empty array, is returned when the list is rejected.
	 */
	public Object[] getValues() {
		if (Check.isValid(list)) {
			List<Object> result = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) instanceof _DBWhere_and) {
					if (Check.isValid(((_DBWhere_and) list.get(i)).getValue())) {
						result.addAll(Arrays.asList(((_DBWhere_and) list.get(i)).getValue()));
					}
				} else if (list.get(i) instanceof _DBWhere_or) {
					for (DBWhereOr dbWhereOr : ((_DBWhere_or) list.get(i)).getList()) {
						if (Check.isValid(dbWhereOr.getValue())) {
							result.addAll(Arrays.asList(dbWhereOr.getValue()));
						}
					}
				} else if (list.get(i) instanceof _DBWhere_AndSqlString) {
					if (Check.isValid(((_DBWhere_AndSqlString) list.get(i)).getValue())) {
						result.addAll(Arrays.asList(((_DBWhere_AndSqlString) list.get(i)).getValue()));
					}
				} else if (list.get(i) instanceof _DBWhere_String) {
					if (Check.isValid(((_DBWhere_String) list.get(i)).getValue())) {
						result.addAll(Arrays.asList(((_DBWhere_String) list.get(i)).getValue()));
					}
				}
			}
			return result.toArray();
		} else {
			return null;
		}
	}

	/**
	 * Converts each value with toString but keeps null entries as null; a null result from
	 * getValues passes through.
	 */
	public String[] getValues_String() {
		Object[] values = getValues();
		if (values == null) {
			return null;
		}
		String[] objects = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			objects[i] = values[i] == null ? null : values[i].toString();
		}
		return objects;
	}

	/**
	 * The output starts with a space and each condition term with " and", so it has to follow an
	 * existing condition to form valid SQL; an empty list yields " ".
	 */
	public String getWhereBySql() {
		StringBuffer sb = new StringBuffer(" ");
		if (Check.isValid(list)) {
			int i = 0;
			for (__DBWhere where : list) {
				if (where instanceof _DBWhere_and) {
					_DBWhere_and dbWhere_and = (_DBWhere_and) where;
					sb.append(" and").append("");
					sb.append(getStringBuffer(dbWhere_and));
				} else if (where instanceof _DBWhere_or) {
					_DBWhere_or dbWhere_or = (_DBWhere_or) where;
					// a false seed, so only the or terms decide the group
					sb.append(" and ( ").append(" 1=0 ");
					// Members use the same operator mapping as and-terms, so a = ? and b = ? give,
					// spacing aside, "and ( 1=0 or a = ? or b = ? )".
					for (int ori = 0; ori < dbWhere_or.getList().size(); ori++) {
						sb.append(" or ").append("");
						sb.append(DBWhere.getStringBuffer(dbWhere_or.getList().get(ori)));
					}
					sb.append(" )");
				} else if (where instanceof _DBWhere_AndSqlString) {
					_DBWhere_AndSqlString dbWhere_andSqlString = (_DBWhere_AndSqlString) where;
					sb.append(" and").append(" ( ");
					sb.append(dbWhere_andSqlString.field);
					sb.append(" )");
				} else if (where instanceof _DBWhere_String) {
					_DBWhere_String dbWhere_string = (_DBWhere_String) where;
					sb.append(" ");
					sb.append(dbWhere_string.field);
					sb.append("");
				}
			}
		}
		return sb.toString();
	}

	public enum DBCondition {
		NONE("none"),
		EQ("eq"), EQUALS("equals"),
		LIKE("like"),
		NOT("not"),NQ("nq"),
		GT("gt"), GREATERTHAN("greaterthan"),
		GTEQ("gteq"), GREATERTHANOREQUALTO("greaterthanorequalto"),
		LT("lt"), LESSTHAN("lessthan"),
		LTEQ("lteq"), LESSTHANOREQUALTO("lessthanorequalto"),
		IN("in");

		private final String condition;

		DBCondition(String condition) {
			this.condition = condition;
		}

		public String getCondition() {
			return condition;
		}


		/**
		 * Compares against the lowercase codes exactly and case-sensitively, so "eq" finds EQ but
		 * "EQ" does not; unknown or blank input goes to RException.run, and null is returned if
		 * that call returns.
		 */
		public static DBCondition get(String condition) {
			if (Check.isValid(condition)) {
				for (DBCondition c : values()) {
					if (c.getCondition().equals(condition)) {
						return c;
					}
				}
				RException.run("DBCondition not definition", "DBCondition " + condition + "  not definition ");
				return null;
			} else {
				RException.run("DBCondition not definition", "DBCondition  not definition ");
				return null;
			}
		}
	}

	@Data
	public static class DBWhereOr extends __DBWhere {
		public DBWhereOr(String field, DBCondition condition, Object... value) {
			this.field = field;
			this.value = value;
			this.condition = condition;
		}

		public DBWhereOr(String field, Object... value) {
			this.field = field;
			this.value = value;
			this.condition = DBCondition.EQ;
		}
	}

	@Data
	public static class _DBWhere_and extends __DBWhere {
		public _DBWhere_and(String field, DBCondition condition, Object... value) {
			this.field = field;
			this.value = value;
			this.condition = condition;
		}

		public _DBWhere_and(String field, Object... value) {
			this.field = field;
			this.value = value;
			this.condition = DBCondition.EQ;
		}
	}

	@Data
	public static class _DBWhere_AndSqlString extends __DBWhere {
		public _DBWhere_AndSqlString(String field, Object... value) {
			this.field = field;
			this.value = value;
			this.condition = condition;
		}
	}

	@Data
	public static class _DBWhere_String extends __DBWhere {
		public _DBWhere_String(String field, Object... value) {
			this.field = field;
			this.value = value;
			this.condition = condition;
		}
	}

	/**
	 * Groups DBWhereOr members that render inside one parenthesised or; the constructor adds the
	 * given members to its own list.
	 */
	@Data
	public static class _DBWhere_or extends __DBWhere {
		private List<DBWhereOr> list = new ArrayList<>();

		public _DBWhere_or(List<DBWhereOr> dbWhereOrs) {
			list.addAll(dbWhereOrs);
		}
	}

	@Data
	public static abstract class __DBWhere {
		protected String field;

		protected Object[] value;

		protected DBCondition condition;

		public StringBuffer getStringBuffer() {
			return DBWhere.getStringBuffer(this);
		}

		public String getString() {
			return DBWhere.getString(this);
		}

	}

	/**
	 * Renders one term as field, space, operator; the field name is inserted verbatim without
	 * quoting. LIKE binds the value inside concat as a substring match, IN emits one ? per value,
	 * and NONE emits nothing after the field.
	 */
	public static StringBuffer getStringBuffer(__DBWhere dbWhere) {
		StringBuffer sb = new StringBuffer(" ");
		sb.append(dbWhere.getField()).append(" ");
		switch (dbWhere.getCondition()) {
			case EQ:
			case EQUALS: {
				sb.append("= ?");
				break;
			}
			case LIKE: {
				sb.append("like concat('%',?,'%')");
				break;
			}
			case NOT:
			case NQ: {
				sb.append("<> ?");
				break;
			}
			case GT:
			case GREATERTHAN: {
				sb.append("> ?");
				break;
			}
			case GTEQ:
			case GREATERTHANOREQUALTO: {
				sb.append(">= ?");
				break;
			}
			case LT:
			case LESSTHAN: {
				sb.append("< ?");
				break;
			}
			case LTEQ:
			case LESSTHANOREQUALTO: {
				sb.append("<= ?");
				break;
			}
			case IN: {
				sb.append("in (");
				for (int i = 0; i < dbWhere.getValue().length; i++) {
					if (i == 0) {
						sb.append("?");
					} else {
						sb.append(" ,?");
					}
				}
				sb.append(")");
				break;
			}
			case NONE: {
				break;
			}
			default: {
				RException.run("DBCondition not definition", "DBCondition " + dbWhere.getCondition() + "  not definition ");
			}
		}
		return sb;
	}

	public static String getString(__DBWhere dbWhere) {
		return getStringBuffer(dbWhere).toString();
	}
}

/*
 * Collects ORDER BY terms in insertion order and renders them as SQL text. Each put wraps either a
 * plain column name or a DBFun reference in an ADBFiled, pairs it with a direction in a
 * _DBorderField and appends it to the list. getString and getOrderBySql then walk the list, asking
 * each field for its quoted name and appending the direction keyword. The no-argument
 * getFieldString quotes with backticks, while the DBType overload hands quoting to that dialect's
 * h_c.
 */
package top.ellenor.db.helper.tools;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;
import top.ellenor.core.tools.Check;
import top.ellenor.db.DBFun;
import top.ellenor.db.DBFunTools;
import top.ellenor.db.helper.impl.dialect.DBType;

/**
 * 自定义排序
 */
public class DBOrder {
	/**
	 * Terms in the order they were added, which is also their order in the rendered clause;
	 * getCollection exposes this same list, so edits made through it show up in the SQL.
	 */
	private List<_DBorderField> list;

	public DBOrder() {
		list = new ArrayList<>();
	}

	public void put(String field, DBOrder.DBsc sc) {
		list.add(new _DBorderField(new DBFiled_String(field), sc));
	}

	/**
	 * With no direction given the term gets ASC, so it still renders with a keyword.
	 */
	public void put(String field) {
		list.add(new _DBorderField(new DBFiled_String(field), DBsc.ASC));
	}

	public <T> void put(DBFun<T, Object> fun) {
		list.add(new _DBorderField(new DBFiled(fun, null), DBsc.ASC));
	}

	public <T> void put(DBFun<T, Object> fun, DBsc sc) {
		list.add(new _DBorderField(new DBFiled(fun, null), sc));
	}

	public <T> void put(DBFun<T, Object> fun, String tableAlias, DBsc sc) {
		list.add(new _DBorderField(new DBFiled(fun, tableAlias), sc));
	}

	/**
	 * Zero-based index into the term list; an out-of-range value throws from List.get.
	 */
	public _DBorderField get(int size) {
		return list.get(size);
	}

	public int size() {
		return list.size();
	}

	public void remove(int size) {
		list.remove(size);
	}

	/**
	 * Replaces the list instead of clearing it, so a list obtained earlier from getCollection
	 * keeps its old terms.
	 */
	public void removeAll() {
		list = new ArrayList<>();
	}

	public List<_DBorderField> getCollection() {
		return list;
	}

	/**
	 * The direction is appended only when Check.isValid accepts it, so a null direction yields the
	 * bare field text.
	 */
	public String getString(String field, DBsc sc) {
		String s = "";
		s += field;
		if (Check.isValid(sc)) {
			s += " ";
			s += sc.getSc();
		}
		return s;
	}

	public String getString(_DBorderField dBorderField) {
		String s = "";
		s += dBorderField.getField().getFieldString();
		if (Check.isValid(dBorderField.getSc())) {
			s += " ";
			s += dBorderField.getSc().getSc();
		}

		return s;
	}

	/**
	 * Renders the given list, not this instance's; terms are joined with " ," after a leading
	 * space, e.g. a ASC then b DESC give " `a` ASC ,`b` DESC".
	 */
	public String getString(List<_DBorderField> list) {
		StringBuffer sb = new StringBuffer("");
		if (Check.isValid(list)) {
			int i = 0;
			for (_DBorderField field : list) {
				if (i == 0) {
					sb.append(" ").append(field.getField().getFieldString());
					if (Check.isValid(field.getSc())) {
						sb.append(" ").append(field.getSc().getSc());
					}
				} else {
					sb.append(" ,").append(field.getField().getFieldString());
					if (Check.isValid(field.getSc())) {
						sb.append(" ").append(field.getSc().getSc());
					}
				}
				i++;
			}
		}

		return sb.toString();
	}

	public String getString() {
		StringBuffer sb = new StringBuffer("");
		if (Check.isValid(this.list)) {
			int i = 0;
			for (_DBorderField field : this.list) {
				if (i == 0) {
					sb.append(" ").append(field.getField().getFieldString());
					if (Check.isValid(field.getSc())) {
						sb.append(" ").append(field.getSc().getSc());
					}
				} else {
					sb.append(" ,").append(field.getField().getFieldString());
					if (Check.isValid(field.getSc())) {
						sb.append(" ").append(field.getSc().getSc());
					}
				}
				i++;
			}
		}

		return sb.toString();
	}

	/**
	 * Same join as getString() but prefixed with " order by "; when Check.isValid rejects the list
	 * the result is the empty string, so nothing is added to a query.
	 */
	public String getOrderBySql() {
		StringBuffer sb = new StringBuffer("");
		if (Check.isValid(this.list)) {
			int i = 0;
			sb.append(" order by ");
			for (_DBorderField field : this.list) {
				if (i == 0) {
					sb.append(" ").append(field.getField().getFieldString());
					if (Check.isValid(field.getSc())) {
						sb.append(" ").append(field.getSc().getSc());
					}
				} else {
					sb.append(" ,").append(field.getField().getFieldString());
					if (Check.isValid(field.getSc())) {
						sb.append(" ").append(field.getSc().getSc());
					}
				}
				i++;
			}
		}

		return sb.toString();
	}

	public enum DBsc {
		ASC("ASC"), DESC("DESC");

		private final String sc;

		DBsc(String sc) {
			this.sc = sc;
		}

		public String getSc() {
			return sc;
		}

		/**
		 * Matching ignores case, and blank or unrecognised text falls back to ASC instead of
		 * failing, e.g. "desc" gives DESC and "down" gives ASC.
		 */
		public static DBOrder.DBsc getDBsc(String sc) {
			if (Check.isValid(sc)) {
				switch (sc.toUpperCase()) {
					case "ASC":
						return ASC;
					case "DESC":
						return DESC;
					default:
						return ASC;
				}
			} else {
				return ASC;
			}

		}
	}

	@Data
	public static class _DBorderField {
		private ADBFiled field;
		private DBOrder.DBsc sc;

		public _DBorderField(ADBFiled field, DBOrder.DBsc sc) {
			{
				this.field = field;
				this.sc = sc;
			}
		}

		public _DBorderField(String field, DBOrder.DBsc sc) {
			{
				this.field = new DBFiled_String(field);
				this.sc = sc;
			}
		}


	}

	public static abstract class ADBFiled {
		public abstract String getFieldString();

		public abstract String getFieldString(DBType dbType);
	}

	@Data
	@Accessors(chain = true)
	public static class DBFiled_String extends ADBFiled {
		public DBFiled_String() {
		}

		public DBFiled_String(String field) {
			this.field = field;
		}

		private String field;

		@Override
		public String getFieldString() {
			return "`" + this.getField() + "`";
		}

		@Override
		public String getFieldString(DBType dbType) {
			return dbType.h_c(this.getField());
		}
	}

	@Data
	@Accessors(chain = true)
	public static class DBFiled extends ADBFiled {
		public DBFiled() {
		}

		public DBFiled(DBFun fun, String alias) {
			this.fun = fun;
			this.alias = alias;
		}

		private DBFun fun;

		private String alias;

		/**
		 * The column name comes from DBFunTools.getFieldString for the stored function reference;
		 * a valid alias is prepended with a dot outside the quotes, e.g. alias t and column id
		 * give t.`id`.
		 */
		public String getFieldString() {
			String x = "";
			if (Check.isValid(this.alias)) {
				x += this.alias + ".";
			}
			x += "`" + (DBFunTools.getFieldString(fun)) + "`";
			return x;
		}

		public String getFieldString(DBType dbType) {
			String x = "";
			if (Check.isValid(this.alias)) {
				x += this.alias + ".";
			}
			x += dbType.h_c(DBFunTools.getFieldString(fun));
			return x;
		}
	}
}

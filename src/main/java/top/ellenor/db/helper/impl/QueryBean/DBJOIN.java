/*
 * Join and set operators whose key holds the SQL keyword text, for example LEFT_JOIN gives "LEFT
 * JOIN". Every description is an empty string.
 */
package top.ellenor.db.helper.impl.QueryBean;

public enum DBJOIN {
	JOIN("JOIN",""),INNER_JOIN("INNER JOIN",""),LEFT_JOIN("LEFT JOIN",""),
	LEFT_OUTER_JOIN("LEFT OUTER JOIN",""),RIGHT_JOIN("RIGHT JOIN",""),RIGHT_OUTER_JOIN("RIGHT OUTER JOIN",""),
    UNION("UNION",""),CROSS_JOIN("CROSS JOIN",""),;
	private String key;
	private String des;
	public String getKey() {
		return key;
	}
	public String getDes() {
		return des;
	}
	DBJOIN(String key, String des) {
		this.key = key;
		this.des = des;
	}
	
}

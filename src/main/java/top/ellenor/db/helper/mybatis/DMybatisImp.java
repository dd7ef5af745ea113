/*
 * Declares the generic CRUD contract over entity type cla: lookup by id, by one key-value pair or
 * all rows, plus delete, insert and updates that return int.
 */
package top.ellenor.db.helper.mybatis;

import java.util.List;

import top.ellenor.db.helper.DB_PropertyFilter;

public interface DMybatisImp<cla> {
	public cla findById(Object id);

	public List<cla> findBy( String key, Object value);

	public List<cla> findAll();

	public int deleteById(Object id);

	public int insert(cla object);
	public int update(cla object);
	/**
	 * 指定字段更新
	 */
	public int update(cla object,DB_PropertyFilter demander);
}

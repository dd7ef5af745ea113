/*
 * Implements the generic CRUD contract by forwarding each call to the getDB_Quick() object of a
 * new DMybatisMultiple. That object is built from the DAO's runtime class and, when it can be
 * resolved, the entity class from the subclass's generic declaration. No state is kept between
 * calls.
 */
package top.ellenor.db.helper.mybatis;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import top.ellenor.db.helper.DB_PropertyFilter;

public abstract class DMybatisDAO<cla> implements DMybatisImp<cla> {
	

	protected Class getType() {
		return getClass();
	}
	
	
	/**
	 * 获得数据库操作实体
	 */
	protected DMybatisMultiple DB() {
		Class<cla> TClass = getTClass();
		if(TClass == null) {
			return new DMybatisMultiple(getType());
		}
		return new DMybatisMultiple(getType(),TClass);
	}
	
	// Resolves the entity type from the generic superclass; null if it cannot be determined
	private Class<cla> getTClass() {
		try {
			// This resolves only when the runtime class directly extends DMybatisDAO with a
			// concrete class argument, as in UserDao extends DMybatisDAO<User>. A deeper subclass
			// or a type-variable argument lands in the catch.
			return (Class<cla>) ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		}catch(Exception e) {
			return null;
		}
	}

	@Override
	public cla findById(Object id) {
		return DB().getDB_Quick().findById(id);

	}
	@Override
	public List<cla> findBy(String keyName, Object keyValue) {
		return DB().getDB_Quick().findBy(keyName,keyValue);
	}

	@Override
	public List<cla> findAll() {
		return DB().getDB_Quick().findAll();
	}

	@Override
	public int deleteById(Object id) {
		return DB().getDB_Quick().deleteById(id);
	}


	@Override
	public int insert(cla object) {
		return DB().getDB_Quick().insert(object);
	}


	@Override
	public int update(cla object) {
		return DB().getDB_Quick().update(object);
	}


	@Override
	public int update(cla object, DB_PropertyFilter demander) {
		return DB().getDB_Quick().update(object,demander);
	}


}

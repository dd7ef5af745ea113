package top.ellenor.db.helper;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 分页数据，子类计算分页信息并生成 DbDataListWrap
 */
@Getter
@Setter
public abstract class DbDataList<T> {

    protected IPage page;
    protected long totalRows;
    protected long totalPage;
    protected long pageNo;
    protected long pageSize;
    protected boolean hasPrePage;
    protected boolean hasNextPage;
    protected int size;
    protected List dataList;
    protected String pagehtml;

    public DbDataList(IPage page) {
        this.page = page;
    }

    /**
     * The class a subclass fixes as T, such as new NBDataWrap<User>(page){}; null when none is fixed.
     */
    public Class<T> entity() {
        if (getClass().getGenericSuperclass() instanceof ParameterizedType parameterizedType
                && parameterizedType.getActualTypeArguments()[0] instanceof Class) {
            return (Class<T>) parameterizedType.getActualTypeArguments()[0];
        }
        return null;
    }

    public abstract DbDataListWrap build();
}

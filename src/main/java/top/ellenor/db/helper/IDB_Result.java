/*
 * Read-side wrapper over a query result that converts it into maps, lists, entity objects, arrays,
 * single typed values or a custom form built by a DBResultCustom handler, and reports a length.
 */
package top.ellenor.db.helper;

import java.util.List;
import java.util.Map;

/**
 * @Note : <数据库结果包装类>
 */
public interface IDB_Result {

    // <editor-fold defaultstate="collapsed" desc="自定义">

    String[] getColomn();

    <T> List<T> getColomn(T sample);

    Map<String, Object> toMap();

    List toList(Class clazz);

    List toList();

    <T> T toObject(Class clazz);

    <T> T toObject();

    List<Map<String, Object>> toCustomList(DBResultCustom jaryCustom);

    String[] toArray();

    List<Map<String, Object>> toMapList();

    Map<String, Map<String, Object>> toMapResultByField(String field);

    Map toArrayMap();

    <T> T toCustom(DBResultCustom jaryCustom);

    String toValue();

    Integer toInteger();

    Long toLong();

    <T> T toValue(Class<T> clazz);

    int getLength();

    // </editor-fold>
}

/*
 * Keeps a static registry from a key to a DBTypeInfo and holds on to the first valid entry for
 * each key. putType writes only when Check.isValid rejects the current value, and it checks again
 * inside a class-level lock, so two callers racing on one key cannot both write. getType returns
 * null for an unknown key.
 */
package top.ellenor.db.helper.impl.dialect;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.tools.Check;

public class DBTypeMap {
    private static final Logger log = LoggerFactory.getLogger(DBTypeMap.class);
    private static final Map<String, DBTypeInfo> map = Collections.synchronizedMap(new HashMap<>());

    public static void putType(String key, DBTypeInfo type){
        if(!Check.isValid(map.get(key))){
            synchronized (DBTypeMap.class){
                if(!Check.isValid(map.get(key))){
                    map.put(key,type);
                }
            }
        }
    }
    public static DBTypeInfo getType(String key){
        return map.get(key);
    }

    public static void print(){
        // Serialises the whole map with fastjson into a single info log line.
        log.info("DBTypeMap print "+ JSONObject.toJSONString(map));
    }
}

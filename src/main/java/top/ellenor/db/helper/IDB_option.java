/*
 * Holds per-connection switches for logging SQL, parameters and results, for automatic rollback
 * and for automatic closing; Lombok @Data generates the getters and setters.
 */
package top.ellenor.db.helper;

import lombok.Data;

@Data
public class IDB_option {
    private boolean log_sql = true;//是否记录sql语句到->日志
    private boolean log_sqlParams = true;//记录sql执行参数到->日志
    private boolean log_sqlResult = false;//记录sql的执行结果到->日志

    private boolean autoRollback = true;//默认开启自动回滚

    private boolean autoClose = false;//自动关闭链接
}

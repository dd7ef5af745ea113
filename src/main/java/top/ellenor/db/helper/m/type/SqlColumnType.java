package top.ellenor.db.helper.m.type;

public enum SqlColumnType {
    Date, Time, DateTime, Number, String
}

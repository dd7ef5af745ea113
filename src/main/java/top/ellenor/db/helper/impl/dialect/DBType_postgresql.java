/*
 * Adapts generic database operations for one connection dialect: quoting identifiers and values,
 * listing schemas, tables and columns, building paging and count SQL, and mapping result sets onto
 * annotated Java classes. The constructor gathers keyword and function names from the driver's
 * DatabaseMetaData into a comma-delimited string, which h_c consults to decide whether an
 * identifier gets backticks. Class lookups share the DBTClassMap cache: getTableName(Class) stores
 * the resolved table name and then calls getAllFields, which fills the column-to-field map that
 * getField, getFields, toObject and toList read. Metadata queries go through ConnTools, with
 * anonymous DBResultCustom handlers turning each ResultSet into model objects.
 */
package top.ellenor.db.helper.impl.dialect;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import lombok.SneakyThrows;
import top.ellenor.core.exception.RException;
import top.ellenor.core.tools.Check;
import top.ellenor.db.helper.DBResultCustom;
import top.ellenor.db.helper.DBTableColumn;
import top.ellenor.db.helper.DBTools;
import top.ellenor.db.helper.IPage;
import top.ellenor.db.helper.annotations.DBA_Id;
import top.ellenor.db.helper.annotations.DBA_TableField;
import top.ellenor.db.helper.annotations.DBA_TableName;
import top.ellenor.db.helper.impl.DBResult.ConnTools;
import top.ellenor.db.helper.m.DBM_Catalog;
import top.ellenor.db.helper.m.DBM_Column;
import top.ellenor.db.helper.m.DBM_Schema;
import top.ellenor.db.helper.m.DBM_Table;
import top.ellenor.db.helper.m.DBM_TableInfo;
import top.ellenor.db.helper.m.DBM_Tables;
import top.ellenor.db.helper.m.DBM_View;
import top.ellenor.db.helper.m.type.SqlColumnType;

public
class DBType_postgresql extends DBType {
    /**
     * Static, so names gathered by every instance build up in the same sorted set, and each later
     * instance joins all of them into its own SQLKeywords string.
     */
    private static Set<String> _KeywordSet =new TreeSet<String>();

    @Override
    public String  name(){
       return  new DBCollection.Postgresql().getName();
    }
    /**
     * If any metadata call throws, the stack trace is printed and whatever names were already
     * added are still joined into SQLKeywords.
     */
    public DBType_postgresql(DatabaseMetaData dbmd) {
        super(dbmd);
        StringBuilder mysqlKeywordsBuffer = new StringBuilder();
        try {
            // Each driver call yields one comma-separated string; splitting on commas turns it
            // into individual entries, and the TreeSet drops duplicates across the four lists.
            Collections.addAll(_KeywordSet,dbmd.getSQLKeywords().split(","));
            Collections.addAll(_KeywordSet,dbmd.getSystemFunctions().split(","));
            Collections.addAll(_KeywordSet,dbmd.getTimeDateFunctions().split(","));
            Collections.addAll(_KeywordSet,dbmd.getStringFunctions().split(","));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        for (String keyword : _KeywordSet) mysqlKeywordsBuffer.append(",").append(keyword);
        // Commas are placed at both ends and the whole string is lowercased so h_c can find a
        // whole entry with one indexOf on ",name,"; with entries "a" and "b" the result is
        // ",,a,b,".
        this.SQLKeywords =(","+mysqlKeywordsBuffer.toString()+",").toLowerCase();


    }


    /**
     * 获取列 映射 对象名称
     *
     * @return
     */
    public String getAliasKeyword() {
        return "AS";
    }

    /**
     * 获取key 格式化Ascape Characters
     *
     * @return
     */
    public String keyAscapeCharacters() {
        return "`";
    }

    /**
     * 获取value 格式化Ascape Characters
     *
     * @return
     */
    public String valueAscapeCharacters() {
        return "'";
    }

    /**
     * 字段 如果是关键字 包裹
     * @param coloumn
     * @return
     */
    public String h_c(String coloumn){
        // The search term is also lowercased and wrapped in commas, so only an exact entry
        // matches: if "order" is an entry, "Order" becomes "`Order`", while "orders" is left
        // unchanged because ",orders," does not occur.
        if(getSQLKeywords().indexOf(","+coloumn.toLowerCase()+",")>=0)
            return keyAscapeCharacters()+coloumn+keyAscapeCharacters();
        return coloumn;
    }
    /**
     * 值 包裹
     * @param value
     * @return
     */
    public String h_v(Object value){
        // When Check.isValid rejects the value, the result is the empty SQL literal made of two
        // single quotes.
        if(!Check.isValid(value))return valueAscapeCharacters()+valueAscapeCharacters();
        // Each single quote inside the value is doubled before wrapping, so O'Brien becomes
        // 'O''Brien'.
        return valueAscapeCharacters()+value.toString().replace("'","''")+valueAscapeCharacters();
    }
    /**
     * 获取数据库名称
     * @param conn
     * @return
     */
    public String[] getSchema(Connection conn) {
        // Every row of the "show databases" result is turned into an array element by
        // ConnTools.toArray.
        return ConnTools.toArray(ConnTools.executeQuery(conn,"show databases"));
    }
    /**
     * 获取 指定数据库所有表
     * @param conn
     * @return
     */
    public String[] getTabels(Connection conn,String catalog,String schema) {
        // Only schema is bound as a parameter; catalog is accepted but not used in the query.
        return ConnTools.toArray(ConnTools.executeQuery(conn,"select table_name from information_schema.tables where table_schema=?",schema));
    }

    /**
     * 获取 指定数据库 表注释
     * @param conn
     * @return
     */
    public String getTabelComment(Connection conn,String catalog,String schema,String table) {
        // ConnTools.toValue reduces the result set to a single value, the comment of the one table
        // matched by schema and name.
        return ConnTools.toValue(ConnTools.executeQuery(conn,
                "select table_comment from information_schema.tables where table_schema=? and `table_name` = ?",
                schema,table));
    }

    @Override
    public List<DBTableColumn> getTabelColumns(Connection conn,String catalog,String schema,String table) {
        String sql = "";
        sql+= " select  column_name, column_comment, column_key, column_type, data_type , COLUMN_DEFAULT , IS_NULLABLE";
        // The computed length column is the text between the first "(" and the first ")" of
        // column_type, or -1 when there is no "(": "varchar(255)" gives "255", "decimal(10,2)"
        // gives "10,2", and "int" gives -1.
        sql+= " ,if(LOCATE('(',column_type)>0, substring(left(column_type,LOCATE(')',column_type)-1),LOCATE('(',column_type)+1), -1) as length";
        sql+= " from information_schema.COLUMNS where table_schema=? and `table_name` = ?";
        sql+= " order by ORDINAL_POSITION";
        // The handler builds one DBTableColumn per row, in ORDINAL_POSITION order, and returns the
        // whole list through the generic return type.
        return ConnTools.toCustom(ConnTools.executeQuery(conn,sql,schema,table), new DBResultCustom() {
            public <T> T Handle(ResultSet rs) throws SQLException {
                List<DBTableColumn> list =new ArrayList<DBTableColumn>();
                while (rs.next()){
                    DBTableColumn tableInfo = new DBTableColumn();
                    tableInfo.setColumnName(rs.getString("column_name"));
                    tableInfo.setColumnType(rs.getString("data_type"));
                    tableInfo.setColumnTypeText(rs.getString("column_type"));
                    tableInfo.setComment(rs.getString("column_comment"));
                    tableInfo.setFileName(DBTools.lineToHump(tableInfo.getColumnName()));
                    tableInfo.setFieldType(getFieldType(tableInfo.getColumnType()));
                    tableInfo.setPrimarykey(isPrimarykey(rs));
                    tableInfo.setUniqueKey(isUniqueKey(rs));
                    String lengths=rs.getString("length");
                    // A precision and scale pair such as "10,2" splits into two parts that fill
                    // length and length2; a single number fills only length.
                    String[] l =lengths.split(",");
                    if(l.length>1){
                        Integer length=null;
                        try{
                            // Text that is not a number, such as "'a','b'" from an enum column
                            // type, throws here and the length stays null; a negative value such
                            // as the -1 default is also turned into null.
                            length=new Integer(l[0]);
                            if(length<0)length=null;
                        }catch (Exception e){}
                        tableInfo.setLength(length);
                        Integer length2=null;
                        try{
                            length2=new Integer(l[1]);
                            if(length2<0)length2=null;
                        }catch (Exception e){}
                        tableInfo.setLength2(length2);

                    }else {
                        Integer length=null;
                        try{
                            length=new Integer(l[0]);
                            if(length<0)length=null;
                        }catch (Exception e){}
                        tableInfo.setLength(length);
                        tableInfo.setLength2(null);
                    }
                    list.add(tableInfo);
                }
                return (T)list;
            }
        });
    }
    /**
     * True only when column_key is "PRI" in any letter case; a read error is printed and treated
     * as false.
     */
    public boolean isPrimarykey(ResultSet rs){
        boolean b=false;
        try {
            String column_key = rs.getString("column_key");
            if(Check.isValid(column_key) ){
                if(column_key.toUpperCase().equals("PRI"))b=true;
            }
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        return b;
    }
    /**
     * True only when column_key is "UNI" in any letter case; a read error is printed and treated
     * as false.
     */
    public boolean isUniqueKey(ResultSet rs){
        boolean b=false;
        try {
            String column_key = rs.getString("column_key");
            if(Check.isValid(column_key) ){
                if(column_key.toUpperCase().equals("UNI"))b=true;
            }
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        return b;
    }
    /**
     * Maps a data_type value to a Java type name in any letter case; a type not listed, such as
     * "json", leaves the result null.
     */
    public  String getFieldType( String columnType) {
        String type = null;
        switch (columnType.toLowerCase()) {
            case "char":
            case "varchar":
            case "tinytext":
            case "text":
            case "mediumtext":
            case "longtext":
            case "tinyblob":
            case "mediumblob":
            case "longblob":
                type = "String";
                break;
            case "bit":
                type = "Boolean";
                break;
            case "tinyint":
            case "smallint":
            case "mediumint":
            case "int":
            case "integer":
                type = "Integer";
                break;
            case "bigint":
            case "id":
                type = "Long";
                break;
            case "float":
                type = "Float";
                break;
            case "double":
                type = "Double";
                break;
            case "decimal":
                type = "BigDecimal";
                break;
            case "blob":
                type = "byte[]";
                break;
            case "date":
            case "year":
                type = "Date";
                break;
            case "time":
                type = "Time";
                break;
            case "datetime":
                type = "Date";
                break;
            case "timestamp":
                type = "Timestamp";
                break;
        }
        return type;
    }

    /**
     * Appends an offset-first limit clause: offset 20 and 10 rows give " limit 20, 10".
     */
    public  String page(IPage page){
        return  " limit "+page.getOffset()+", "+page.getRows();
    }
    /**
     * Builds the count query from everything after the query's own FROM, outside subqueries, quotes
     * and names such as valid_from. For example, "select a from t where x=1" becomes " select
     * count(*) from t where x=1".
     */
    public  String count(String sql){
        int i=DBTools.indexOfWord(sql, "from");
        // A grouped query yields one row per group, so it is wrapped as a derived table and its
        // rows are counted: "select a from t group by a" becomes " select count(*) from ( select
        // count(*) from t group by a ) as __t_m_p".
        if( DBTools.indexOfWord(sql, "group by")>=0){
            return " select count(*) from ( select count(*) "+sql.substring(i)+" ) as __t_m_p";
        }
        return " select count(*) "+sql.substring(i);
    }



    @Override
    @SneakyThrows
    public List<DBM_Catalog> getCatalogList(Connection conn){
        // First pass lists catalogs from DatabaseMetaData.getCatalogs; schemas are attached to
        // each catalog afterwards.
        List<DBM_Catalog> list=ConnTools.toCustom(conn.getMetaData().getCatalogs(), new DBResultCustom() {
            @Override
            public <T> T Handle(ResultSet rs) throws SQLException {
                List<DBM_Catalog> list=new ArrayList<DBM_Catalog>();
                while (rs.next()){
                    DBM_Catalog catalog = new DBM_Catalog();
                    catalog.setCatalog(rs.getString("TABLE_CAT"));
                    list.add(catalog);
                }
                return (T)list;
            }
        });
        if(Check.isValid(list)){
            for (DBM_Catalog catalog : list) {
               // A null schema pattern asks the driver for every schema in this catalog, and each
               // schema records the catalog name it was listed under.
               List<DBM_Schema> list_Schema= ConnTools.toCustom(conn.getMetaData().getSchemas(catalog.getCatalog(),null), new DBResultCustom() {
                   @Override
                   public <T> T Handle(ResultSet rs) throws SQLException {
                       List<DBM_Schema> list_=new ArrayList<DBM_Schema>();
                       while (rs.next()){
                           DBM_Schema schema = new DBM_Schema();
                           schema.setCatalog(catalog.getCatalog());
                           schema.setSchema(rs.getString("table_schem"));
                           list_.add(schema);

                       }
                       return (T)list_;
                   }
               });
               catalog.setSchemaList(list_Schema);
            }
        }
        return list;
    }
    @Override
    @SneakyThrows
    public DBM_Tables getTableList( Connection conn,  String catalog,  String schema){
        DBM_Tables tables = new DBM_Tables();
        // The four type names ask the driver for ordinary and system tables as well as ordinary
        // and system views in one call.
        ConnTools.toCustom(conn.getMetaData().getTables(catalog,schema,null,new String[]{"TABLE","VIEW","SYSTEM TABLE","SYSTEM VIEW"}),
                new DBResultCustom() {
            @Override
            public <T> T Handle(ResultSet rs) throws SQLException {
                List<DBM_Table> _tableList=new ArrayList<DBM_Table> ();
                List<DBM_View> _viewList=new ArrayList<DBM_View> ();
                while (rs.next()){
                    String type = rs.getString("TABLE_TYPE");
                    // Any TABLE_TYPE containing "view", such as "SYSTEM VIEW", goes to the view
                    // list; all other types go to the table list.
                    if(type.toLowerCase().indexOf("view")>=0){
                        DBM_View d = new DBM_View();
                        d.setCatalog(catalog);
                        d.setSchema(schema);
                        d.setRemarks(rs.getString("REMARKS"));
                        d.setName(rs.getString("TABLE_NAME"));
                        _viewList.add(d);

                    }else{
                        DBM_Table d = new DBM_Table();
                        d.setCatalog(catalog);
                        d.setSchema(schema);
                        d.setRemarks(rs.getString("REMARKS"));
                        d.setName(rs.getString("TABLE_NAME"));
                        _tableList.add(d);

                    }
                    tables.setTableList(_tableList);
                    tables.setViewList(_viewList);

                }
                // The handler's own return value is not used; results reach the caller through the
                // tables object captured from the enclosing method.
                return null;
            }
        });
        return tables;
    }

    @Override
    public String getTypeByTypeName( String typeName) {
        // Compares the type name ignoring case, and checks date, time and date-time names before
        // the numeric ones.
        if(typeName.equalsIgnoreCase("DATE"))return SqlColumnType.Date.toString();
        if(typeName.equalsIgnoreCase("TIME"))return SqlColumnType.Time.toString();
        if(typeName.equalsIgnoreCase("DATETIME")|| typeName.equalsIgnoreCase("TIMESTAMP"))return SqlColumnType.DateTime.toString();
        // Only the names listed here count as numbers; "DECIMAL" or "VARCHAR", for example, fall
        // through to the String type.
        if(typeName.equalsIgnoreCase("FLOAT")
                || typeName.equalsIgnoreCase("REAL")
                || typeName.equalsIgnoreCase("DOUBLE PRECISION")
                || typeName.equalsIgnoreCase("NUMERIC")
                || typeName.equalsIgnoreCase("TINYINT")
                || typeName.equalsIgnoreCase("SMALLINT")
                || typeName.equalsIgnoreCase("MEDIUMINT")
                || typeName.equalsIgnoreCase("INTEGER")
                || typeName.equalsIgnoreCase("BIGINT")
        )return SqlColumnType.Number.toString();

        // Default for every type name not matched above.
        return SqlColumnType.String.toString();

    }

    @Override
    public DBM_TableInfo getTableInfo( Connection conn,  String catalog,  String schema,  String table){
      return null;
    }

    @Override
    @SneakyThrows
    public DBM_TableInfo getViewInfo( Connection conn,  String catalog,  String schema,  String table){
        DBM_TableInfo info = new DBM_TableInfo();
        // A null column pattern asks the driver for every column of the named table or view.
        ResultSet rs = conn.getMetaData().getColumns(catalog, schema, table,null);
        List<DBM_Column> list=ConnTools.toCustom(rs,new DBResultCustom() {
            @Override
            public <T> T Handle(ResultSet rs) throws SQLException {
                List<DBM_Column> _list=new ArrayList<DBM_Column>();
                while (rs.next()){
                    DBM_Column d = new DBM_Column();
                    d.setCatalog(catalog);
                    d.setSchema(null);
                    d.setTableName(rs.getString("TABLE_NAME"));
                    d.setColumnName(rs.getString("COLUMN_NAME"));
                    // NULLABLE is an int in JDBC metadata; getBoolean reads 0 (no nulls) as false
                    // and any other value, including the unknown code 2, as true.
                    d.setNullable(rs.getBoolean("NULLABLE"));
                    d.setRemarks(rs.getString("REMARKS"));
                    d.setOrdinalPosition(rs.getInt("ORDINAL_POSITION"));
                    d.setColumnSize(rs.getInt("COLUMN_SIZE"));
                    d.setTypeName(rs.getString("TYPE_NAME"));
                    d.setColumnDef(rs.getString("COLUMN_DEF"));
                    d.setDecimalDigits(rs.getInt("DECIMAL_DIGITS"));
                    _list.add(d);
                }
                return (T)_list;

            }
        });
        info.setColumnList(list);

        return info;
    }
    /**
     * Joins the non-empty parts with dots, each passed through h_c, so catalog "c" and table
     * "order" give "c.`order`" when "order" is a keyword.
     */
    public   String   getTableName(String catalog, String schema, String table){
        String s="";
        if(Check.isValid(catalog))s+=h_c(catalog)+".";
        if(Check.isValid(schema))s+=h_c(schema)+".";
        if(Check.isValid(table))s+=h_c(table);
        return s;
    }

    @Override
    public   String getTableName(  Class table){
        // Double-checked lookup: the cache is read without a lock first, then again inside a lock
        // on an interned string built from the class, so only one thread computes the name for
        // that class.
        if(!Check.isValid(DBTClassMap.get(table.getName()))){
            // The interned string gives every caller for the same class the same lock object,
            // while calls for different classes do not block each other.
            synchronized ( (DBTClassMap.class+":"+table).intern()) {
                if(!Check.isValid(DBTClassMap.get(table.getName()))){
                    String tableName="";
                    DBA_TableName _table =(DBA_TableName) table.getAnnotation(DBA_TableName.class);
                    if(Check.isValid(_table) && Check.isValid(_table.value())){
                        if(Check.isValid(_table.schema()))tableName=h_c(_table.schema())+".";
                        tableName+=h_c(_table.value());

                    }else{
                        tableName=h_c(table.getSimpleName());
                    }
                    DBTClass tClass = new DBTClass();
                    tClass.setName(tableName);
                     DBTClassMap.put(table.getName(),tClass);
                }

            }
        }
        // Runs on every call, cached or not, so the field map is present whenever a table name has
        // been returned.
        getAllFields(table);
        return DBTClassMap.get(table.getName()).getName();

    }
    public void getAllFields(Class cla){
        DBTClass tClass = DBTClassMap.get(cla.getName());
        // Repeats the name registration from getTableName so that getAllFields also works when
        // called first for a class.
        if(!Check.isValid(DBTClassMap.get(cla.getName()))){
            synchronized ( (DBTClassMap.class+":"+cla).intern()) {
                if(!Check.isValid(DBTClassMap.get(cla.getName()))){
                    String tableName="";
                    DBA_TableName _table =(DBA_TableName) cla.getAnnotation(DBA_TableName.class);
                    if(Check.isValid(_table) && Check.isValid(_table.value())){
                        if(Check.isValid(_table.schema()))tableName=h_c(_table.schema())+".";
                        tableName+=h_c(_table.value());

                    }else{
                        tableName=h_c(cla.getSimpleName());
                    }
                    tClass=new DBTClass();
                    tClass.setName(tableName);
                    DBTClassMap.put(cla.getName(),tClass);
                }

            }
        }
        // Another thread may have registered the class after the first read above.
        tClass = DBTClassMap.get(cla.getName());
        // The field map has its own cache entry and its own lock string, checked twice in the same
        // way as the table name.
        if(!Check.isValid(DBTClassMap.get_field(cla.getName()))){
            synchronized ( (DBTClassMap.class+":_getAllFields:"+cla).intern()) {
                if(!Check.isValid(DBTClassMap.get_field(cla.getName()))) {
                    List<Field> fields = getAllField(cla);
                    Map<String,Field> map=new HashMap<String, Field>();
                    for (Field fieldObj : fields) {
                        DBA_TableField column = fieldObj.getAnnotation(DBA_TableField.class);
                        // Map keys are the DBA_TableField value when one is set, otherwise the
                        // Java field name; when two fields give the same key, the one listed
                        // later, from a superclass, replaces the earlier one.
                        if(column!=null && Check.isValid(column.value()))map.put(column.value(),fieldObj);
                        else map.put(fieldObj.getName(),fieldObj);
                        DBA_Id Id = fieldObj.getAnnotation(DBA_Id.class);
                        // For each field marked DBA_Id the id name and field are overwritten, so
                        // with several such fields the last one listed is kept.
                        if(Id!=null){
                           tClass.idName=fieldObj.getName();
                           if(column!=null && Check.isValid(column.value()))tClass.idName=column.value();
                            tClass.setIdField(fieldObj);
                        }
                    }
                    DBTClassMap.put_field(cla.getName(),map);
                }

            }
        }
    }

      /**
       * Walks from the class up through each superclass until getSuperclass returns null,
       * collecting declared fields of every visibility, subclass fields first.
       */
      private List<Field> getAllField(Class clazz) {

        List<Field> fieldList = new ArrayList<Field>();
        Class  tempClass=clazz;
        while (tempClass != null) {
            fieldList.addAll(Arrays.asList(tempClass.getDeclaredFields()));
            tempClass = tempClass.getSuperclass();
        }
        return fieldList;

    }
   public Field getField(Class cla,String fieldName){
        // Fills the cache through getTableName when no map exists yet, then returns null for a
        // name that has no mapped field.
        if(!Check.isValid(DBTClassMap.get_field(cla.getName())))getTableName(cla);
       return DBTClassMap.get_field(cla.getName()).get(fieldName);
   }
   @Override
    public Map<String,Field> getFields(Class cla){
        if(!Check.isValid(DBTClassMap.get_field(cla.getName()))) getTableName(cla);
        return DBTClassMap.get_field(cla.getName());
    }



    public void  assignment(Object object, Field field, Object value) {
        DBTools.assignment(object, field, value);
    }


    /**
     * Creates the instance before reading, and maps only the first row; when the result set has no
     * rows the method returns null.
     */
    public <T> T toObject( ResultSet rs,  Class<?> classObj) {
        if (rs == null) return null;
        Object o = null;
        try {
            o = classObj.getConstructor().newInstance();
            ResultSetMetaData rsmd = rs.getMetaData();
            int columnCount = rsmd.getColumnCount();
            // A column whose label has no matching map key, compared case-sensitively, is skipped
            // and its field keeps the value set by the no-argument constructor.
            if (!rs.next())  return null;
            for (int i = 0; i < columnCount; i++) {
                // JDBC columns are numbered from 1, so index i reads column i + 1.
                Field f = getField(classObj, rsmd.getColumnLabel(i + 1));
                if (f != null)  assignment(o, f, rs.getObject(i + 1));
            }
            return (T) o;
        } catch (Exception e) {
            RException.run("toObject ",RException.getStackTraceInfo(e));
        }
        return null;
    }
    /**
     * Reads every remaining row; with no rows the result is an empty list, and null is returned
     * when the input is null or an exception is reported.
     */
    public List toList( ResultSet rs,  Class classObj){
        if (rs == null) return null;
        Object o = null;
        List<Object> oList =new ArrayList<Object>();
        try {

            ResultSetMetaData rsmd = rs.getMetaData();
            int columnCount = rsmd.getColumnCount();
            while (rs.next()){
                // A new instance is made per row through the public no-argument constructor, so
                // the class must have one.
                o = classObj.getConstructor().newInstance();
                for (int i = 0; i < columnCount; i++) {
                    Field f = getField(classObj, rsmd.getColumnLabel(i + 1));
                    if (f != null) assignment(o, f, rs.getObject(i + 1));
                }
                oList.add(o);
            }
            return oList;
        } catch (Exception e) {
            RException.run("toList ",RException.getStackTraceInfo(e));
        }
        return null;
    }

    @Override
    public String getIdName(Class cla) {
        // Called for its side effect: it makes sure the cache entry and field map, including the
        // id name, exist before they are read.
        getTableName(cla);
        return  DBTClassMap.get(cla.getName()).getIdName();
    }

    @Override
    public Field getIdField(Class cla) {
        getTableName(cla);
        return DBTClassMap.get(cla.getName()).getIdField();
    }
}

/*
 * Stores and reads article feed models in a local SQLite database through reflection. Saving turns
 * each declared field of a model into a column value. Nested article, topic, picture and feed
 * models are reduced to their ids in the item row and saved in turn. Reading runs a paged or
 * filtered query, copies each row into a map keyed by column name and hands that map, with a
 * template bean, to ClassRefUtil.setFieldValue. One writable connection opened in the constructor
 * is shared by every method until Close is called.
 */
package com.talrolor.xxtt.sqliteData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talrolor.model.XXTT_ItemArticleModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文章列表和信息操作帮助类
 */
public class DataHelper {
    // 声明一个SQLiteOpenHelper对象
    private MyOpenHelper dbHelper;
    // 声明一个SQLiteDatabase引用
    private SQLiteDatabase db;
    /**
     * Database file name passed to MyOpenHelper, so every DataHelper instance opens the same file.
     */
    private static String DB_NAME = "articles.db";// 数据库名字

    /**
     * 构造函数，创建或打开一个数据库，用以读、写
     *
     * @param context
     */
    public DataHelper(Context context) {
        // Version 1 with a null cursor factory; on the first open of the file,
        // MyOpenHelper.onCreate builds the tables.
        dbHelper = new MyOpenHelper(context, DB_NAME, null, 1);
        // Opening here means a failure to open the database surfaces in the constructor, and db
        // then stays open for the object's lifetime.
        db = dbHelper.getWritableDatabase();
    }

    /**
     * 关闭数据库
     */
    public void Close() {
        // The connection is closed before the helper that opened it; no other method may be used
        // afterwards.
        db.close();
        dbHelper.close();
    }

    /**
     * 获取文章分页数据列表
     *
     * @param bean      example:new XXTT_ItemArticleModel(),new XXTT_ArticleModel()
     * @param TableName example:itemarticle_table,article_table
     * @param page      当前页码数
     * @param pagesize  分页大小
     * @param <T>
     * @return
     */
    public <T> List<T> GetArticleList(T bean, String TableName, int page, int pagesize) {
        List<T> list = new ArrayList<T>();
        // One map is reused for every row and cleared after each bean is built from it.
        Map<String, Object> map = new HashMap();

        String sql;

        // Any table other than itemarticle_table is read whole with select *; the item table is
        // instead joined to article_table so each item row carries its article's columns.
        if (!"itemarticle_table".equals(TableName)) {
            sql = "select * from " + TableName + " limit ?,? ";
        } else {
            //联表关联,指定查询某几列字段，但列字段有相同重复（做别名出来）
            String[] itemArrayStr = new String[]{"itemId as item_itemId", "itemType", "title as item_title", "source  as item_source", "publishTime", "viewCount", "zan", "cai", "isZan", "isCai",
                    "isCollect", "RefreshTime", "line", "commentCount as item_commentCount", "sourceIcon  as item_sourceIcon"};
            // Columns present in both tables get an item_ alias on the item side, so the cursor's
            // column names, which become map keys, stay distinct; the article side keeps the plain
            // names.
            String[] articleArrayStr = new String[]{"id", "title  ", "summary", "source  ", "mode", "newTags", "commentCount  ", "pictures", "sourceIcon", "itemId", "displayTags", "sourceType", "oriArticleUrl"};
            // This is an inner join: item rows whose article column matches no article_table id
            // are left out of the page.
            sql = "select  " + sqlResultFromArray("itemarticle_table", itemArrayStr) + "," + sqlResultFromArray("article_table", articleArrayStr)
                    + " from " + TableName + ", article_table where itemarticle_table.article = article_table.id  limit ?,? ";
        }
        // SQLite reads "limit ?,?" as offset then count, so the offset is page times pagesize.
        // For example, page 2 and pagesize 10 return rows 21 to 30.
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(page * pagesize), String.valueOf(pagesize)});

        c.moveToFirst();
        // Rows are read until the cursor ends or until the first row whose second column is null;
        // that row and all after it are skipped. For the joined query the second column is
        // itemType.
        while (!c.isAfterLast() && c.getString(1) != null) {
            for (int i = 0; i < c.getColumnCount(); i++) { // 通过游标循环给成员变量赋值
                // Each value is stored under its column name with the Java type matching its
                // SQLite storage class; blob values match no case and are left out of the map.
                switch (c.getType(i)) {
                    case Cursor.FIELD_TYPE_NULL:
                        map.put(c.getColumnName(i), null);
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        map.put(c.getColumnName(i), c.getInt(i));
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        map.put(c.getColumnName(i), c.getFloat(i));
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        map.put(c.getColumnName(i), c.getString(i));
                        break;
                }
            }
            // Advancing before the bean is built does not change it, because this row's values are
            // already copied into the map.
            c.moveToNext();
            // The same template bean is passed for every row; the list receives whatever
            // setFieldValue returns for it.
            list.add(ClassRefUtil.setFieldValue(bean, map));
            map.clear();
        }
        c.close();

        Log.e("GetArticleList", bean.getClass().getName());

        return list;
    }

    /**
     * 判断文章信息是否已存入sqlite,以Bean实体返回
     *
     * @param bean
     * @param TableName
     * @param searchWhere
     * @param value
     * @param <T>
     * @return
     */
    public <T> T HaveArticleInfo(T bean, String TableName, String searchWhere, String value) {
        Map<String, Object> map = new HashMap();
        // Builds a single equality clause; for example, searchWhere itemId gives itemId=? with
        // value bound as its one argument.
        String where = searchWhere + "=?";

        // A null column list selects every column of the table.
        Cursor c = db.query(TableName, null, where, new String[]{value}, null, null, null);
        c.moveToFirst();
        // If nothing matches, the loop does not run and the bean comes back as passed in; with
        // several matches each row's result becomes the bean for the next row, so the last row
        // read wins. Reading stops at a row whose second column is null.
        while (!c.isAfterLast() && c.getString(1) != null) {
            for (int i = 0; i < c.getColumnCount(); i++) { // 通过游标循环给成员变量赋值
                switch (c.getType(i)) {
                    case Cursor.FIELD_TYPE_NULL:
                        map.put(c.getColumnName(i), null);
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        map.put(c.getColumnName(i), c.getInt(i));
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        map.put(c.getColumnName(i), c.getFloat(i));
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        map.put(c.getColumnName(i), c.getString(i));
                        break;
                }
            }

            bean = ClassRefUtil.setFieldValue(bean, map);
            c.moveToNext();
        }
        Log.e("HaveArticleInfo", "map");
        c.close();

        return bean;
    }

    /**
     * 更新文章信息
     *
     * @param TableName   文章表
     * @param bean        实体对象
     * @param searchWhere xxx > 1 AND xxx2 = "tt"
     * @throws IllegalAccessException
     */
    public void UpdateArticleInfo(String TableName, Object bean, String searchWhere) throws IllegalAccessException {
        // 获取需要修改的键值对
        ContentValues cv = getContentValues(bean);

        // searchWhere goes into the statement as written, with no bound arguments, so it must be a
        // complete clause; a null clause updates every row of the table.
        db.update(TableName, cv, searchWhere, null);
        Log.e("UpdateArticleInfo", searchWhere + "");
    }

    /**
     * 更新文章信息
     *
     * @param sql       更新语句
     */
    public void UpdateArticleInfo(String sql) {
        // Runs the statement as given; execSQL returns nothing, so the number of changed rows is
        // not known here.
        db.execSQL(sql);
    }

    /**
     * 保存文章信息到表
     *
     * @param bean example:new XXTT_ItemArticleModel(),new XXTT_ArticleModel()
     */
    public void SaveArticleInfo(Object bean) {
        Class<?> cls = bean.getClass();
        //得到类名
        String tableName = cls.getSimpleName();

        ContentValues cv = null;
        try {
            // If reading a field fails, the stack trace is printed and cv stays null.
            cv = getContentValues(bean);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // The simple class name picks the target table; a class matching no case is not inserted,
        // though the insert log line still runs.
        switch (tableName) {
            case "XXTT_ItemArticleModel":
                // A row whose key already exists is left as it was, not overwritten.
                db.insertWithOnConflict("itemarticle_table", "itemId", cv, SQLiteDatabase.CONFLICT_IGNORE);
                //同时插入外联信息
                if (((XXTT_ItemArticleModel) bean).getArticle() != null) {
                    // The item row is inserted first, then each non-null nested model is saved by
                    // recursion into its own table; the item row holds only their ids, as built by
                    // getContentValues.
                    SaveArticleInfo(((XXTT_ItemArticleModel) bean).getArticle());
                }
                if (((XXTT_ItemArticleModel) bean).getTopic() != null) {
                    SaveArticleInfo(((XXTT_ItemArticleModel) bean).getTopic());
                }
                if (((XXTT_ItemArticleModel) bean).getSinglePic() != null) {
                    SaveArticleInfo(((XXTT_ItemArticleModel) bean).getSinglePic());
                }
                if (((XXTT_ItemArticleModel) bean).getFeedOptimize() != null) {
                    SaveArticleInfo(((XXTT_ItemArticleModel) bean).getFeedOptimize());
                }
                break;
            case "XXTT_ArticleModel":
                // Keyed on id, so saving an article whose id is already stored leaves the stored
                // row unchanged.
                db.insertWithOnConflict("article_table", "id", cv, SQLiteDatabase.CONFLICT_IGNORE);
                break;
            case "XXTT_TopicModel":
                db.insertWithOnConflict("topic_table", "id", cv, SQLiteDatabase.CONFLICT_IGNORE);
                break;
            case "XXTT_SinglePicModel":
                db.insertWithOnConflict("article_table", "id", cv, SQLiteDatabase.CONFLICT_IGNORE);
                break;
            case "XXTT_FeedOptimize":
                db.insertWithOnConflict("article_table", "id", cv, SQLiteDatabase.CONFLICT_IGNORE);
                break;
        }
        Log.e("insert", tableName);
    }

    /**
     * 删除数据
     *
     * @param TableName  表名称
     * @param primaryKey 表主键ID
     */
    public void DeleteData(String TableName, long primaryKey) {
        // Both the int and long overloads match on the itemId column whatever table is named, so
        // that table must have an itemId column.
        String where = "itemId=?";
        db.delete(TableName, where, new String[]{String.valueOf(primaryKey)});
    }

    /**
     * 删除数据
     *
     * @param TableName  表名称
     * @param primaryKey 表主键ID
     */
    public void DeleteData(String TableName, int primaryKey) {
        String where = "itemId=?";
        db.delete(TableName, where, new String[]{String.valueOf(primaryKey)});
    }

    /**
     * 删除数据
     *
     * @param sql  表名称和查询条件
     */
    public void DeleteData(String sql) {
        // Runs one complete SQL statement as given and returns nothing.
        db.execSQL(sql);
    }

    /**
     * 从列表中查出对应itemId的信息，没有则返回null
     *
     * @param itemId
     * @param list
     * @return
     */
    public static XXTT_ItemArticleModel getArticleByName(String itemId, List<XXTT_ItemArticleModel> list) {
        XXTT_ItemArticleModel artcile = null;
        int length = list.size();
        // Linear scan that returns the first item whose itemId equals the given string, or null
        // when none match or the list is empty. A null itemId throws NullPointerException unless
        // the list is empty.
        for (int i = 0; i < length; i++) {
            if (itemId.equals(list.get(i).getItemId())) {
                artcile = list.get(i);
                break;
            }
        }
        return artcile;
    }

    /**
     * 通过反射实体自动添加字段别名和类型值
     ***/
    private ContentValues getContentValues(Object bean) throws IllegalAccessException {
        // A null bean gives null rather than empty values.
        if (bean == null)
            return null;

        //首先得到bean的class对象
        Class<?> cls = bean.getClass();
        String tableName = cls.getSimpleName();
        //得到类中的所有属性集合
        Field[] fs = cls.getDeclaredFields();
        ContentValues cv = new ContentValues();
        // Only fields declared on the bean's own class are read; inherited fields get no value.
        for (Field f : fs) {
            f.setAccessible(true); //设置些属性是可以访问的  private属性需要单独设置，
            // 强制的遍历所有该类的字段，public,protected和private
            Object value = f.get(bean);//得到此属性的值
            String fieldName = f.getName();
            String fieldType = f.getType().getSimpleName();

            // For an item model, a field typed as one of the four nested models is stored as that
            // model's id and left out entirely when null. Every other field, and every field of
            // any other model, is stored as its String.valueOf text; for example, a boolean true
            // becomes "true" and a null becomes "null".
            if ("XXTT_ItemArticleModel".equals(tableName)) {
                switch (fieldType) {
                    case "XXTT_ArticleModel":
                        if (value != null)
                            cv.put(fieldName, Integer.valueOf(((XXTT_ItemArticleModel) bean).getArticle().getId()));
                        break;
                    case "XXTT_TopicModel":
                        if (value != null)
                            cv.put(f.getName(), Integer.valueOf(((XXTT_ItemArticleModel) bean).getTopic().getId()));
                        break;
                    case "XXTT_SinglePicModel":
                        if (value != null)
                            cv.put(f.getName(), Integer.valueOf(((XXTT_ItemArticleModel) bean).getSinglePic().getId()));
                        break;
                    case "XXTT_FeedOptimize":
                        if (value != null)
                            cv.put(f.getName(), Integer.valueOf(((XXTT_ItemArticleModel) bean).getFeedOptimize().getId()));
                        break;
                    default:
                        cv.put(f.getName(), String.valueOf(value));
                        break;
                }
            } else {
                cv.put(f.getName(), String.valueOf(value));
            }
        }
        return cv;
    }

    /**
     * 拼接查询条件，例如 "a = ?  and b = ? "
     *
     * @param whereColumns 条件列名
     * @return 查询条件语句
     */
    private String initWhereSqlFromArray(String[] whereColumns) {
        // Example: {"a", "b"} gives "a = ?  and b = ? ", with one placeholder per column for the
        // caller to bind in the same order.
        StringBuffer whereStr = new StringBuffer();
        for (int i = 0; i < whereColumns.length; i++) {
            whereStr.append(whereColumns[i]).append(" = ? ");
            if (i < whereColumns.length - 1) {
                whereStr.append(" and ");
            }
        }

        return whereStr.toString();
    }

    /**
     * 拼接带表名前缀的查询列，例如 "table.a, table.b"
     *
     * @return 查询列语句
     */
    private String sqlResultFromArray(String TableName, String[] resultColumns) {
        // Example: ("t", {"id", "title as x"}) gives "t.id, t.title as x"; an alias written in an
        // entry stays after the prefixed name, which is how the join query renames its columns.
        StringBuffer resultStr = new StringBuffer();
        for (int i = 0; i < resultColumns.length; i++) {
            resultStr.append(TableName).append(".").append(resultColumns[i]);
            if (i < resultColumns.length - 1) {
                resultStr.append(", ");
            }
        }
        return resultStr.toString();
    }
}

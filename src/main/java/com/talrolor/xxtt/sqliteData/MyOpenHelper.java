/*
 * Creates the SQLite schema on first open by reflecting over five model classes, one table per
 * class. Each declared field becomes a column whose SQL type comes from the field's Java type.
 * Fields typed as another model become INTEGER columns plus a FOREIGN KEY clause pointing to that
 * model's table. Upgrades only log. Two helper methods rename or add a column with ALTER TABLE,
 * printing and dropping any error.
 */
package com.talrolor.xxtt.sqliteData;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talrolor.model.XXTT_ArticleModel;
import com.talrolor.model.XXTT_FeedOptimize;
import com.talrolor.model.XXTT_ItemArticleModel;
import com.talrolor.model.XXTT_SinglePicModel;
import com.talrolor.model.XXTT_TopicModel;

import java.lang.reflect.Field;

/**
 * 继承SQLiteOpenHelper抽象类
 * <p/>
 * 此类为数据库创建帮助类 在onCreate中根据实体类创建数据表
 */
public class MyOpenHelper extends SQLiteOpenHelper {

    /**
     * 必须要实现的构造函数
     *
     * @param context
     * @param name
     * @param factory
     * @param version
     */
    public MyOpenHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
        // The name, factory and version go straight to SQLiteOpenHelper, which calls onCreate the
        // first time the file is opened.
        super(context, name, factory, version);
    }

    // 该函数是在第一次创建数据库的时候执行的
    @Override
    public void onCreate(SQLiteDatabase db) {
        // One pass per model; the index picks both the class and the table name, and index 0 also
        // decides where itemId becomes the primary key.
        for (int i = 0; i < 5; i++) {
            // Example: fields title (String) and id (int) give CREATE TABLE IF NOT EXISTS
            // article_table ( title TEXT , id INTEGER PRIMARY KEY ); once the trailing comma is
            // replaced by last. IF NOT EXISTS leaves an existing table untouched.
            StringBuffer sb = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
            // Closing text for the statement; each foreign key clause is put in front of it, so
            // all constraints follow the columns and come before the final ");".
            String last = ");";

            Class<?> cls = null;
            switch (i) {
                case 0:
                    cls = XXTT_ItemArticleModel.class;
                    sb.append("itemarticle_table (");
                    break;
                case 1:
                    cls = XXTT_ArticleModel.class;
                    sb.append("article_table (");
                    break;
                case 2:
                    cls = XXTT_TopicModel.class;
                    sb.append("topic_table (");
                    break;
                case 3:
                    cls = XXTT_SinglePicModel.class;
                    sb.append("singlepic_table (");
                    break;
                case 4:
                    cls = XXTT_FeedOptimize.class;
                    sb.append("feedoptimize_table (");
                    break;
            }

            //得到类的所有属性集合
            Field[] fs = cls.getDeclaredFields();
            // Columns follow reflection's field order, which Java does not promise to be
            // declaration order.
            for (int j = 0; j < fs.length; j++) {
                Field f = fs[j];
                f.setAccessible(true); //设置些属性是可以访问的
                // 此处使用的getSimpleName 得到类型  String int float 等
                String typeStr = f.getType().getSimpleName();
                switch (typeStr) {
                    case "String":
                        sb.append(" " + f.getName() + " TEXT ,");
                        break;
                    case "int":
                        // Only an int field named id becomes INTEGER PRIMARY KEY; an int field
                        // with any other name is a plain INTEGER column.
                        if ("id".equals(f.getName())) {
                            sb.append(" " + f.getName() + " INTEGER PRIMARY KEY ,");
                        } else
                            sb.append(" " + f.getName() + " INTEGER ,");
                        break;
                    case "boolean":
                        // Boolean fields get an INTEGER column.
                        sb.append(" " + f.getName() + " INTEGER,");
                        break;
                    case "XXTT_ArticleModel":
                        sb.append(" " + f.getName() + " INTEGER,");
                        // Example: a field named article gives the column article INTEGER and
                        // turns last into ", FOREIGN KEY(article) REFERENCES article_table(id)
                        // );".
                        last = ", FOREIGN KEY(" + f.getName() + ") REFERENCES article_table(id) " + last;
                        break;
                    case "XXTT_TopicModel":
                        sb.append(" " + f.getName() + " INTEGER ,");
                        last = ", FOREIGN KEY(" + f.getName() + ") REFERENCES topic_table(id) " + last;
                        break;
                    case "XXTT_SinglePicModel":
                        sb.append(" " + f.getName() + " INTEGER ,");
                        last = ", FOREIGN KEY(" + f.getName() + ") REFERENCES singlepic_table(id) " + last;
                        break;
                    case "XXTT_FeedOptimize":
                        sb.append(" " + f.getName() + " INTEGER ,");
                        last = ", FOREIGN KEY(" + f.getName() + ") REFERENCES feedoptimize_table(id) " + last;
                        break;
                    case "long":
                        // A long field named itemId is the TEXT primary key only in
                        // itemarticle_table; every other long field is a plain TEXT column.
                        if ("itemId".equals(f.getName()) && i == 0) {
                            sb.append(" " + f.getName() + " TEXT PRIMARY KEY ,");
                        } else
                            sb.append(" " + f.getName() + " TEXT ,");
                        break;
                    default:
                        // Any other field type becomes a BLOB column.
                        sb.append(" " + f.getName() + " BLOB ,");
                        break;
                }
            }
            // 去掉末尾逗号，补上外键约束后执行建表语句
            db.execSQL(sb.replace(sb.length() - 1, sb.length(), last).toString());
        }

    }

    // 数据库版本升高时调用
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration is done when the version rises, so existing tables keep their old columns.
        Log.e("Database", "onUpgrade");
    }

    /**
     * 修改字段
     *
     * @param db
     * @param tablename 表名
     * @param oldname   旧字段名
     * @param newname   新字段名
     * @param type      字段类型
     */
    public void updateColumn(SQLiteDatabase db, String tablename, String oldname, String newname, String type) {
        try {
            // Errors from the statement are printed and swallowed, so callers cannot tell whether
            // the column changed.
            // SQLite cannot change a column's declared type in place, so only the name changes.
            db.execSQL("ALTER TABLE " + tablename + " RENAME COLUMN " + oldname + " TO " + newname);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新增字段
     *
     * @param db
     * @param tablename 表名
     * @param newname   新字段名
     * @param type      字段类型
     */
    public void addColumn(SQLiteDatabase db, String tablename, String newname, String type) {
        try {
            // The type string is appended after the column name as written. As in updateColumn,
            // any error is printed and not passed to the caller.
            db.execSQL("ALTER TABLE " + tablename + " add column " + newname + " " + type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Creates and opens the local SQLite database that stores saved resources. The resources table
 * holds one row per item, and the imageitem and record tables hold its image paths and recordings,
 * linked by the same text pid. getInstance keeps one shared helper, but the public constructors
 * can still create separate instances.
 */
package com.mirito.forbuild.main.history;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
    private final static int DATABASE_VERSION = 1;
    private static DBHelper mInstance=null;
    private final static String DATABASE_NAME = "321.db";
    public final static String Resources_Table = "resources";
    public final static String ImageItem_Table = "imageitem";
    public final static String Record_Table = "record";
    public DBHelper(Context context) {
        //CursorFactory设置为null,使用默认值
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.d("","aa");
    }

    /**
     * Synchronized so that concurrent first calls create only one helper, which is kept for the
     * rest of the process.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBHelper(context);
        }
        return mInstance;
    }
    //必须通过super调用父类当中的构造函数
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version, DatabaseErrorHandler handler) {

        super(context, name, factory, version, handler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        System.out.println("create a database");
        Log.d("","create table "+Resources_Table+"(id integer primary key autoincrement,pid varchar(225),time varchar(225),explain varchar(225))");
        // Each table has its own autoincrement id, and pid is the only column tying child rows to
        // a resources row; no foreign key or unique constraint is declared.
        db.execSQL("create table "+Resources_Table+"(id integer primary key autoincrement,pid varchar(225),time varchar(225),explain varchar(225))");
        db.execSQL("create table "+ImageItem_Table+"(id integer primary key autoincrement,pid varchar(225),path varchar(225))");
        db.execSQL("create table "+Record_Table+"(id integer primary key autoincrement,pid varchar(225),path varchar(225),second int,isPlayed int)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}

package com.mirito.forbuild.main.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirito.forbuild.main.model.Resources;

import java.util.UUID;

/**
 * Writes a draft under a fresh random UUID. It uses its own helper, not the shared instance.
 */
public class DraftDataManager {
    private DBHelper helper;
    private SQLiteDatabase db;


    public DraftDataManager(Context context) {
        helper = new DBHelper(context);
    }


    public void add(Resources resources){
        // The id is set on the object that was passed in, so the caller sees the generated id.
        resources.setId(UUID.randomUUID().toString());
        db = helper.getWritableDatabase();
        db.beginTransaction();
        try{
            db.execSQL("INSERT INTO Record VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{
                    resources.getId(),resources.getExplain(),resources.getSelImageList(),resources.getSelImageList()
                    ,resources.getNotice_list(),resources.getType(),resources.getNotice_list(),resources.getUser_pic_list(),
                    resources.getOver_time()});

            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
            db.close();
        }
    }

}

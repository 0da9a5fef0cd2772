/*
 * Stores a draft Resources item as a single resources row, giving it a new random UUID that is
 * also written back into the object. It uses its own DBHelper instance and opens and closes the
 * database on every add. Images and recordings are not saved here.
 */
package com.mirito.forbuild.main.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirito.forbuild.main.model.Resources;

import java.util.UUID;

public class DraftDataManager {
    private DBHelper helper;
    private SQLiteDatabase db;


    public DraftDataManager(Context context) {
        helper = new DBHelper(context);
    }


    public void add(Resources resources){
        // The id is set before the insert, so the caller can read the pid that was stored.
        resources.setId(UUID.randomUUID().toString());
        db = helper.getWritableDatabase();
        db.beginTransaction();
        try{
            // The resources table holds a draft's id (pid), time and text, as DBManager writes them.
            db.execSQL("INSERT INTO " + DBHelper.Resources_Table + "(pid, time, explain) VALUES(?, ?, ?)", new Object[]{
                    resources.getId(),resources.getSave_time(),resources.getExplain()});

            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
            // The handle is closed in finally, so it is released even when the insert throws.
            db.close();
        }
    }

}

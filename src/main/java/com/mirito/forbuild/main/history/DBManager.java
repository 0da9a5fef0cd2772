/*
 * Saves a Resources item with its image paths and recordings, and reads them all back, through the
 * shared DBHelper database. Writes put the parent row and its child rows under one transaction.
 * Reads rebuild each item by querying the child tables by the item's pid. Every public method
 * reopens the database if it has been closed since construction.
 */
package com.mirito.forbuild.main.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mirito.forbuild.main.model.Record;
import com.mirito.forbuild.main.model.Resources;

import java.util.ArrayList;

public class DBManager {
    private DBHelper helper;
    private SQLiteDatabase db;

    public DBManager(Context context) {
        helper = DBHelper.getInstance(context);
        // One writable handle is opened at construction and kept; the public methods reopen it if
        // it has been closed.
        db = helper.getWritableDatabase();
    }


    public void AddResources(Resources item ){
        if(!db.isOpen()){
            db = helper.getWritableDatabase();
        }
        // The parent row and all child rows are committed together, because endTransaction only
        // commits after setTransactionSuccessful.
        db.beginTransaction();
        ContentValues cv = new ContentValues();
        cv.put("pid", item.getId());
        cv.put("explain", item.getExplain());
        cv.put("time",item.getSave_time());
        // insert returns the new row id, or -1 if the insert fails; the value is only printed.
        long x = db.insert(DBHelper.Resources_Table, null, cv);
        System.out.println("xxxx:"+x);
        // Both child inserts reuse item.getId() as pid and run inside the caller's transaction.
        AddRecord(item);
        AddImageItem(item);
        db.setTransactionSuccessful();
        db.endTransaction();
    }
    private void AddImageItem(Resources item){
        if(item.getPiclist()!=null){
            for (int i=0;i<item.getPiclist().size();i++){
                String path = item.getPiclist().get(i);
                ContentValues cv = new ContentValues();
                cv.put("pid", item.getId());
                cv.put("path", path);

                long t =  db.insert(DBHelper.ImageItem_Table, null, cv);

                System.out.println("xx"+t);
            }
        }
    }
    private void AddRecord(Resources item){
        if(item.getmRecords()!=null){
            for (int i=0;i<item.getmRecords().size();i++){
                Record record = item.getmRecords().get(i);
                ContentValues cv = new ContentValues();
                cv.put("pid", item.getId());
                cv.put("path", record.getPath());
                cv.put("second",record.getSecond());
                // The flag is stored as 0 when the record has been played and 1 when it has not.
                cv.put("isPlayed",record.isPlayed()?0:1);
                db.insert(DBHelper.Record_Table, null, cv);
            }
        }
    }
    public  ArrayList<Resources> queryAll(){
        if(!db.isOpen()){
            db = helper.getWritableDatabase();
        }
        // The transaction is never marked successful, so endTransaction rolls it back; only reads
        // happen inside it.
        db.beginTransaction();
        ArrayList<Resources> items = new ArrayList<Resources>();
        Cursor cursor = db.query(DBHelper.Resources_Table, null, null, null, null, null, null);
        Log.d("",cursor.getCount()+"");
        boolean flag = cursor.moveToFirst();
        if(flag){
            for(int i = 0;i<cursor.getCount();i++){
                Resources item = new Resources();
                cursor.moveToPosition(i);
                item.setExplain(cursor.getString(cursor.getColumnIndex("explain")));
                item.setId(cursor.getString(cursor.getColumnIndex("pid")));
                item.setSave_time(cursor.getString(cursor.getColumnIndex("time")));
                // Each resources row triggers two further queries by pid, so rows that share a pid
                // get the same children.
                item.setPiclist(queryImageItem(cursor.getString(cursor.getColumnIndex("pid"))));
                item.setmRecords(queryRecord(cursor.getString(cursor.getColumnIndex("pid"))));
                items.add(item);
            }
        }
        cursor.close();
        db.endTransaction();
        return items;
    }
    public  ArrayList<String> queryImageItem(String id){
        if(!db.isOpen()){
            db = helper.getWritableDatabase();
        }
        ArrayList<String> items = new ArrayList<>();
        // pid is bound as an argument rather than joined into the SQL text; no match gives an
        // empty list.
        Cursor cursor = db.rawQuery("select * from "+DBHelper.ImageItem_Table+" where pid = ?",new String[]{id});
        boolean flag = cursor.moveToFirst();
        if(flag){
            Log.d("",cursor.getCount()+"");
            for(int i = 0;i<cursor.getCount();i++){
                String item;
                cursor.moveToPosition(i);
                item = (cursor.getString(cursor.getColumnIndex("path")));
                items.add(item);
            }
        }
        cursor.close();
        return items;
    }
    public ArrayList<Record> queryRecord(String id){
        if(!db.isOpen()){
            db = helper.getWritableDatabase();
        }
        Cursor cursor = db.rawQuery("select * from "+DBHelper.Record_Table+" where pid = ?",new String[]{id});
        ArrayList<Record> items = new ArrayList<>();
        boolean flag = cursor.moveToFirst();
        if(flag){
            Log.d("",cursor.getCount()+"");
            for(int i = 0;i<cursor.getCount();i++){
                Record item = new Record();
                cursor.moveToPosition(i);
                // Only path and second are copied into each Record.
                item.setPath(cursor.getString(cursor.getColumnIndex("path")));
                item.setSecond(cursor.getInt(cursor.getColumnIndex("second")));
                items.add(item);
            }
        }
        cursor.close();
        return items;
    }
}

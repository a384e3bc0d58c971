/*
 * Creates and opens the notes.db SQLite file at version 1, with one table named by Define.DBNAME
 * that holds an autoincrement _id plus text columns for title, datetime, preview, full contents
 * and folder. getInstance returns one shared instance, and every construction opens a writable
 * connection into a static field.
 */
package com.brisatec.notes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBMS extends SQLiteOpenHelper {

    private static DBMS instance = null;
    private static SQLiteDatabase db;
    private static Context context;

    public static synchronized DBMS getInstance(Context context) {

        if(instance == null)
            instance = new DBMS(context);

        return instance;
    }

    /** 생성자 만듬 */
    public DBMS(Context context) {
        super(context, "notes.db", null, 1);
        db = getWritableDatabase();

    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("sinwohd", "DBMS onCreate");

         db.execSQL("create table "+Define.DBNAME+" (_id integer primary key autoincrement, "
                + "title text, datetime text, "
                + "contents_preview text, "
                + "contents text, "
                + "folder text"
                + ");");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        // Write-ahead logging is switched off on every open.
        db.disableWriteAheadLogging();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

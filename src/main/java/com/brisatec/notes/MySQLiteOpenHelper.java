package com.brisatec.notes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/* 시간, 제목, 내용 저장을 위한 db
 **** Data Type
 0 : _id (int)
 1 : title (String)
 2 : datetime (String)
 3 : contents_preview (String)
 4 : contents (String)
 5 : folder (String)
 */

public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    String title;

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

        super(context, name, factory, version);
        // The table name is the file name before the first dot: "notes.db" gives "notes".
        this.title = name.split("\\.")[0]; //db파일 이름에서 .db 떼기

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql1 = "create table " + title +" (_id integer primary key autoincrement, title text, datetime text, contents_preview text, contents text, folder text);";
        Log.i("notesdb", "db onCreate");

        db.execSQL(sql1);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("notesdb", "db onUpgrade");
        // Any version change drops the table, losing every note and the folder-list row.
        db.execSQL("DROP TABLE IF EXISTS " + title);
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // This runs on every open, so the database always uses a rollback journal instead of
        // write-ahead logging.
        db.disableWriteAheadLogging();
    }
}

/*
 * Copies the app's SQLite file notes.db between its databases directory and shared storage,
 * picking the copy routine by API level in the two click handlers set up in onCreate. A successful
 * backup stores its time under lastBackupDate in the Define.SPF_NAME preferences, which onCreate
 * reads back into the label on the next visit. Every successful restore sets restoreFlag, and
 * pressBackButton, reached from both the system back key and the toolbar button, turns it into a
 * result for the calling activity. From API 29 a restore takes two steps: restoreDBApi29 opens the
 * picker, and onActivityResult does the copy once a document is chosen.
 */
package com.brisatec.notes;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen that copies the notes database to and from shared storage. Below API 29 it uses plain
 * files under the external storage root. From API 29 it writes through MediaStore into
 * Documents/brisatecNotes/ and restores through the system document picker.
 */
public class BackupActivity extends Activity {

    //뷰
    Toolbar toolbar;
    TextView txvToolbar, txvLastBackupDate;
    ImageButton ibtnBackKey;
    LinearLayout llBackup, llRestore;

    //변수
    String packageName;
    /**
     * Folder name under the external storage root, used by onCreate, backupDB and restoreDB; the
     * API 29 routines spell out Documents/brisatecNotes/ themselves, so changing this value does
     * not move MediaStore backups.
     */
    String saveFolder = "brisatecNotes";
    /**
     * Base name of the database; every copy uses dbName + ".db", so the file on both sides is
     * notes.db.
     */
    String dbName = "notes";
    /**
     * Set to true only after a restore copy finishes, and never set back to false while the
     * activity lives; pressBackButton reads it to decide whether to report a result.
     */
    boolean restoreFlag = false;
    /**
     * Application object cast in onCreate; restoreDB uses it to switch the current folder.
     */
    GlobalVar gv;

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("sinwhod", "BackupActivity onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("sinwhod", "BackupActivity onResume");
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same path as the toolbar button, so both report the
        // restore result and play the same slide animation.
        pressBackButton();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait; any exception here is only logged, so the screen still
        // opens.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            Log.i("sinwhod", "e = " +e);
        }
        setContentView(R.layout.activity_backup);

        //뷰
        llBackup = findViewById(R.id.ll_backup);
        // These lookups must come before init, which recolors toolbar and txvToolbar.
        llRestore = findViewById(R.id.ll_restore);
        txvLastBackupDate = findViewById(R.id.txv_last_back_date);
        ibtnBackKey = findViewById(R.id.imgb_setting_backup_back);
        toolbar = findViewById(R.id.toolbar_backup);
        txvToolbar = findViewById(R.id.txv_toolbar_backup);

        //변수
        packageName = getPackageName();
        gv = (GlobalVar)getApplication();


        // 외부 저장소 권한 확인
        checkPermission();

        //처음 테마 초기화
        init();


        //외장 메모리 주소 확인, brisatecNotes 폴더가 없을 경우 만든다.
        File sd = Environment.getExternalStorageDirectory();
        // Runs on every API level each time the screen opens, before any button is pressed, so the
        // legacy backup folder exists under the external storage root.
        File f = new File(sd, saveFolder);
        if (!f.exists()) {
            f.mkdir();
            Log.i("sinwhod","폴더 만듦" + f);
        } else {
            Log.i("sinwhod","폴더 있음" + f);
        }


        //마지막 백업 날짜 불러오기
        SharedPreferences preferences = getSharedPreferences(Define.SPF_NAME, Context.MODE_PRIVATE);
        // An empty default leaves the label blank until the first successful backup writes
        // lastBackupDate.
        String lastBackupDate = preferences.getString("lastBackupDate","");
        txvLastBackupDate.setText(lastBackupDate);



        //사용자가 백업하기를 눌렀을 경우
        llBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("sinwhod", "백업하기 리니어 글자 클릭");
                // api29부터는 MediaStore 로 백업한다
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Log.i("sinwhod","q");
                    // Both branches copy synchronously on the main thread, so the click returns
                    // only after the whole database has been copied.
                    backupDBApi29();

                } else {
                    backupDB();
                }

            }
        });

        //사용자가 복원하기를 눌렀을 경우
        llRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("sinwhod","복원하기 클릭");
                // api29부터는 파일 선택기로 복원한다
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Only opens the picker; the restore happens later in onActivityResult, so
                    // restoreFlag is still unchanged when this returns.
                    restoreDBApi29();
                } else {
                    restoreDB();
                }
            }
        });

        //사용자가 상단 백버튼을 눌렀을 경우
        ibtnBackKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressBackButton();
            }
        });

    }

    //SDCARD/brisatecNotes/notes.db 파일을 로컬 sqlite 데이터베이스 파일로 복원한다.
    void restoreDB() {
        // Nothing is done, and no toast is shown, when the storage root is not writable; any
        // exception, such as a missing backup file, shows the failure toast instead.
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            FileChannel source = null;
            FileChannel destination = null;

            if (sd.canWrite()) {

                // getDataDirectory() is /data and File collapses the doubled slashes, so with a
                // package name of com.brisatec.notes this resolves to
                // /data/data/com.brisatec.notes/databases/notes.db, and the backup to <external
                // root>/brisatecNotes/notes.db.
                String currentDBPath = "//data//"+packageName+"//databases//"+dbName+".db";
                String backupDBPath = "//"+saveFolder+"//"+dbName+".db";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);
                Log.i("sinwhod", "db = " +backupDBPath);
                source = new FileInputStream(backupDB).getChannel();
                destination = new FileOutputStream(currentDB).getChannel();
                // transferFrom copies source.size() bytes from position 0 into the live database,
                // which FileOutputStream already truncated when it was opened, so the result is
                // exactly the backup's bytes.
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
                Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_success), Toast.LENGTH_SHORT).show();

                restoreFlag = true;

                // 복원하면 기본 폴더로 변경한다.
                gv.setCurrentFolder("default_folder");
                // The preference is written as well as the value held in gv, so default_folder
                // still holds after the app restarts.
                SharedPreferences preferences = getSharedPreferences(Define.SPF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("currentFolder", "default_folder");
                editor.apply();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_failed), Toast.LENGTH_SHORT).show();
        }
    }

    //로컬 sqlite 를 SDCARD/brisatecNotes/notes.db 파일로 백업한다.
    void backupDB() {
        // 안드로이드 10 미만에서만 실행되도록 한다.

        //외장 메모리 주소 확인, brisatecNotes 폴더가 없을 경우 만든다.
        File sd = Environment.getExternalStorageDirectory();
        // Repeats the check from onCreate so the target folder exists even if it was removed after
        // the screen opened.
        File f = new File(sd, saveFolder);
        if (!f.exists()) {
            f.mkdir();
            Log.i("sinwhod","폴더 만듦" + f);
        } else {
            Log.i("sinwhod","폴더 있음" + f);
        }

        try {
            File sdPath = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            Log.i("sinwhod", "sd = "+sdPath);
            Log.i("sinwhod", "data = "+data);

            String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
            FileChannel source = null;
            FileChannel destination = null;
            // When the root is not writable the method ends silently, with no toast and no
            // timestamp update.
            if (sdPath.canWrite()) {

                String currentDBPath = "//data//"+packageName+"//databases//"+dbName+".db";
                String backupDBPath = "//"+saveFolder+"//"+dbName+".db";

                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sdPath, backupDBPath);

                Log.i("sinwhod", "currentDB = "+currentDB);
                Log.i("sinwhod", "backupDB = "+backupDB);
                Log.i("sinwhod", "backupDBPath = "+backupDBPath);

                // Reverse of restoreDB: the source is the live database and the destination is the
                // backup file, which FileOutputStream truncates before the copy.
                source = new FileInputStream(currentDB).getChannel();
                destination = new FileOutputStream(backupDB).getChannel();
                destination.transferFrom(source, 0, source.size());

                source.close();
                destination.close();
                Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_success), Toast.LENGTH_SHORT).show();

                Log.i("sinwhod", "file = " + "file://" + sdPath + "/brisatecDiary.db");
                // The scan request asks the media scanner to index the new file; the uri built
                // here names the same file as backupDB.
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + sdPath + "//" + saveFolder + "//" + dbName + ".db")));

                // 마지막 백업 날짜 저장
                long days = System.currentTimeMillis();
                Date lastBackupday = new Date(days);
                // kk is the hour from 1 to 24, so a backup made half past midnight shows the hour
                // as 24, as in 24:30:05.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
                String strlastBackupday = format.format(lastBackupday);
                // The label is updated at once, and the same string is saved so that onCreate
                // shows it again next time.
                txvLastBackupDate.setText(strlastBackupday);
                SharedPreferences preferences = getSharedPreferences(Define.SPF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("lastBackupDate", strlastBackupday);
                editor.apply();


            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_failed), Toast.LENGTH_SHORT).show();
            Log.i("sinwhod", "btnBackup 실패 " + e );
        }



    }

    void pressBackButton() {
        Log.i("sinwhod", "백버튼 클릭");

        // BACKUP_CHANGED with RESULT_OK tells the caller the database was replaced. Without a restore
        // no result is set, so the caller gets RESULT_CANCELED.
        if(restoreFlag == true) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", Define.BACKUP_CHANGED);
            setResult(RESULT_OK,returnIntent);
        }

        finish();
        // Called right after finish so the closing screen slides out to the right.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    public boolean checkPermission() {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        Log.i("sinwhod", "APIVersion = " + currentAPIVersion);
        // Runtime permissions exist from API 23; below that the install-time grant is assumed and
        // true is returned.
        if(currentAPIVersion>=Build.VERSION_CODES.M)
        {
            // Asks for both permissions if either is denied. A return of false means only that a
            // request was sent; the answer arrives later in onRequestPermissionsResult, and
            // onCreate does not use this return value.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ||
                    checkSelfPermission( Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ){
                Log.i("sinwhod", "Permission is revoked");
                // PERMISSION_REQUEST_CODE is matched in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, Define.PERMISSION_REQUEST_CODE);
                return false;
            } else {
                Log.i("sinwhod", "Permission is granted");
                return true;
            }
        }
        else {
            Log.i("sinwhod", "External Storage Permission is Grant ");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case Define.PERMISSION_REQUEST_CODE :{
                // Only the first entry decides, which is WRITE_EXTERNAL_STORAGE given the order of
                // the request array; an empty array, as when the request is interrupted, counts as
                // denied.
                if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
                    Log.i("sinwhod", "퍼미션 권한 얻음 = " +grantResults.length );
                } else{
                    Log.i("sinwhod", "퍼미션 권한 얻지 못함");
                    Toast.makeText(getApplicationContext(), getString(R.string.permission_backup), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    public void init() {
        // 테마를 불러온다.
        SharedPreferences preferences = getSharedPreferences(Define.SPF_NAME, Context.MODE_PRIVATE);
        int theme = preferences.getInt("saveTheme", Define.THEME_DEFAULT);  // 테마 기본값은 흰색테마임

        // THEME1 to THEME5 pick a theme color. Any other value leaves the toolbar background from
        // the layout.
        switch (theme){
            case Define.THEME1:
                toolbar.setBackgroundResource(R.color.theme1);
                break;
            case Define.THEME2:
                toolbar.setBackgroundResource(R.color.theme2);
                break;
            case Define.THEME3:
                toolbar.setBackgroundResource(R.color.theme3);
                break;
            case Define.THEME4:
                toolbar.setBackgroundResource(R.color.theme4);
                break;
            case Define.THEME5:
                toolbar.setBackgroundResource(R.color.theme5);
                break;
        }


        // 흰색테마라면 글자에 검은색을 넣어서 가시성 높히기
        if (theme == Define.THEME_DEFAULT){
            // This check runs after the switch, so for the default theme the white background set
            // here is the one that stays.
            txvToolbar.setTextColor(Color.parseColor("#000000"));
            toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            txvToolbar.setTextColor(Color.parseColor("#ffffff"));
        }


    }


    // Documents/brisatecNotes/ 에 있는 백업 db 파일의 uri 를 찾는다. 없으면 null
    Uri getBackupUri() {
        // Any exception, including a failed query, returns null just like an absent file, so
        // backupDBApi29 then inserts a new entry instead of failing.
        try {
            String selection = MediaStore.Files.FileColumns.RELATIVE_PATH + "=?";
            Uri collection = MediaStore.Files.getContentUri("external");
            // RELATIVE_PATH is matched exactly, so this string must stay identical to the one
            // written in backupDBApi29, trailing slash included.
            String[] selectionArgs = new String[]{Environment.DIRECTORY_DOCUMENTS + "/brisatecNotes/"};
            Cursor cursor = getContentResolver().query(collection, null, selection, selectionArgs, null);

            int count = cursor.getCount();
            if (count == 0) {
                cursor.close();
                return null;
            }

            Uri backupUri = null;
            // Stops at the first row whose display name is exactly notes.db; other files in the
            // folder are skipped.
            while(cursor.moveToNext()) {
                int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                String filename = cursor.getString(nameIndex);
                Log.i("sinwhod", "filename = " + filename);
                if(filename.equals(dbName + ".db")) {
                    int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                    long id = cursor.getLong(idIndex);
                    // The row id appended to the external files collection gives the content uri
                    // that openFileDescriptor later writes to.
                    backupUri = ContentUris.withAppendedId(collection, id);
                    break;
                }
            }
            cursor.close();

            if(backupUri != null) return backupUri;

            return null;
        } catch (Exception e){
            return null;
        }
    }


    // Api 29 이상에서는 MediaStore 를 통해 db 파일을 백업한다
    void backupDBApi29() {
        try {
            ContentValues contentValues = new ContentValues();
            // These values are used only when no existing entry is found below; an existing
            // notes.db keeps its own row.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, dbName+".db");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/x-sqlite3");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/brisatecNotes/");
            // Reusing the entry found by getBackupUri makes repeated backups write into one
            // MediaStore row instead of inserting a new one each time.
            Uri backupUri = getBackupUri();
            if(backupUri == null) {
                backupUri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), contentValues);
            }

            // getDatabasePath("notes") ends in databases/notes and ".db" is appended, giving the
            // same notes.db that restoreDB reaches through /data/data.
            File currentDBPath = new File(getDatabasePath(dbName).toString()+".db");
            // The backup target is opened for writing through a file descriptor, because from API
            // 29 this location is reached through MediaStore, not a path. "wt" truncates it, so an
            // older, longer backup leaves no bytes behind.
            ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(backupUri, "wt", null);
            FileChannel source = new FileInputStream(currentDBPath).getChannel();
            FileChannel destination = new FileOutputStream(pfd.getFileDescriptor()).getChannel();
            destination.transferFrom(source, 0, source.size());
            source.close();
            destination.close();
            pfd.close();

            // Reached only when every step above succeeded; any exception jumps to the failure
            // toast and leaves lastBackupDate unchanged.
            Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_success), Toast.LENGTH_SHORT).show();

            long days = System.currentTimeMillis();
            Date lastBackupday = new Date(days);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
            String strlastBackupday = format.format(lastBackupday);
            txvLastBackupDate.setText(strlastBackupday);
            SharedPreferences preferences = getSharedPreferences(Define.SPF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("lastBackupDate", strlastBackupday);
            editor.apply();

        } catch (Exception e){
            Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_failed), Toast.LENGTH_SHORT).show();
            Log.i("sinwhod", "btnBackup 실패 " + e );
        }
    }

    void restoreDBApi29() {
        // The picker accepts any file type. RESTORE_REQUEST_CODE routes the chosen document to
        // onActivityResult, which does the copy.
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(i, Define.RESTORE_REQUEST_CODE);

    }

    public String getPathFromUri(Uri uri) {
        // Returns the _data column from the first row of the resolver query for uri.
        Cursor c = getContentResolver().query(uri, null, null, null, null);
        c.moveToNext();
        String path = c.getString(c.getColumnIndex("_data"));
        c.close();
        return path;
    }

    void restoreDBApi29_ORI() {
        // Restores without the picker: it finds notes.db in Documents/brisatecNotes/ with the same
        // query and name match as getBackupUri, copies it over the live database and sets
        // restoreFlag on success.
        try {
            File currentDBPath = new File(getDatabasePath(dbName).toString()+".db");

            Uri restoreUri = null;
            Uri collection = MediaStore.Files.getContentUri("external");
            String[] selectionArgs = new String[]{Environment.DIRECTORY_DOCUMENTS + "/brisatecNotes/"};
            String selection = MediaStore.Files.FileColumns.RELATIVE_PATH + "=?";
            Cursor cursor = getContentResolver().query(collection, null, selection, selectionArgs, null);

            int count = cursor.getCount(); // 원하는 경로에 파일이 있는지 체크
            if(count == 0) {
                Log.i("sinwhod", "No file found");
                Toast.makeText(getApplicationContext(), "DB file found", Toast.LENGTH_SHORT).show();
            } else {
                while(cursor.moveToNext()) {
                    int nameIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
                    String filename = cursor.getString(nameIndex);
                    Log.i("sinwhod", "filename = " + filename);
                    if(filename.equals(dbName + ".db")) {
                        int idIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                        long id = cursor.getLong(idIndex);
                        restoreUri = ContentUris.withAppendedId(collection, id);
                        break;
                    }
                }

                // When no row has the name notes.db the method ends with only a log entry and no
                // toast.
                if(restoreUri == null) {
                    Log.i("sinwhod", "uri == null");
                    return;
                }

                InputStream in = getContentResolver().openInputStream(restoreUri);

                int size = in.available();
                Log.i("sinwhod", "size = " +size);
                byte[] buffer = new byte[size];
                in.read(buffer);
                OutputStream out = new FileOutputStream(currentDBPath);
                out.write(buffer);
                out.flush();
                in.close();

                Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_success), Toast.LENGTH_SHORT).show();
                restoreFlag = true;
            }

        } catch(Exception e) {
            Log.i("sinwhod", "복원 e = " +e);
            Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_failed), Toast.LENGTH_SHORT).show();
        }
    }


    // 안드로이드 시스템에서 파일을 가져오기위해서 onActivityResult 를 사용해야함
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("sinwhod", "onActivityResult");


        // Only the picker request started by restoreDBApi29 is handled; a cancelled pick gives a
        // result other than RESULT_OK and does nothing.
        if(requestCode == Define.RESTORE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) { // Activity.RESULT_OK = -1 과 같은 값임
                // The check below is a substring match on the whole uri text, so a file named
                // mynotes.db also passes, while notes_backup.db is rejected with the failure
                // toast.
                Log.i("sinwhod", "onActivityResult ok");
                // 고른 파일이 notes.db 가 아닐경우 경고를 보내준다.
                if(!data.getData().toString().contains("notes.db")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_failed), Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // Same file that backupDBApi29 copies from, so a restore replaces exactly what
                    // a backup saves.
                    File currentDBPath = new File(getDatabasePath(dbName).toString()+".db");
                    Log.i("sinwhod", "1");
                    Uri uri = data.getData();
                    // The document is opened read-only through a descriptor because the picker
                    // grants access to the uri, not to a file path.
                    ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "r", null);
                    Log.i("sinwhod", "2 = " +uri);
                    FileChannel source = new FileInputStream(pfd.getFileDescriptor()).getChannel();
                    // FileOutputStream truncates the live database before the copy, so it ends
                    // with the chosen file's length and no leftover bytes.
                    FileChannel destination = new FileOutputStream(currentDBPath).getChannel();

                    destination.transferFrom(source, 0, source.size());
                    Log.i("sinwhod", "3");
                    destination.transferFrom(source, 0, source.size());
                    Log.i("sinwhod", "4");
                    source.close();
                    destination.close();
                    pfd.close();

                    Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_success), Toast.LENGTH_SHORT).show();
                    // This is what later makes pressBackButton report BACKUP_CHANGED to the
                    // caller.
                    restoreFlag = true;
                } catch (Exception e) {
                    Log.i("sinwhod", "e = " +e);
                    Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_failed), Toast.LENGTH_SHORT).show();
                }



            }
        }
    }

}

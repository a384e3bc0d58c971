package com.brisatec.notes;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen that copies the notes database to and from a file named notes.db in the user's Google
 * Drive. It talks to the Drive v3 REST API over HttpURLConnection with a token that AccountManager
 * gives for the Google account the user picked once. The network work runs on a background
 * thread, and toasts and views change on the UI thread.
 */
public class BackupGoogleActivityRestAPI extends Activity {

    // Views
    Toolbar toolbar;
    TextView txvToolbar, txvLastBackupDate;
    ImageButton ibtnBackKey;
    LinearLayout llBackup, llRestore;

    // State
    String dbName = "notes";
    /**
     * The Drive address, read from the preference "driveUrl". Runs and tests point it at a
     * stand-in server.
     */
    String driveUrl;
    /**
     * Starts false on every launch of this screen, and only a successful restore sets it.
     */
    boolean restoreFlag = false;
    /**
     * The action that waits for the account chooser: ACTION_BACKUP or ACTION_RESTORE.
     */
    int pendingAction;

    static final int ACTION_BACKUP = 1;
    static final int ACTION_RESTORE = 2;
    /**
     * Request code of the account chooser, matched in onActivityResult.
     */
    static final int REQUEST_ACCOUNT = 103;
    /**
     * drive.file reaches only the files this app made in the user's Drive.
     */
    static final String DRIVE_SCOPE = "oauth2:https://www.googleapis.com/auth/drive.file";
    static final String BOUNDARY = "brisatec_notes_boundary";

    /**
     * System back goes through pressBackButton, so it returns the restore result and plays the
     * slide animation just as the toolbar button does.
     */
    @Override
    public void onBackPressed() {
        pressBackButton();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            Log.i("sinwhod", "e = " +e);
        }
        setContentView(R.layout.activity_backup);

        // Views
        llBackup = findViewById(R.id.ll_backup);
        llRestore = findViewById(R.id.ll_restore);
        txvLastBackupDate = findViewById(R.id.txv_last_back_date);
        ibtnBackKey = findViewById(R.id.imgb_setting_backup_back);
        toolbar = findViewById(R.id.toolbar_backup);
        txvToolbar = findViewById(R.id.txv_toolbar_backup);

        // The layout is shared with BackupActivity, so this screen sets its own title.
        txvToolbar.setText(getString(R.string.google_backup_title));

        // State
        SharedPreferences preferences = getSharedPreferences(Define.SPF_NAME, Context.MODE_PRIVATE);
        driveUrl = preferences.getString("driveUrl", "https://www.googleapis.com");

        // Theme colours first
        init();

        // The date of the last Google backup is kept apart from the local backup's date. It is an
        // empty string when none has been recorded, so the label stays blank.
        String lastBackupDate = preferences.getString("lastGoogleBackupDate","");
        txvLastBackupDate.setText(lastBackupDate);


        // The user pressed backup
        llBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("sinwhod", "Google backup clicked");
                startAction(ACTION_BACKUP);
            }
        });

        // The user pressed restore
        llRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("sinwhod", "Google restore clicked");
                startAction(ACTION_RESTORE);
            }
        });

        // The user pressed the toolbar back button
        ibtnBackKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressBackButton();
            }
        });

    }

    /**
     * Runs the backup or the restore with the stored account. Without one, the account chooser is
     * started first, and onActivityResult runs the action after a pick.
     */
    void startAction(int action) {
        SharedPreferences preferences = getSharedPreferences(Define.SPF_NAME, Context.MODE_PRIVATE);
        String accountName = preferences.getString("googleAccount", null);
        if (accountName == null) {
            pendingAction = action;
            Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
            startActivityForResult(intent, REQUEST_ACCOUNT);
            return;
        }

        if (action == ACTION_BACKUP) {
            backupDrive(accountName);
        } else {
            restoreDrive(accountName);
        }
    }

    // Backs up the local notes.db to the file notes.db in Google Drive.
    void backupDrive(final String accountName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = getToken(accountName);
                    // getDatabasePath("notes") ends in databases/notes, so ".db" is appended to
                    // reach notes.db.
                    File currentDB = new File(getDatabasePath(dbName).toString()+".db");
                    byte[] data = readAll(new FileInputStream(currentDB));

                    // An existing notes.db on Drive gets new content, so repeated backups keep
                    // one file.
                    String fileId = findFileId(token);
                    if (fileId == null) {
                        createFile(token, data);
                    } else {
                        updateFile(token, fileId, data);
                    }

                    // Keep the date of this Google backup
                    long days = System.currentTimeMillis();
                    Date lastBackupday = new Date(days);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
                    final String strlastBackupday = format.format(lastBackupday);
                    SharedPreferences preferences = getSharedPreferences(Define.SPF_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("lastGoogleBackupDate", strlastBackupday);
                    editor.apply();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txvLastBackupDate.setText(strlastBackupday);
                            Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_success), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    Log.i("sinwhod", "Google backup failed " + e);
                    showToast(R.string.setting_backup_failed);
                }
            }
        }).start();
    }

    // Restores the local notes.db from the file notes.db in Google Drive.
    void restoreDrive(final String accountName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = getToken(accountName);
                    String fileId = findFileId(token);
                    if (fileId == null) {
                        throw new FileNotFoundException("notes.db is not on Drive");
                    }

                    // The whole file is downloaded first, so a failed download leaves the local
                    // database as it was.
                    byte[] data = readAll(connect(driveUrl + "/drive/v3/files/" + fileId + "?alt=media", token).getInputStream());
                    File currentDB = new File(getDatabasePath(dbName).toString()+".db");
                    OutputStream out = new FileOutputStream(currentDB);
                    out.write(data);
                    out.close();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_success), Toast.LENGTH_SHORT).show();

                            // Set only after the copy finished. It decides whether
                            // pressBackButton reports a result.
                            restoreFlag = true;
                        }
                    });
                } catch (Exception e) {
                    Log.i("sinwhod", "Google restore failed " + e);
                    showToast(R.string.setting_restore_failed);
                }
            }
        }).start();
    }

    /**
     * Asks AccountManager for the Drive token of the picked account. It blocks, so it runs only
     * on the background thread. A missing token throws, so no request is sent.
     */
    String getToken(String accountName) throws Exception {
        Account account = new Account(accountName, "com.google");
        Bundle result = AccountManager.get(this).getAuthToken(account, DRIVE_SCOPE, null, this, null, null).getResult();
        String token = result.getString(AccountManager.KEY_AUTHTOKEN);
        if (token == null) {
            throw new IOException("no token for " + accountName);
        }
        return token;
    }

    // Finds the id of the Drive file named notes.db, or null when there is none.
    String findFileId(String token) throws Exception {
        String query = URLEncoder.encode("name='" + dbName + ".db' and trashed=false", "UTF-8");
        HttpURLConnection conn = connect(driveUrl + "/drive/v3/files?q=" + query + "&fields=files(id,name)", token);
        JSONObject answer = new JSONObject(new String(readAll(conn.getInputStream()), "UTF-8"));
        JSONArray files = answer.getJSONArray("files");
        if (files.length() == 0) return null;
        return files.getJSONObject(0).getString("id");
    }

    /**
     * Creates notes.db on Drive with one multipart upload: the JSON metadata with its name, then
     * the file bytes.
     */
    void createFile(String token, byte[] data) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + BOUNDARY + "\r\n"
                + "Content-Type: application/json; charset=UTF-8\r\n\r\n"
                + "{\"name\":\"" + dbName + ".db\"}\r\n"
                + "--" + BOUNDARY + "\r\n"
                + "Content-Type: application/x-sqlite3\r\n\r\n").getBytes("UTF-8"));
        body.write(data);
        body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));

        HttpURLConnection conn = connect(driveUrl + "/upload/drive/v3/files?uploadType=multipart", token);
        send(conn, "multipart/related; boundary=" + BOUNDARY, body.toByteArray());
    }

    /**
     * Replaces the content of the Drive file. HttpURLConnection has no PATCH, so it is a POST that
     * Drive reads as PATCH through X-HTTP-Method-Override.
     */
    void updateFile(String token, String fileId, byte[] data) throws Exception {
        HttpURLConnection conn = connect(driveUrl + "/upload/drive/v3/files/" + fileId + "?uploadType=media", token);
        conn.setRequestProperty("X-HTTP-Method-Override", "PATCH");
        send(conn, "application/x-sqlite3", data);
    }

    HttpURLConnection connect(String address, String token) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setRequestProperty("Authorization", "Bearer " + token);
        return conn;
    }

    /**
     * Posts the body and reads the answer. getInputStream throws for an error status, which ends
     * the backup with the failure toast.
     */
    void send(HttpURLConnection conn, String contentType, byte[] body) throws IOException {
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = conn.getOutputStream();
        out.write(body);
        out.close();
        readAll(conn.getInputStream());
    }

    byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    void showToast(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), getString(resId), Toast.LENGTH_SHORT).show();
            }
        });
    }

    void pressBackButton() {
        Log.i("sinwhod", "Back button clicked");

        // BACKUP_CHANGED with RESULT_OK tells the caller the database was replaced. Without a restore
        // no result is set, so the caller gets RESULT_CANCELED.
        if(restoreFlag == true) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", Define.BACKUP_CHANGED);
            setResult(RESULT_OK,returnIntent);
        }

        finish();
        // The slide-out animation is applied to the finish just above, so the two calls must stay
        // together and in this order.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }


    public void init() {
        // Load the theme.
        SharedPreferences preferences = getSharedPreferences(Define.SPF_NAME, Context.MODE_PRIVATE);
        int theme = preferences.getInt("saveTheme", Define.THEME_DEFAULT);  // The default is the white theme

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


        // On the white theme the title is black, so it stays readable.
        if (theme == Define.THEME_DEFAULT){
            txvToolbar.setTextColor(Color.parseColor("#000000"));
            toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            txvToolbar.setTextColor(Color.parseColor("#ffffff"));
        }


    }


    // Stores the account picked in the chooser and runs the backup or restore that waited for it.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("sinwhod", "onActivityResult");

        if(requestCode == REQUEST_ACCOUNT) {
            String accountName = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            }

            // No account picked: the waiting action fails and sends no request.
            if (accountName == null) {
                if (pendingAction == ACTION_BACKUP) {
                    Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_failed), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_failed), Toast.LENGTH_SHORT).show();
                }
                return;
            }

            // The user picks once. Later presses use the stored account.
            SharedPreferences preferences = getSharedPreferences(Define.SPF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("googleAccount", accountName);
            editor.apply();

            startAction(pendingAction);
        }
    }

}

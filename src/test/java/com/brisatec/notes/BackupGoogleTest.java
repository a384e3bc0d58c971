package com.brisatec.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.DriveServer;

/**
 * From settings: back up to the Drive stand-in, change the notes, restore, go back, and main lists
 * the backed-up notes again. No account picked, and nothing on Drive, each give the failure toast.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupGoogleTest {

    DriveServer drive;
    Application app;

    @Before
    public void setUp() throws Exception {
        drive = DriveServer.start(0);
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("brisatec_notes", 0).edit()
                .putString("driveUrl", "http://127.0.0.1:" + drive.port()).commit();
        Account account = new Account("reader@example.com", "com.google");
        AccountManager accountManager = AccountManager.get(app);
        shadowOf(accountManager).addAccount(account);
        accountManager.setAuthToken(account, "oauth2:https://www.googleapis.com/auth/drive.file", "test-token");
    }

    @After
    public void tearDown() {
        drive.stop();
    }

    @Test
    public void backupChangeRestoreListsBackedUpNotes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second note joins the manual note before the backup.
        ContentValues values = new ContentValues();
        values.put("title", "Drive note");
        values.put("contents", "Drive note");
        values.put("datetime", Util.getTime());
        values.put("folder", "default_folder");
        main.db.insert("notes", null, values);

        main.findViewById(R.id.imgbtn_setting).performClick();
        Intent settingIntent = shadowOf(main).getNextStartedActivity();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settingIntent).setup().get();
        setting.findViewById(R.id.txv_google_backup).performClick();
        Intent googleIntent = shadowOf(setting).getNextStartedActivity();
        BackupGoogleActivityRestAPI google = Robolectric.buildActivity(BackupGoogleActivityRestAPI.class, googleIntent).setup().get();

        // The chooser comes back without an account.
        google.findViewById(R.id.ll_restore).performClick();
        shadowOf(google).receiveResult(shadowOf(google).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.setting_restore_failed), awaitToast());

        // The account is picked, but Drive holds no notes.db yet.
        google.findViewById(R.id.ll_restore).performClick();
        Intent picked = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "reader@example.com");
        shadowOf(google).receiveResult(shadowOf(google).getNextStartedActivity(), Activity.RESULT_OK, picked);
        assertEquals(app.getString(R.string.setting_restore_failed), awaitToast());

        google.findViewById(R.id.ll_backup).performClick();
        assertEquals(app.getString(R.string.setting_backup_success), awaitToast());
        assertTrue(((TextView) google.findViewById(R.id.txv_last_back_date)).getText().length() > 0);

        // The notes change after the backup.
        main.db.execSQL("DELETE FROM notes WHERE folder IS NOT NULL");

        google.findViewById(R.id.ll_restore).performClick();
        assertEquals(app.getString(R.string.setting_restore_success), awaitToast());

        // Back to settings and then to main, each passing its result on.
        google.findViewById(R.id.imgb_setting_backup_back).performClick();
        shadowOf(setting).receiveResult(googleIntent, shadowOf(google).getResultCode(), shadowOf(google).getResultIntent());
        setting.findViewById(R.id.imgbtn_setting_back).performClick();
        shadowOf(main).receiveResult(settingIntent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, DatabaseUtils.queryNumEntries(main.db, "notes", "folder IS NOT NULL"));
        RecyclerView list = main.findViewById(R.id.rcv_main);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("2" + app.getString(R.string.notes_count),
                ((TextView) main.findViewById(R.id.txv_notes_count)).getText().toString());
    }

    /** Idles the main looper until the background work shows a toast, for at most five seconds. */
    String awaitToast() throws InterruptedException {
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }
}

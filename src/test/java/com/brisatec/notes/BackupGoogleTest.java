package com.brisatec.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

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
        shadowOf(AccountManager.get(app)).addAccount(account);
        AccountManager.get(app).setAuthToken(account, "oauth2:https://www.googleapis.com/auth/drive.file", "test-token");
    }

    @After
    public void tearDown() {
        drive.stop();
    }

    @Test
    public void backupChangeRestoreListsBackedUpNotes() throws Exception {
        AppDriver notes = AppDriver.start().tap("imgb_add").type("edt_content", "Drive note").back();
        notes.tap("imgbtn_setting").tap("txv_google_backup").tap("ll_restore");

        // The chooser comes back without an account
        pickAccount(notes, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.setting_restore_failed), awaitToast(notes));

        // The account is picked, but Drive holds no notes.db yet
        notes.tap("ll_restore");
        pickAccount(notes, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "reader@example.com"));
        assertEquals(app.getString(R.string.setting_restore_failed), awaitToast(notes));

        notes.tap("ll_backup");
        assertEquals(app.getString(R.string.setting_backup_success), awaitToast(notes));
        assertTrue(notes.text("txv_last_back_date").length() > 0);

        // The notes change after the backup
        notes.back().back().swipe(0).swipe(0);
        assertEquals("0 notes", notes.text("txv_notes_count"));

        notes.tap("imgbtn_setting").tap("txv_google_backup").tap("ll_restore");
        assertEquals(app.getString(R.string.setting_restore_success), awaitToast(notes));
        notes.back().back();
        assertEquals(Arrays.asList("Drive note|No more text", "How to use Notes|"), notes.rows());
        assertEquals("2 notes", notes.text("txv_notes_count"));
    }

    void pickAccount(AppDriver notes, int resultCode, Intent data) {
        shadowOf(notes.top()).callOnActivityResult(BackupGoogleActivityRestAPI.REQUEST_ACCOUNT, resultCode, data);
    }

    /** Lets the background work run until it shows a toast, for at most five seconds. */
    String awaitToast(AppDriver notes) throws InterruptedException {
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            notes.wait(20);
            Thread.sleep(20);
        }
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }
}

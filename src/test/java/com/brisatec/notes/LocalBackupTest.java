/*
 * Checks the local backup screen. Backup must copy the app's notes.db byte for byte to one fixed
 * file under external Documents and show a second-precision date. Restore must go through the
 * system document picker and accept a picked file only when it is named notes.db. A restore is
 * played by handing the top activity a result that carries a file URI, then calling follow.
 */
package com.brisatec.notes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LocalBackupTest {

    private static File backup() {
        // The one place backup writes to and restore is checked against.
        return new File(Environment.getExternalStorageDirectory(), "Documents/brisatecNotes/notes.db");
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /** From main: a note "Milk" added, then the backup screen opened. */
    private static AppDriver changeAndReopen(AppDriver app) {
        return app.tap("imgb_add").type("edt_content", "Milk").back().tap("imgbtn_setting").tap("txv_backup");
    }

    @Test
    public void backupCopiesNotesDbAndKeepsDate() throws Exception {
        AppDriver app = AppDriver.start().tap("imgbtn_setting").tap("txv_backup").tap("ll_backup");
        assertEquals(app.string(R.string.setting_backup_success), app.toast());
        File local = app.top().getDatabasePath("notes.db");
        assertArrayEquals(bytes(local), bytes(backup()));
        String date = app.text("txv_last_back_date");
        // A 24-hour date with seconds; the date text itself is the assertion message.
        assertTrue(date, date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // An older backup longer than the database: none of its bytes may stay behind
        byte[] first = bytes(backup());
        Files.write(backup().toPath(), new byte[100000], StandardOpenOption.APPEND);
        changeAndReopen(app.back().back());
        // Reopening the screen still shows the date of the earlier backup.
        assertEquals(date, app.text("txv_last_back_date"));
        app.tap("ll_backup");
        // No extra or temporary file may stay in the folder after the second backup.
        assertArrayEquals(new String[]{"notes.db"}, backup().getParentFile().list());
        // The bytes differ from the first backup because Milk was added in between.
        assertFalse(Arrays.equals(first, bytes(backup())));
        assertArrayEquals(bytes(local), bytes(backup()));
    }

    @Test
    public void restoreReplacesDatabaseOnlyFromNotesDb() throws Exception {
        AppDriver app = AppDriver.start().tap("imgbtn_setting").tap("txv_backup").tap("ll_backup");
        changeAndReopen(app.back().back()).tap("ll_restore");
        // Restore starts an ACTION_OPEN_DOCUMENT picker rather than reading the fixed path.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, app.external.get(app.external.size() - 1).getAction());
        File other = new File(backup().getParentFile(), "notes.sqlite");
        Files.copy(backup().toPath(), other.toPath());
        // A copy with identical bytes under another name is refused, and Milk is still in the
        // database.
        pick(app, other);
        assertEquals(app.string(R.string.setting_restore_failed), app.toast());
        assertTrue(app.stored("title").contains("Milk"));
        // The notes.db taken before Milk was added is accepted, so main then lists only the manual
        // note.
        pick(app, backup());
        assertEquals(app.string(R.string.setting_restore_success), app.toast());
        app.back().back();
        assertEquals(Arrays.asList("How to use Notes|"), app.rows());
        assertEquals("1 notes", app.text("txv_notes_count"));
    }

    private static void pick(AppDriver app, File file) {
        // Delivers the picked file under request code 102 to the activity on top, as the picker
        // would.
        shadowOf(app.top()).callOnActivityResult(102, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        app.follow();
    }
}

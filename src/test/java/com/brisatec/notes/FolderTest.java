/*
 * Drives the folder screen from main through creating, renaming, deleting and picking folders, and
 * checks the toasts, the listed rows and the raw column values returned by stored. The tests
 * expect the first stored title to hold the whole folder list, with names joined by ,;' and the
 * internal key default_folder first. They also expect each note's folder column to hold its
 * folder's name. Renames and deletes are checked on both together. Each test builds its own state
 * through noteIn or AppDriver.start, so the tests need no order between them.
 */
package com.brisatec.notes;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FolderTest {

    /** Creates the folders, picks the first one and writes a note in it; ends on main. */
    private static AppDriver noteIn(String... folders) {
        AppDriver app = AppDriver.start().tap("imgbtn_folder");
        for (String name : folders) {
            app.tap("btn_create_folder").type("edt_createfolder", name).tap("btn_yes");
        }
        // Row 0 is the default folder, so item 1 is the first created name; Milk is written there
        // and back returns to main.
        return app.item(1).tap("imgb_add").type("edt_content", "Milk").back();
    }

    @Test
    public void listShowsDefaultFolderFirstWithNoteCounts() {
        AppDriver app = noteIn("Work", "Home").tap("imgbtn_folder");
        // The default folder counts 1 for the manual note, Work counts 1 for Milk, and Home is
        // empty.
        assertEquals(Arrays.asList("Default folder|1", "Work|1", "Home|0"), app.rows());
    }

    @Test
    public void createRefusesBadNamesAndStoresGoodOne() {
        AppDriver app = AppDriver.start().tap("imgbtn_folder").tap("btn_create_folder");
        // Each pair is a refused name and the toast it must raise: a name of only a space, a
        // case-insensitive clash with the default folder's shown name, and a name holding the ,;'
        // separator.
        String[][] refused = {{" ", app.string(R.string.empty_folder_name)}, {"DEFAULT folder", app.string(R.string.exist_folder)},
                {"a,;'b", app.string(R.string.split_folder_name)}};
        for (String[] name : refused) {
            app.type("edt_createfolder", name[0]).tap("btn_yes");
            assertEquals(name[1], app.toast());
            // The dialog stays open after each refusal, so the next name goes into the same field.
            assertNotNull(app.view("edt_createfolder"));
        }
        app.type("edt_createfolder", "Work").tap("btn_yes");
        assertNull(app.view("edt_createfolder"));
        // Existing names are compared without case, so wORK clashes with Work.
        app.tap("btn_create_folder").type("edt_createfolder", "wORK").tap("btn_yes");
        assertEquals(app.string(R.string.exist_folder), app.toast());
        app.type("edt_createfolder", "Home").tap("btn_yes");
        // New names are appended in creation order after the internal key, not after the shown
        // name.
        assertEquals("default_folder,;'Work,;'Home", app.stored("title").get(0));
        assertEquals(Arrays.asList("Default folder|1", "Work|0", "Home|0"), app.rows());
    }

    @Test
    public void renameMovesNotesAndRefusesDefaultFolder() {
        // Long-pressing row 0 gives only a toast and opens no dialog.
        AppDriver app = noteIn("Work", "Home").tap("imgbtn_folder").longPress(0);
        assertEquals(app.string(R.string.not_modify_default_folder), app.toast());
        assertNull(app.view("edt_createfolder"));
        // Confirming without typing a new name closes the dialog and still raises the
        // not_modify_default_folder toast.
        app.longPress(1).tap("btn_yes");
        assertNull(app.view("edt_createfolder"));
        assertEquals(app.string(R.string.not_modify_default_folder), app.toast());
        app.longPress(1).type("edt_createfolder", "Office").tap("btn_yes");
        assertEquals("default_folder,;'Office,;'Home", app.stored("title").get(0));
        // The rows are the folder list row with a null folder, the manual note and Milk, whose
        // folder follows the rename from Work to Office.
        assertEquals(Arrays.asList(null, "default_folder", "Office"), app.stored("folder"));
        assertEquals(Arrays.asList("Default folder|1", "Office|1", "Home|0"), app.rows());
        // Work was the open folder, so main follows it to Office
        app.back().tap("imgb_add").type("edt_content", "Tea").back().tap("imgbtn_folder");
        // Tea joins Milk in Office, which lifts its count to 2.
        assertEquals(Arrays.asList("Default folder|1", "Office|2", "Home|0"), app.rows());
    }

    @Test
    public void deleteAsksThenRemovesFolderAndItsNotes() {
        AppDriver app = noteIn("Work", "Home").tap("imgbtn_folder").swipe(0);
        // Swiping the default folder shows no delete dialog.
        assertNull(app.view("btn_delete_yes"));
        app.swipe(1).tap("btn_delete_no");
        assertEquals(Arrays.asList("Default folder|1", "Work|1", "Home|0"), app.rows());
        app.swipe(1).tap("btn_delete_yes");
        // Deleting Work drops it from the list and deletes Milk's row too, leaving only the list
        // row and the manual note.
        assertEquals("default_folder,;'Home", app.stored("title").get(0));
        assertEquals(Arrays.asList(null, "default_folder"), app.stored("folder"));
        assertEquals(Arrays.asList("Default folder|1", "Home|0"), app.rows());
        app.back();
        // The folder that main had open is gone, so going back asks for a folder with a toast.
        assertEquals(app.string(R.string.select_folder), app.toast());
        // Picking Home, now item 1, returns to main with no rows because Home holds no notes.
        assertTrue(app.item(1).top() instanceof MainActivity);
        assertEquals(Arrays.asList(), app.rows());
    }

    @Test
    public void pickShowsTheFolderNotesAndName() {
        // 34 is the isFolderName code that SettingsTest expects once the folder-name switch is on,
        // so the toolbar names the open folder.
        RuntimeEnvironment.getApplication().getSharedPreferences("brisatec_notes", 0).edit()
                .putInt("isFolderName", 34).commit();
        AppDriver app = noteIn("Work");
        assertEquals(Arrays.asList("Milk|No more text"), app.rows());
        assertEquals("Work", app.text("txv_toolbar"));
        // Picking item 0 shows only the manual note and the default folder's display name.
        app.tap("imgbtn_folder").item(0);
        assertEquals(Arrays.asList("How to use Notes|"), app.rows());
        assertEquals(app.string(R.string.default_folder), app.text("txv_toolbar"));
    }
}

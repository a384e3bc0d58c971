/*
 * Exercises the main list and the note editor: first start, adding, editing, deleting with undo,
 * drag order, search, the grid toggle, voice input and how titles and previews are cut. Rows are
 * compared as title|preview strings, newest first. Column values come from stored, and title 0 is
 * the folder list row, so note rows start at index 1. Calling AppDriver.start again in a test
 * reopens the app on the same database and preferences, which is how persistence across a restart
 * is checked.
 */
package com.brisatec.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.GridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The manual note seeded on first start has an empty preview.
     */
    private static final String MANUAL = "How to use Notes|";

    /**
     * Adds the bodies in order, so the last one ends up on top of the list.
     */
    private static AppDriver withNotes(String... bodies) {
        AppDriver app = AppDriver.start();
        for (String body : bodies) {
            app.tap("imgb_add").type("edt_content", body).back();
        }
        return app;
    }

    private static int shown(AppDriver app, String id) {
        return app.view(id).getVisibility();
    }

    @Test
    public void firstStartListsTheManualNote() {
        AppDriver app = AppDriver.start();
        assertEquals(Arrays.asList(MANUAL), app.rows());
        assertEquals("1 notes", app.text("txv_notes_count"));
        // On first start the folder list row holds default_folder alone.
        assertEquals(Arrays.asList("default_folder", "How to use Notes"), app.stored("title"));
        assertEquals(View.GONE, shown(app, "imgv_empty_note"));
        app.swipe(0);
        assertEquals(View.VISIBLE, shown(app, "imgv_empty_note"));
        // A fresh start keeps the deletion, so the manual note is not seeded again.
        assertEquals(View.VISIBLE, shown(AppDriver.start(), "imgv_empty_note"));
    }

    @Test
    public void addedNoteIsSavedOnBackAndShownOnTop() {
        AppDriver app = AppDriver.start().tap("imgb_add");
        assertTrue(app.top() instanceof Contents);
        app.type("edt_content", "Shopping\nmilk").back();
        assertEquals(Arrays.asList("Shopping|milk", MANUAL), app.rows());
        assertEquals("2 notes", app.text("txv_notes_count"));
        app.tap("imgb_add").back();
        assertEquals(Arrays.asList("Shopping|milk", MANUAL), app.rows());
        // The count stays at 3 (folder row, manual note, Shopping), so an empty new note writes no
        // row.
        assertEquals(3, app.stored("title").size());
    }

    @Test
    public void editedNoteIsSavedAndSearchAppliedAgain() {
        // With the search alp, Alpha is the only row, so item 0 opens it.
        AppDriver app = withNotes("Alpha\none", "Beta\ntwo").type("edt_search", "alp").item(0);
        assertEquals("Alpha\none", app.text("edt_content"));
        app.type("edt_content", "Alpha\nchanged").tap("imgbtn_home");
        // Home saves the edit, and the list comes back still filtered by alp.
        assertEquals(Arrays.asList("Alpha|changed"), app.rows());
        assertTrue(app.stored("contents").contains("Alpha\nchanged"));
    }

    @Test
    public void deleteInsideNoteAndUndoPutsItBackInPlace() {
        AppDriver app = withNotes("A", "B");
        // Rows are B, A, manual; the manual note is swiped and restored, then B is opened and
        // deleted from inside.
        app.swipe(2).tap("imgb_undo").item(0).tap("imgbtn_delete");
        assertEquals(Arrays.asList("A|No more text", MANUAL), app.rows());
        assertFalse(app.stored("title").contains("B"));
        assertEquals(View.VISIBLE, shown(app, "imgb_undo"));
        // Undo after a delete from inside the note puts A back above the manual note.
        app.item(0).tap("imgbtn_delete").tap("imgb_undo");
        assertEquals(Arrays.asList("A|No more text", MANUAL), app.rows());
        // A swipe and undo on A, followed by a delete and undo on the manual note, still leaves
        // the same order.
        app.swipe(0).tap("imgb_undo").item(1).tap("imgbtn_delete").tap("imgb_undo");
        assertEquals(Arrays.asList("A|No more text", MANUAL), app.rows());
    }

    @Test
    public void swipedNoteIsDeletedAndUndoRestoresItsRow() {
        AppDriver app = withNotes("A");
        // The ids taken before the delete must match after undo, so the row comes back with the
        // same _id.
        ArrayList<String> ids = app.stored("_id");
        // Row 1 is the manual note, the oldest.
        app.swipe(1);
        assertEquals(Arrays.asList("A|No more text"), app.rows());
        assertEquals("1 notes", app.text("txv_notes_count"));
        assertEquals(Arrays.asList("default_folder", "A"), app.stored("title"));
        assertEquals(View.VISIBLE, shown(app, "imgb_undo"));
        app.tap("imgb_undo");
        assertEquals(Arrays.asList("A|No more text", MANUAL), app.rows());
        assertEquals(ids, app.stored("_id"));
        assertEquals("2 notes", app.text("txv_notes_count"));
    }

    @Test
    public void draggedOrderIsStoredAndKeptAfterRestart() {
        AppDriver app = withNotes("A", "B", "C").drag(0, 2);
        // Stored order is the shown order reversed: after the drag the rows are B, A, C, manual,
        // and they are saved as manual, C, A, B after the folder row.
        assertEquals(Arrays.asList("default_folder", "How to use Notes", "C", "A", "B"), app.stored("title"));
        app.drag(3, 1);
        // Moving the manual note from 3 to 1 gives rows B, manual, A, C, again saved in reverse.
        assertEquals(Arrays.asList("default_folder", "C", "A", "How to use Notes", "B"), app.stored("title"));
        List<String> rows = app.rows();
        assertEquals(Arrays.asList("B|No more text", MANUAL, "A|No more text", "C|No more text"), rows);
        // A restart lists the rows in the same order.
        assertEquals(rows, AppDriver.start().rows());
    }

    @Test
    public void searchFiltersByTitleOrTextInAnyCase() {
        AppDriver app = withNotes("Apple pie\nsweet", "Banana\nyellow\nripe fruit");
        assertEquals(Arrays.asList("Apple pie|sweet"), app.type("edt_search", "aPPLE").rows());
        // FRUIT is only in Banana's third line, past its preview, so the search covers the whole
        // text.
        assertEquals(Arrays.asList("Banana|yellow"), app.type("edt_search", "FRUIT").rows());
        // Undo and adding a note while searching keep the notes that the search hides
        app.swipe(0).tap("imgb_undo").tap("imgb_add").type("edt_content", "Cherry").back();
        // Cherry does not match FRUIT but is still listed, while Apple pie stays hidden.
        assertEquals(Arrays.asList("Cherry|No more text", "Banana|yellow"), app.rows());
        app.tap("imgb_search_cancel");
        assertEquals("", app.text("edt_search"));
        // Cancelling empties the field and lists every note again.
        assertEquals(Arrays.asList("Cherry|No more text", "Banana|yellow", "Apple pie|sweet", MANUAL), app.rows());
    }

    @Test
    public void gridButtonSwitchesLayoutAndIconAndIsKept() {
        AppDriver app = AppDriver.start().tap("imgbtn_grid");
        assertGrid(app, true);
        // A new start opens in grid, so the choice is kept.
        app = AppDriver.start();
        assertGrid(app, true);
        assertGrid(app.tap("imgbtn_grid"), false);
    }

    private static void assertGrid(AppDriver app, boolean grid) {
        assertEquals(grid, app.list().getLayoutManager() instanceof GridLayoutManager);
        if (grid) {
            // Grid means a GridLayoutManager with two columns.
            assertEquals(2, ((GridLayoutManager) app.list().getLayoutManager()).getSpanCount());
        }
        ImageButton button = app.view("imgbtn_grid");
        // The icon shows the other layout: the list icon while in grid, and the grid icon while in
        // list.
        assertEquals(grid ? R.drawable.list : R.drawable.grid, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void heldVoiceButtonStoresTheFirstMatchAsNote() {
        // Pressing and holding the voice button starts recognition, seen here through
        // Robolectric's shadow recognizer.
        AppDriver app = AppDriver.start().touchView("imgb_voice_add", true);
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getLastRecognizerIntent().getAction());
        recognizer.triggerOnReadyForSpeech(new Bundle());
        // The voice panel shows once the recognizer reports it is ready.
        assertEquals(View.VISIBLE, shown(app, "ll_voice"));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("buy bread", "by bred")));
        recognizer.triggerOnResults(results);
        // Only the first match, buy bread, becomes the note.
        assertEquals(Arrays.asList("buy bread|No more text", MANUAL), app.follow().rows());
        // Index 2 is the new row after the folder row and the manual note, and it is put in the
        // default folder.
        assertEquals("buy bread", app.stored("contents").get(2));
        assertEquals("default_folder", app.stored("folder").get(2));
        // Releasing the button hides the panel.
        assertEquals(View.GONE, shown(app.touchView("imgb_voice_add", false), "ll_voice"));
        app.touchView("imgb_voice_add", true);
        recognizer.triggerOnReadyForSpeech(new Bundle());
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        // A recognition error hides the panel as well.
        assertEquals(View.GONE, shown(app, "ll_voice"));
    }

    @Test
    public void deniedRecordPermissionShowsToast() {
        AppDriver app = AppDriver.start().touchView("imgb_voice_add", true);
        // Holding the button asks for RECORD_AUDIO, and the test answers with a denial.
        ShadowActivity.PermissionsRequest request = shadowOf(app.top()).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        app.top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(app.top().getString(R.string.permission_voice), app.toast());
    }

    @Test
    public void titleAndPreviewAreCutOnSave() {
        AppDriver app = withNotes("   ", "\n\nFirst\n\n  second line  \nthird",
                "abcdefghijabcdefghij\n123456789012345678901234567890",
                "abcdefghijabcdefghi\n12345678901234567890123456789");
        // Newest first: a 20-character first line keeps every character and gains ..., while 19
        // characters stay as they are. The preview does the same at 30 versus 29 characters.
        // Leading blank lines are skipped and the preview line is trimmed. A body of only spaces
        // is titled Untitled.
        assertEquals(Arrays.asList("abcdefghijabcdefghi|12345678901234567890123456789",
                "abcdefghijabcdefghij...|123456789012345678901234567890...",
                "First|second line", "Untitled|No more text", MANUAL), app.rows());
    }
}

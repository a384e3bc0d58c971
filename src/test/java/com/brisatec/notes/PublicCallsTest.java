/*
 * Calls helper classes directly rather than through screens: Util.getTime and Util.dateConvert for
 * timestamps, DBMS for the notes table, and SimpleDividerItemDecoration drawn onto a real bitmap.
 * Timestamps are 12-digit yyyyMMddHHmm strings, the same form the list's datetime column is parsed
 * from in SettingsTest.
 */
package com.brisatec.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    @Test
    public void getTimeGivesNowAndDbmsOpensTheNotesTable() throws Exception {
        // Now rounded down to the minute, since the string carries no seconds; for example
        // 12:34:56.789 becomes 12:34:00.000.
        long start = System.currentTimeMillis() / 60000 * 60000;
        String now = Util.getTime();
        assertTrue(now, now.matches("\\d{12}"));
        long time = new SimpleDateFormat("yyyyMMddHHmm").parse(now).getTime();
        // The parsed time must lie between the start of that minute and now.
        assertTrue(now, time >= start && time <= System.currentTimeMillis());
        SQLiteDatabase db = DBMS.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertEquals("notes.db", new File(db.getPath()).getName());
        ContentValues row = new ContentValues();
        for (String column : new String[] {"title", "datetime", "contents_preview", "contents", "folder"}) {
            // Each column gets its own name plus 1, so a misplaced column would show in the joined
            // value.
            row.put(column, column + "1");
        }
        long id = db.insert("notes", null, row);
        // SQLite's || joins the five values in column order.
        String query = "SELECT title || datetime || contents_preview || contents || folder FROM notes WHERE _id = " + id;
        assertEquals("title1datetime1contents_preview1contents1folder1", DatabaseUtils.stringForQuery(db, query, null));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dividerDrawsALineUnderEachRow() {
        AppDriver app = AppDriver.start().tap("imgb_add").type("edt_content", "Second").back();
        RecyclerView list = app.view("rcv_main");
        list.addItemDecoration(new SimpleDividerItemDecoration(app.top()));
        Bitmap bitmap = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(bitmap));
        // Two rows are drawn: the new note and the manual note.
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The divider is expected on the first pixel row below each row's bottom margin.
            int y = row.getBottom() + ((RecyclerView.LayoutParams) row.getLayoutParams()).bottomMargin;
            assertEquals(0xffdddddd, bitmap.getPixel(list.getWidth() / 2, y));
            assertNotEquals(0xffdddddd, bitmap.getPixel(list.getWidth() / 2, y - 1));
            // The colour is at mid-width on that row, but not one pixel higher and not at x=20, so
            // the line is one pixel tall and set in from the left edge.
            assertNotEquals(0xffdddddd, bitmap.getPixel(20, y));
        }
    }

    @Test
    public void dateConvertGivesTheThreeFormatsAndEmptyForBadInput() {
        Locale saved = Locale.getDefault();
        // A US locale fixes the AM/PM text; finally puts the old default back for the other tests.
        Locale.setDefault(Locale.US);
        try {
            Context context = RuntimeEnvironment.getApplication();
            SharedPreferences pref = context.getSharedPreferences("brisatec_notes", 0);
            String date = "202312312359";
            // With no dateFormat stored the first format is used, with AM/PM before the 12-hour
            // time.
            assertEquals("2023-12-31 PM 11:59", Util.dateConvert(date, context));
            pref.edit().putInt("dateFormat", Define.DATE_FORMAT2).commit();
            assertEquals("31-12-2023 11:59 PM", Util.dateConvert(date, context));
            pref.edit().putInt("dateFormat", Define.DATE_FORMAT3).commit();
            assertEquals("12-31-2023 11:59 PM", Util.dateConvert(date, context));
            // Input that can't be parsed gives an empty string.
            assertEquals("", Util.dateConvert("yesterday", context));
        } finally {
            Locale.setDefault(saved);
        }
    }
}

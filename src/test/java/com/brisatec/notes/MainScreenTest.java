package com.brisatec.notes;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void firstStartListsTheManualNote() {
        AppDriver app = AppDriver.start();
        assertEquals(Arrays.asList("How to use Notes|"), app.rows());
        assertEquals("1 notes", app.text("txv_notes_count"));
        assertEquals(Arrays.asList("default_folder", "How to use Notes"), app.stored("title"));
        assertEquals(View.GONE, app.view("imgv_empty_note").getVisibility());
    }
}

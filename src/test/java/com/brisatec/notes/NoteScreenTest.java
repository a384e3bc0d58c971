/*
 * Checks the note editor's toolbar actions and look: paste from the clipboard, share through a
 * chooser, the banner container and the editor's layout, and how the theme and font-size settings
 * show in the editor. Each test opens the editor from main, either for a new note or on the manual
 * note, and finds views by their id names.
 */
package com.brisatec.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoteScreenTest {

    @Test
    public void pasteAppendsTheClipboardTextOnANewLine() {
        AppDriver app = AppDriver.start().tap("imgb_add").type("edt_content", "Shopping");
        app.tap("imgbtn_paste");
        // With an empty clipboard, paste only raises a toast and leaves the text as typed.
        assertEquals("The clipboard is empty.", app.toast());
        assertEquals("Shopping", app.text("edt_content"));
        ClipboardManager clipboard = (ClipboardManager) app.top().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("clip", "milk"));
        // The clip text is added after a newline, not in place of the text.
        assertEquals("Shopping\nmilk", app.tap("imgbtn_paste").text("edt_content"));
    }

    @Test
    public void shareSendsTheNoteTextThroughAChooser() {
        // Item 0 opens the manual note; share takes the editor's text as typed, without a save
        // first.
        AppDriver app = AppDriver.start().item(0).type("edt_content", "Call Ana\nat six");
        app.tap("imgbtn_share");
        Intent chooser = app.external.get(app.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent is carried inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Call Ana\nat six", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bannerIsPutInItsContainerAndTheEditorFillsThePage() {
        AppDriver app = AppDriver.start().tap("imgb_add");
        FrameLayout container = app.view("ad_view_container");
        assertEquals(1, container.getChildCount());
        // The container must hold exactly one child, an AdView.
        assertTrue(container.getChildAt(0) instanceof AdView);
        View editor = app.view("edt_content");
        assertEquals(app.view("toolbar_content").getBottom(), editor.getTop());
        // The editor starts right under the toolbar and reaches the bottom of ll.
        assertEquals(app.view("ll").getHeight(), editor.getBottom());
    }

    @Test
    public void themeAndFontSizeApplyToTheNote() {
        AppDriver app = AppDriver.start().tap("imgb_add");
        TextView editor = app.view("edt_content");
        assertEquals(Color.BLACK, editor.getCurrentTextColor());
        assertEquals(app.sp(13), editor.getTextSize(), 0.01f);
        // Dark mode and the large size are set in settings, then a new editor is opened.
        app.back().tap("imgbtn_setting").tap("sw_dark").tap("rb_fontsize_large").back().tap("imgb_add");
        editor = app.view("edt_content");
        assertEquals(Color.WHITE, editor.getCurrentTextColor());
        // Large is 17 sp and normal is 13 sp, the same sizes SettingsTest checks on the list.
        assertEquals(app.sp(17), editor.getTextSize(), 0.01f);
        assertEquals(0xff171717, ((ColorDrawable) app.view("ll").getBackground()).getColor());
        // Dark mode paints both the page and the toolbar 0xff171717.
        assertEquals(0xff171717, ((ColorDrawable) app.view("toolbar_content").getBackground()).getColor());
    }
}

/*
 * Checks the settings screen: theme buttons and the dark switch, font size, date format, the voice
 * and folder-name switches, the licences page and the external links. Most settings are checked
 * three ways: the integer code stored in the brisatec_notes preferences, how the other screens
 * look afterwards, and whether the control is marked again when settings reopen. Theme marks are
 * read as the resource entry names of each button's background, so a marked button reads as
 * themeNchecked.
 */
package com.brisatec.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Background names when no theme button is marked.
     */
    private static final List<String> UNMARKED = Arrays.asList("theme1", "theme2", "theme3", "theme4", "theme5");

    @Test
    public void themeColoursEveryScreenAndDarkUsesDarkRows() {
        AppDriver app = AppDriver.start().tap("imgbtn_setting").tap("btn_theme3");
        // The third theme button stores 53, 50 plus its number.
        assertEquals(53, pref(app, "saveTheme"));
        assertEquals(Arrays.asList("theme1", "theme2", "theme3checked", "theme4", "theme5"), marks(app));
        int theme3 = app.top().getColor(R.color.theme3);
        assertEquals(theme3, colour(app, "toolbar_setting"));
        // The chosen colour reaches the toolbars of the licence, backup, main, editor and folder
        // screens as well.
        assertEquals(theme3, colour(app.tap("txv_license"), "toolbar_license"));
        assertEquals(theme3, colour(app.back().tap("txv_backup"), "toolbar_backup"));
        assertEquals(theme3, colour(app.back().back(), "toolbar"));
        assertEquals(theme3, colour(app.tap("imgb_add"), "toolbar_content"));
        assertEquals(theme3, colour(app.back().tap("imgbtn_folder"), "toolbar_folder"));
        assertEquals(Color.BLACK, row(app.back(), R.id.txv_title).getCurrentTextColor());
        app.tap("imgbtn_setting").tap("sw_dark").back();
        // Row titles are black in the light theme and turn white in dark mode, where the main
        // toolbar takes the dark colour.
        assertEquals(Color.WHITE, row(app, R.id.txv_title).getCurrentTextColor());
        assertEquals(app.top().getColor(R.color.dark), colour(app, "toolbar"));
    }

    @Test
    public void fontSizeSetsListTitlesAndTheEditorAndIsRestored() {
        AppDriver app = AppDriver.start();
        assertTrue(checked(app.tap("imgbtn_setting"), "rb_fontsize_normal"));
        // Each entry gives the size name, its sp value and its stored code: small 11 and 70, large
        // 17 and 72, normal 13 and 71.
        for (String[] size : new String[][] {{"small", "11", "70"}, {"large", "17", "72"}, {"normal", "13", "71"}}) {
            app.tap("rb_fontsize_" + size[0]);
            assertEquals(Integer.parseInt(size[2]), pref(app, "fontSize"));
            float px = app.sp(Integer.parseInt(size[1]));
            assertEquals(px, row(app.back(), R.id.txv_title).getTextSize(), 0.01f);
            // The same pixel size must reach the top list title and a new editor.
            assertEquals(px, ((TextView) app.tap("imgb_add").view("edt_content")).getTextSize(), 0.01f);
            assertTrue(checked(app.back().tap("imgbtn_setting"), "rb_fontsize_" + size[0]));
        }
    }

    @Test
    public void listDatesFollowTheChosenFormat() throws Exception {
        AppDriver app = AppDriver.start();
        // Row 1 is the manual note; its datetime is parsed back so each expected text can be built
        // with SimpleDateFormat.
        Date stored = new SimpleDateFormat("yyyyMMddHHmm").parse(app.stored("datetime").get(1));
        // With no choice made, the list uses year, month, day, then AM/PM, then 12-hour time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd a hh:mm").format(stored), row(app, R.id.txv_datetime).getText());
        String[][] formats = {{"2", "dd-MM-yyyy hh:mm a"}, {"3", "MM-dd-yyyy hh:mm a"}, {"1", "yyyy-MM-dd a hh:mm"}};
        for (String[] format : formats) {
            app.tap("imgbtn_setting").tap("rb_date_format" + format[0]);
            // Date formats store 200 plus their number, so the loop expects 202, then 203, then
            // 201.
            assertEquals(200 + Integer.parseInt(format[0]), pref(app, "dateFormat"));
            assertEquals(new SimpleDateFormat(format[1]).format(stored), row(app.back(), R.id.txv_datetime).getText());
        }
    }

    @Test
    public void voiceSwitchHidesAndShowsTheVoiceButton() {
        AppDriver app = AppDriver.start();
        for (int shown : new int[] {View.VISIBLE, View.INVISIBLE, View.VISIBLE}) {
            assertEquals(shown, app.view("imgb_voice_add").getVisibility());
            // The switch moves the image button between VISIBLE and INVISIBLE, while fab_voice_add
            // is never shown.
            assertFalse(app.view("fab_voice_add").isShown());
            app.tap("imgbtn_setting").tap("sw_voice_setting").back();
        }
    }

    @Test
    public void folderNameSwitchShowsTheFolderInTheToolbar() {
        AppDriver app = AppDriver.start();
        // With the switch off the toolbar says Notes; turned on, it shows the open folder's
        // display name.
        assertEquals("Notes", app.text("txv_toolbar"));
        assertEquals("Default folder", app.tap("imgbtn_setting").tap("sw_folder_name").back().text("txv_toolbar"));
        assertEquals("Notes", app.tap("imgbtn_setting").tap("sw_folder_name").back().text("txv_toolbar"));
    }

    @Test
    public void licenceScreenShowsTheLicences() {
        AppDriver app = AppDriver.start().tap("imgbtn_setting").tap("txv_license");
        assertEquals("Licences", app.text("txv_toolbar_license"));
        ArrayList<View> found = new ArrayList<>();
        String licences = app.top().getString(R.string.license_text);
        app.top().getWindow().getDecorView().findViewsWithText(found, licences, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view shows the licence text, and it is on screen.
        assertEquals(1, found.size());
        assertTrue(found.get(0).isShown());
    }

    @Test
    public void linksOpenTheStoreTheDeveloperAndThePrivacyPages() {
        AppDriver app = AppDriver.start().tap("imgbtn_setting");
        // Earlier intents are cleared so views reads only the three links.
        app.external.clear();
        app.tap("txv_review").tap("txv_brisatec_app").tap("txv_privacy");
        assertEquals(Arrays.asList("market://details?id=com.brisatec.notes",
                "https://play.google.com/store/apps/developer?id=ExampleDeveloper",
                "https://privacy.example/notes/policy"), views(app));
        // With no store app the review link falls back to the web page
        String web = "https://play.google.com/store/apps/details?id=com.brisatec.notes";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        shadowOf(app.top().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // A handler is registered only for the web page, and checkActivities makes a start with no
        // handler fail, so the store link can't open and review falls back to the web page.
        shadowOf(app.top().getApplication()).checkActivities(true);
        app.external.clear();
        assertEquals(Arrays.asList(web), views(app.tap("txv_review")));
    }

    @Test
    public void themeButtonsStoreTheirCodeAndAreMarkedAgainOnReopening() {
        AppDriver app = AppDriver.start().tap("imgbtn_setting");
        assertEquals(UNMARKED, marks(app));
        for (int i = 1; i <= 5; i++) {
            List<String> expected = new ArrayList<>(UNMARKED);
            expected.set(i - 1, "theme" + i + "checked");
            app.tap("btn_theme" + i);
            // Button i stores 50 + i and alone gets the checked background, both right away and
            // after settings reopen.
            assertEquals(50 + i, pref(app, "saveTheme"));
            assertEquals(expected, marks(app));
            assertEquals(expected, marks(app.back().tap("imgbtn_setting")));
        }
    }

    @Test
    public void darkSwitchAndDefaultButtonFollowTheirRules() {
        AppDriver app = AppDriver.start().tap("imgbtn_setting").tap("btn_theme1").tap("sw_dark");
        assertEquals(56, pref(app, "saveTheme"));
        // Turning dark on after theme1 stores 56 and unmarks every theme button.
        assertEquals(UNMARKED, marks(app));
        assertTrue(checked(app.back().tap("imgbtn_setting"), "sw_dark"));
        app.tap("btn_theme2");
        assertEquals(52, pref(app, "saveTheme"));
        // Picking a theme turns the dark switch off.
        assertFalse(checked(app, "sw_dark"));
        app.tap("sw_dark").tap("sw_dark");
        // Turning dark on and then off stores 59, not the theme's own code.
        assertEquals(59, pref(app, "saveTheme"));
        app.tap("btn_theme4").tap("btn_to_default");
        // After theme4, the default button also unmarks every theme.
        assertEquals(UNMARKED, marks(app));
        assertEquals(56, pref(app.tap("sw_dark"), "saveTheme"));
        assertEquals(59, pref(app.tap("btn_to_default"), "saveTheme"));
        // Dark from the default state stores 56, and the default button then stores 59 and turns
        // the switch off.
        assertFalse(checked(app, "sw_dark"));
    }

    @Test
    public void voiceAndFolderNameCodesAreStoredAndRestoredOnReopening() {
        AppDriver app = AppDriver.start().tap("imgbtn_setting");
        // Both switches flip each round: the first round stores 33 and 34, and the second goes
        // back to 32 and 35.
        for (int[] codes : new int[][] {{33, 34}, {32, 35}}) {
            boolean voice = checked(app, "sw_voice_setting");
            // The two switches start opposite, and the flips keep them opposite.
            assertEquals(voice, !checked(app, "sw_folder_name"));
            app.tap("sw_voice_setting").tap("sw_folder_name");
            assertEquals(codes[0], pref(app, "isVoice"));
            assertEquals(codes[1], pref(app, "isFolderName"));
            assertEquals(!voice, checked(app.back().tap("imgbtn_setting"), "sw_voice_setting"));
            assertEquals(voice, checked(app, "sw_folder_name"));
        }
    }

    private static int pref(AppDriver app, String key) {
        // Reads an int setting, giving 0 when it is unset.
        return app.top().getSharedPreferences("brisatec_notes", 0).getInt(key, 0);
    }

    private static boolean checked(AppDriver app, String id) {
        return ((CompoundButton) app.view(id)).isChecked();
    }

    private static int colour(AppDriver app, String id) {
        return ((ColorDrawable) app.view(id).getBackground()).getColor();
    }

    private static TextView row(AppDriver app, int id) {
        // The top row of the list, searched by view id.
        return app.list().getChildAt(0).findViewById(id);
    }

    private static List<String> marks(AppDriver app) {
        List<String> marks = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            // Entry name of the drawable that each theme button's background was created from.
            int res = shadowOf(app.view("btn_theme" + i).getBackground()).getCreatedFromResId();
            marks.add(app.top().getResources().getResourceEntryName(res));
        }
        return marks;
    }

    private static List<String> views(AppDriver app) {
        List<String> uris = new ArrayList<>();
        for (Intent intent : app.external) {
            // Every recorded intent must be ACTION_VIEW; only its data string is kept.
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            uris.add(intent.getDataString());
        }
        return uris;
    }
}

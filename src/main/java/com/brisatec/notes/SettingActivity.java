/*
 * Settings screen for a notes app. It saves the theme, dark mode, font size, date format, voice
 * and folder-name choices to the Define.SPF_NAME preferences, and reports each change to the
 * screen that opened it through setResult with a "result" code. onCreate binds every view, calls
 * init() to load the saved values into the controls, and only then attaches the listeners. The
 * five theme buttons, the default-theme button and the dark mode switch all save through the
 * shared "saveTheme" key, using themeAllUnchecked, saveSharedPreferences, changeCurrentPage and
 * alertChangedTheme. They coordinate through the isThemeButtonClick flag. The screen also opens
 * the backup, license, store and privacy pages, and forwards a completed backup's result to its
 * own caller.
 */
package com.brisatec.notes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class SettingActivity extends AppCompatActivity {

    /**
     * The five theme swatches. The selected one shows its "checked" drawable; themeAllUnchecked
     * resets all five to plain drawables.
     */
    Button btn_theme1;
    Button btn_theme2;
    Button btn_theme3;
    Button btn_theme4;
    Button btn_theme5;
    /**
     * Saves THEME_DEFAULT and leaves every swatch unmarked, because the default theme has no
     * swatch of its own.
     */
    Button btnDefaultTheme;

    TextView txvReview;
    TextView txvBackup;
    TextView txvGoogleBackup;
    TextView txvLicense;
    /**
     * The toolbar title. Its colour is black under the default theme's white toolbar and white
     * under every other theme, so it stays readable on coloured toolbars.
     */
    TextView txvToolbar;
    TextView txvBrisatecApp;

    Toolbar toolbar;

    /**
     * When on, the saved theme is THEME_DARK. The switch's listener is what writes that theme and
     * clears it again.
     */
    Switch swDarkMode;
    Switch swFolderName;

    Switch swVoice;

    RadioButton rbFontSizeSmall;
    RadioButton rbFontSizeNormal;
    RadioButton rbFontSizeLarge;

    RadioButton rbDateFormat1, rbDateFormat2, rbDateFormat3;

    RadioGroup rgFontSize, rgDateFormat;

    TextView txvPrivacy;

    ImageButton imgbBack;

    /**
     * Set by a theme button just before it turns the dark mode switch off. The switch listener
     * then skips that one callback and does not overwrite the chosen theme with THEME_DEFAULT. The
     * listener clears it again.
     */
    boolean isThemeButtonClick = false; // 보기 좋도록 Dark Mode Switch 표시 위한 변수

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Any exception from locking the screen to portrait is only logged, and the activity
        // carries on with whatever orientation it has.
        try {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch(Exception e) {
            Log.i("NotesApp", "e = " + e);
        }

        // 뒤로가기 이미지 버튼
        imgbBack = findViewById(R.id.imgbtn_setting_back);

        btn_theme1 = findViewById(R.id.btn_theme1);
        btn_theme2 = findViewById(R.id.btn_theme2);
        btn_theme3 = findViewById(R.id.btn_theme3);
        btn_theme4 = findViewById(R.id.btn_theme4);
        btn_theme5 = findViewById(R.id.btn_theme5);
        btnDefaultTheme = findViewById(R.id.btn_to_default);
        toolbar = findViewById(R.id.toolbar_setting);
        txvToolbar = findViewById(R.id.txv_toolbar_setting);
        txvReview = findViewById(R.id.txv_review);
        txvBackup = findViewById(R.id.txv_backup);
        txvGoogleBackup = findViewById(R.id.txv_google_backup);
        txvLicense = findViewById(R.id.txv_license);
        swVoice = findViewById(R.id.sw_voice_setting);

        txvBrisatecApp = findViewById(R.id.txv_brisatec_app);


        swFolderName = findViewById(R.id.sw_folder_name);

        swDarkMode = findViewById(R.id.sw_dark);
        rbFontSizeSmall = findViewById(R.id.rb_fontsize_small);
        rbFontSizeNormal = findViewById(R.id.rb_fontsize_normal);
        rbFontSizeLarge = findViewById(R.id.rb_fontsize_large);
        rgFontSize = findViewById(R.id.rg_font_size);

        rgDateFormat = findViewById(R.id.rg_date_format);
        rbDateFormat1 = findViewById(R.id.rb_date_format1);
        rbDateFormat2 = findViewById(R.id.rb_date_format2);
        rbDateFormat3 = findViewById(R.id.rb_date_format3);

        txvPrivacy = findViewById(R.id.txv_privacy);

        // init() must come after every findViewById above, because it reads and sets those views.
        // It must also come before any listener below is attached, so its setChecked calls fire no
        // callbacks and merely opening the screen rewrites no preference and sets no result. Moved
        // below the listeners, a saved THEME_DARK would pass through the dark mode listener and
        // report SETTING_THEME_CHANGED, and the restored font size button would report
        // FONTSIZE_CHANGED.
        init();

        txvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the policy page to whichever installed app handles web addresses, usually
                // a browser.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/notes/policy"));
                startActivity(intent);
            }
        });

        rgDateFormat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The date format is saved with commit(), which writes synchronously before
                // returning. The other settings here use apply(), which writes in the background.
                SharedPreferences pref = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                // A checkedId that matches none of the three buttons, such as the -1 a RadioGroup
                // passes when its check is cleared, saves nothing but still reaches the setResult
                // below.
                if(checkedId == R.id.rb_date_format1) {
                    editor.putInt(Define.SPF_DATE_FORMAT_KEY, Define.DATE_FORMAT1);
                    editor.commit();
                } else if (checkedId == R.id.rb_date_format2) {
                    editor.putInt(Define.SPF_DATE_FORMAT_KEY, Define.DATE_FORMAT2);
                    editor.commit();
                } else if (checkedId == R.id.rb_date_format3) {
                    editor.putInt(Define.SPF_DATE_FORMAT_KEY, Define.DATE_FORMAT3);
                    editor.commit();
                }

                Intent intentReceive = new Intent();
                intentReceive.putExtra("result", Define.FONTSIZE_CHANGED);
                // setResult replaces any earlier result, so the caller receives only the code of
                // the last change made here. For example, a theme change followed by a date
                // change returns FONTSIZE_CHANGED.
                setResult(RESULT_OK, intentReceive);
            }
        });

        rgFontSize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharedPreferences pref = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                if(checkedId == R.id.rb_fontsize_small) {
                    // init() treats a missing value as FONTSIZE_NORMAL.
                    editor.putInt("fontSize", Define.FONTSIZE_SMALL);
                    editor.apply();
                } else if(checkedId == R.id.rb_fontsize_normal) {
                    editor.putInt("fontSize", Define.FONTSIZE_NORMAL);
                    editor.apply();
                } else if(checkedId == R.id.rb_fontsize_large) {
                    editor.putInt("fontSize", Define.FONTSIZE_LARGE);
                    editor.apply();
                }

                // Set after every callback, whichever size branch ran, so the caller gets
                // FONTSIZE_CHANGED even for an unknown checkedId.
                Intent intentReceive = new Intent();
                intentReceive.putExtra("result", Define.FONTSIZE_CHANGED);
                setResult(RESULT_OK, intentReceive);
            }
        });

        btnDefaultTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeAllUnchecked(); // 테마선택 버튼들 체크표시 없애기
                saveSharedPreferences(Define.THEME_DEFAULT, "saveTheme"); // 기본 테마 저장

                changeCurrentPage(Define.THEME_DEFAULT); // 테마선택화면 테마 적용

                alertChangedTheme(); // 호출 화면 테마 전환을 위한 intent

                // 기본테마 선택 시 다크모드 스위치도 해제 (스위치 리스너는 동작하지 않도록 표시)
                if(swDarkMode.isChecked()) {
                    // The flag is set only while the switch is on, because only then does
                    // setChecked(false) change its state and fire the listener that clears the
                    // flag. Set while the switch is already off, the flag would stay true and
                    // swallow the user's next real dark mode toggle.
                    isThemeButtonClick = true;
                    swDarkMode.setChecked(false);
                }
            }
        });

        // Each theme button follows the same order: clear all check marks, mark itself, save its
        // code, recolour the toolbar, set SETTING_THEME_CHANGED, then turn dark mode off.
        btn_theme1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing has to come before marking this button. In the other order
                // themeAllUnchecked would also wipe this button's own check drawable.
                themeAllUnchecked(); // 테마선택 버튼들 체크표시 없애기
                btn_theme1.setBackgroundResource(R.drawable.theme1checked); // 해당 테마 체크 표시 추가

                // Written under "saveTheme", the key init() reads back the next time this screen
                // opens.
                saveSharedPreferences(Define.THEME1, "saveTheme"); // 선택한 테마 저장

                // Recolours only this screen's toolbar, here to theme1 with a white title. Other
                // screens learn of the change through the result set next.
                changeCurrentPage(Define.THEME1); // 테마선택화면 테마 적용

                alertChangedTheme(); // 호출 화면 테마 전환을 위한 intent

                if(swDarkMode.isChecked()) {
                    isThemeButtonClick = true;
                    // setChecked calls the switch listener synchronously, before this onClick
                    // returns, so the flag is consumed at once and cannot leak into a later
                    // toggle.
                    swDarkMode.setChecked(false);
                }
            }
        });

        // Identical to the theme 1 handler except for its drawable and the THEME2 code. The
        // handlers for themes 3 to 5 follow the same pattern, so a change to one usually belongs
        // in all five.
        btn_theme2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeAllUnchecked();
                btn_theme2.setBackgroundResource(R.drawable.theme2checked);

                saveSharedPreferences(Define.THEME2, "saveTheme");

                changeCurrentPage(Define.THEME2);

                alertChangedTheme();

                if(swDarkMode.isChecked()) {
                    isThemeButtonClick = true;
                    swDarkMode.setChecked(false);
                }
            }
        });

        btn_theme3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeAllUnchecked();
                btn_theme3.setBackgroundResource(R.drawable.theme3checked);

                saveSharedPreferences(Define.THEME3, "saveTheme");

                changeCurrentPage(Define.THEME3);

                alertChangedTheme();

                if(swDarkMode.isChecked()) {
                    isThemeButtonClick = true;
                    swDarkMode.setChecked(false);
                }
            }
        });

        btn_theme4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeAllUnchecked();
                btn_theme4.setBackgroundResource(R.drawable.theme4checked);

                saveSharedPreferences(Define.THEME4, "saveTheme");

                changeCurrentPage(Define.THEME4);

                alertChangedTheme();

                if(swDarkMode.isChecked()) {
                    isThemeButtonClick = true;
                    swDarkMode.setChecked(false);
                }
            }
        });

        btn_theme5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeAllUnchecked();
                btn_theme5.setBackgroundResource(R.drawable.theme5checked);

                saveSharedPreferences(Define.THEME5, "saveTheme");

                changeCurrentPage(Define.THEME5);

                alertChangedTheme();

                if(swDarkMode.isChecked()) {
                    isThemeButtonClick = true;
                    swDarkMode.setChecked(false);
                }
            }
        });

        txvGoogleBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), BackupGoogleActivityRestAPI.class);
                // Both backup screens use request code BACKUP, so onActivityResult handles their
                // results alike.
                startActivityForResult(intent, Define.BACKUP);
                // Called right after startActivity so these animations replace the system
                // transition for this launch. The ways back out of this screen use the mirrored
                // right-hand slides.
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        txvBrisatecApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the developer's listing in the app store through whichever app handles the
                // web address.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
                startActivity(intent);
            }
        });

        txvBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local backup screen. Its result comes back to onActivityResult under the
                // same BACKUP code as the cloud backup screen.
                Intent intent = new Intent(getApplicationContext(), BackupActivity.class);
                startActivityForResult(intent, Define.BACKUP);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        // 뒤로가기 이미지 버튼
        imgbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() followed by the right-hand slides makes the exit mirror the left-hand
                // slide used when screens are opened from here.
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        txvReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The running app's own package name builds both store addresses below, so the
                // review page is always this app's listing.
                String packageName= getPackageName();
                Log.i("NotesApp", "패키지 이름 = " + packageName);

                try {
                    // The market: scheme opens the store app directly. If no installed app handles
                    // that scheme, ActivityNotFoundException falls through to the web listing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });

        txvLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started without a request code, so the license screen cannot change the result
                // this screen returns.
                Intent intent = new Intent(getApplicationContext(), LicenseActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        // 다크모드 스위치 변화에 따라 테마와 테마버튼 체크 변화
        swDarkMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if(isThemeButtonClick) { // 기본 테마 버튼, 테마 버튼을 클릭시에는 스위치 리스너 동작 하지 않게 하기 위함. (UI가 클릭 버튼에서 순간적으로 변경 되었다가 다시 다크모드 해제되는 현상 보완을 위해)
                    // Cleared before returning, so only the single callback caused by a theme
                    // button is skipped and later user toggles are handled normally.
                    isThemeButtonClick = false;
                    return;
                }

                // Turning dark mode off always falls back to THEME_DEFAULT, not to the theme
                // chosen before dark mode.
                if(isChecked) { // 다크모드 켜기
                    // Both branches clear every swatch, because neither the dark theme nor the
                    // default theme has a swatch to mark.
                    themeAllUnchecked();
                    saveSharedPreferences(Define.THEME_DARK, "saveTheme");
                    changeCurrentPage(Define.THEME_DARK);
                    // The dark branch colours the toolbar dark with a white title. The off branch
                    // below goes through changeCurrentPage's white-toolbar path.
                    alertChangedTheme();
                } else { // 다크모드 끄기
                    themeAllUnchecked();
                    saveSharedPreferences(Define.THEME_DEFAULT, "saveTheme");
                    changeCurrentPage(Define.THEME_DEFAULT);
                    alertChangedTheme();
                }
            }
        });

        swVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPreferences pref = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);

                if(isChecked) {
                    Log.i("NotesApp", "voice ON");
                    SharedPreferences.Editor editor = pref.edit();
                    // init() treats a missing value as on.
                    editor.putInt("isVoice", Define.VOICE_ON);
                    editor.apply();
                } else {
                    Log.i("NotesApp", "voice OFF");
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("isVoice", Define.VOICE_OFF);
                    editor.apply();
                }

                // Reported on every toggle, even when the user switches back to the value already
                // stored, since nothing compares against the saved setting.
                Intent intentReceive = new Intent();
                intentReceive.putExtra("result", Define.SETTING_VOICE_CHANGED);
                setResult(RESULT_OK, intentReceive);
            }
        });

        swFolderName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPreferences pref = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);
                if(isChecked) {
                    SharedPreferences.Editor editor = pref.edit();
                    // A missing value counts as hidden.
                    editor.putInt("isFolderName", Define.FOLDER_NAME_SHOW);
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("isFolderName", Define.FOLDER_NAME_HIDDEN);
                    editor.apply();
                }

                // Like the voice switch, this reports a change on every flip, and its code
                // replaces any theme or font result set earlier in this visit.
                Intent intentReceive = new Intent();
                intentReceive.putExtra("result", Define.SETTING_FOLDER_NAME_CHANGED);
                setResult(RESULT_OK, intentReceive);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Handles system back the same way as the back image button, closing through finish()
        // without calling super, so both exits use the same right-hand slide.
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    /**
     * Shows no swatch as selected and leaves the dark mode switch alone. Callers then mark at most
     * one swatch themselves.
     */
    public void themeAllUnchecked() {
        btn_theme1.setBackgroundResource(R.drawable.theme1);
        btn_theme2.setBackgroundResource(R.drawable.theme2);
        btn_theme3.setBackgroundResource(R.drawable.theme3);
        btn_theme4.setBackgroundResource(R.drawable.theme4);
        btn_theme5.setBackgroundResource(R.drawable.theme5);
    }

    /**
     * Writes num under the key passed as theme in the Define.SPF_NAME preferences. Every caller
     * passes "saveTheme".
     */
    public void saveSharedPreferences(int num, String theme) {
        SharedPreferences pref = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(theme, num);
        editor.apply();
    }

    /**
     * THEME1 to THEME5 are the five theme buttons. THEME_DEFAULT hits the default branch and then
     * gets a white toolbar with a black title; every other code gets a white title. A code that is
     * none of the themes leaves the background as it was.
     */
    public void changeCurrentPage(int num) {
        switch (num) {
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
            case Define.THEME_DARK:
                toolbar.setBackgroundResource(R.color.dark);
                break;
            default:
                break;
        }
        // 기본 테마 선택시 현재페이지 테마 적용 변경
        if(num == Define.THEME_DEFAULT) {
            txvToolbar.setTextColor(Color.parseColor("#000000"));
            toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            txvToolbar.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * SETTING_THEME_CHANGED tells the caller the theme changed. It overwrites any earlier result.
     */
    public void alertChangedTheme() {
        Intent intentReceive = new Intent();
        intentReceive.putExtra("result", Define.SETTING_THEME_CHANGED);
        setResult(RESULT_OK, intentReceive);
    }

    /**
     * Fills every control from Define.SPF_NAME, using the same keys and default values the
     * listeners write. On a fresh install this gives the default theme, voice on, folder names
     * hidden, normal font size and DATE_FORMAT1.
     */
    public void init() {
        SharedPreferences pref;

        pref = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);
        // THEME_DEFAULT and any unknown code match no case, so no theme button is marked checked.
        int theme = pref.getInt("saveTheme", Define.THEME_DEFAULT); // default: 기본테마
        switch (theme) {
            case Define.THEME1:
                toolbar.setBackgroundResource(R.color.theme1);
                btn_theme1.setBackgroundResource(R.drawable.theme1checked);
                break;
            case Define.THEME2:
                toolbar.setBackgroundResource(R.color.theme2);
                btn_theme2.setBackgroundResource(R.drawable.theme2checked);
                break;
            case Define.THEME3:
                toolbar.setBackgroundResource(R.color.theme3);
                btn_theme3.setBackgroundResource(R.drawable.theme3checked);
                break;
            case Define.THEME4:
                toolbar.setBackgroundResource(R.color.theme4);
                btn_theme4.setBackgroundResource(R.drawable.theme4checked);
                break;
            case Define.THEME5:
                toolbar.setBackgroundResource(R.color.theme5);
                btn_theme5.setBackgroundResource(R.drawable.theme5checked);
                break;
            case Define.THEME_DARK:
                toolbar.setBackgroundResource(R.color.dark);
                // Checking the switch here runs no listener, because onCreate attaches the switch
                // listener only after init(). No swatch is marked for the dark theme.
                swDarkMode.setChecked(true);
                break;
            default:
                break;
        }
        // 기본 테마 선택시 현재페이지 테마 적용 변경
        if(theme == Define.THEME_DEFAULT) {
            txvToolbar.setTextColor(Color.parseColor("#000000"));
            toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            txvToolbar.setTextColor(Color.parseColor("#ffffff"));
        }
        
        // A missing value reads as VOICE_ON, the same default the voice listener's comment relies
        // on.
        int voiceMemo = pref.getInt("isVoice", Define.VOICE_ON); // default: 켬
        // Values other than VOICE_ON and VOICE_OFF leave the switch as the layout defines it.
        if(voiceMemo == Define.VOICE_ON) swVoice.setChecked(true);
        else if(voiceMemo == Define.VOICE_OFF) swVoice.setChecked(false);

        // 폴더명 보여주기 설정 조회
        int isFolderName = pref.getInt("isFolderName", Define.FOLDER_NAME_HIDDEN); // default: 끔
        if(isFolderName == Define.FOLDER_NAME_SHOW) swFolderName.setChecked(true);
        else if(isFolderName == Define.FOLDER_NAME_HIDDEN) swFolderName.setChecked(false);

        // 글꼴 크기 설정 적용
        int fontSize = pref.getInt("fontSize", Define.FONTSIZE_NORMAL);
        // Any other stored value leaves every font size button unchecked.
        switch (fontSize) {
            case Define.FONTSIZE_SMALL: // 작게
                rbFontSizeSmall.setChecked(true);
                break;
            case Define.FONTSIZE_NORMAL: // 보통
                rbFontSizeNormal.setChecked(true);
                break;
            case Define.FONTSIZE_LARGE: // 크게
                rbFontSizeLarge.setChecked(true);
                break;
        }

        // A missing value reads as DATE_FORMAT1, the same fallback Util.dateConvert uses, so the
        // checked button matches how dates are actually shown.
        int dateFormatValue = pref.getInt(Define.SPF_DATE_FORMAT_KEY, Define.DATE_FORMAT1);
        if(dateFormatValue == Define.DATE_FORMAT1) rbDateFormat1.setChecked(true);
        else if(dateFormatValue == Define.DATE_FORMAT2) rbDateFormat2.setChecked(true);
        else if(dateFormatValue == Define.DATE_FORMAT3) rbDateFormat3.setChecked(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed sub-screen leaves this screen's pending result unchanged.
        if(resultCode != RESULT_OK) {
            return;
        }
        if(requestCode == Define.BACKUP) {
            // A missing extra yields 0. Only BACKUP_CHANGED is forwarded; any other code leaves
            // the result already set here as it was.
            int backupResult = data.getIntExtra("result", 0);
            if(backupResult == Define.BACKUP_CHANGED) { // 백업 완료 결과를 호출 화면으로 전달
                Intent intentReceive = new Intent();
                intentReceive.putExtra("result", Define.BACKUP_CHANGED);
                // Replaces any theme or setting result set earlier in this visit, so after a
                // completed backup the caller sees only BACKUP_CHANGED.
                setResult(RESULT_OK, intentReceive);
            }
        }
    }
}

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

    Button btn_theme1;
    Button btn_theme2;
    Button btn_theme3;
    Button btn_theme4;
    Button btn_theme5;
    Button btnDefaultTheme;

    TextView txvReview;
    TextView txvBackup;
    TextView txvGoogleBackup;
    TextView txvLicense;
    TextView txvToolbar;
    TextView txvBrisatecApp;

    Toolbar toolbar;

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
     * then skips that one callback and does not overwrite the chosen theme with 59. The listener
     * clears it again.
     */
    boolean isThemeButtonClick = false; // 보기 좋도록 Dark Mode Switch 표시 위한 변수

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        try {
            // A failure to lock portrait is only logged, so the screen still opens.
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

        // init() runs before any listener is attached. Restoring the switches and radio buttons
        // from preferences therefore neither writes preferences back nor sets a result.
        init();

        txvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/notes/policy"));
                startActivity(intent);
            }
        });

        rgDateFormat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharedPreferences pref = getSharedPreferences("brisatec_notes", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                if(checkedId == R.id.rb_date_format1) {
                    editor.putInt(Define.SPF_DATA_FORMAT_KEY, Define.DATE_FORMAT1);
                    // commit() writes synchronously, unlike the apply() used for the other
                    // settings, so the new format is stored before the listener returns.
                    editor.commit();
                } else if (checkedId == R.id.rb_date_format2) {
                    editor.putInt(Define.SPF_DATA_FORMAT_KEY, Define.DATE_FORMAT2);
                    editor.commit();
                } else if (checkedId == R.id.rb_date_format3) {
                    editor.putInt(Define.SPF_DATA_FORMAT_KEY, Define.DATE_FORMAT3);
                    editor.commit();
                }

                Intent intentReceive = new Intent();
                intentReceive.putExtra("result", 63);
                // setResult replaces any earlier result, so the caller receives only the code of
                // the last change made here. For example, a theme change (11) followed by a date
                // change returns 63.
                setResult(RESULT_OK, intentReceive);
            }
        });

        rgFontSize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharedPreferences pref = getSharedPreferences("brisatec_notes",MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                if(checkedId == R.id.rb_fontsize_small) {
                    // Stored codes are 70 small, 71 normal and 72 large. init() treats a missing
                    // value as 71.
                    editor.putInt("fontSize", 70);
                    editor.apply();
                } else if(checkedId == R.id.rb_fontsize_normal) {
                    editor.putInt("fontSize", 71);
                    editor.apply();
                } else if(checkedId == R.id.rb_fontsize_large) {
                    editor.putInt("fontSize", 72);
                    editor.apply();
                }

                Intent intentReceive = new Intent();
                intentReceive.putExtra("result", 63);
                setResult(RESULT_OK, intentReceive);
            }
        });

        btnDefaultTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeAllUnchecked(); // 테마선택 버튼들 체크표시 없애기
                saveSharedPreferences(59, "saveTheme"); // 기본 테마 저장

                changeCurrentPage(59); // 테마선택화면 테마 적용

                alertChangedTheme(); // 호출 화면 테마 전환을 위한 intent

                // 기본테마 선택 시 다크모드 스위치도 해제 (스위치 리스너는 동작하지 않도록 표시)
                if(swDarkMode.isChecked()) {
                    // The flag is raised only when the switch is on. setChecked(false) on an
                    // unchecked switch fires no callback, so a flag raised then would swallow the
                    // user's next toggle.
                    isThemeButtonClick = true;
                    swDarkMode.setChecked(false);
                }
            }
        });

        // Each theme button follows the same order: clear all check marks, mark itself, save its
        // code, recolour the toolbar, set result 11, then turn dark mode off.
        btn_theme1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeAllUnchecked(); // 테마선택 버튼들 체크표시 없애기
                btn_theme1.setBackgroundResource(R.drawable.theme1checked); // 해당 테마 체크 표시 추가

                saveSharedPreferences(51, "saveTheme"); // 선택한 테마 저장

                changeCurrentPage(51); // 테마선택화면 테마 적용

                alertChangedTheme(); // 호출 화면 테마 전환을 위한 intent

                // Same rule as the default theme button: raise the flag only if the switch will
                // actually change.
                if(swDarkMode.isChecked()) {
                    isThemeButtonClick = true;
                    swDarkMode.setChecked(false);
                }
            }
        });

        btn_theme2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeAllUnchecked();
                btn_theme2.setBackgroundResource(R.drawable.theme2checked);

                saveSharedPreferences(52, "saveTheme");

                changeCurrentPage(52);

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

                saveSharedPreferences(53, "saveTheme");

                changeCurrentPage(53);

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

                saveSharedPreferences(54, "saveTheme");

                changeCurrentPage(54);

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

                saveSharedPreferences(55, "saveTheme");

                changeCurrentPage(55);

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
                // Both backup screens use request code 6, so onActivityResult handles their
                // results alike.
                startActivityForResult(intent, 6);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        txvBrisatecApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
                startActivity(intent);
            }
        });

        txvBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), BackupActivity.class);
                startActivityForResult(intent, 6);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        // 뒤로가기 이미지 버튼
        imgbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called after finish() so the slide-right animation replaces the default exit
                // transition. onBackPressed does the same.
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        txvReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String packageName= getPackageName();
                Log.i("NotesApp", "패키지 이름 = " + packageName);

                try {
                    // The market scheme opens the store app. When no activity handles it, the web
                    // page for the same package is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });

        txvLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                    isThemeButtonClick = false;
                    return;
                }

                // Turning dark mode off always falls back to the default theme 59, not to the
                // theme chosen before dark mode.
                if(isChecked) { // 다크모드 켜기
                    themeAllUnchecked();
                    saveSharedPreferences(56, "saveTheme");
                    changeCurrentPage(56);
                    alertChangedTheme();
                } else { // 다크모드 끄기
                    themeAllUnchecked();
                    saveSharedPreferences(59, "saveTheme");
                    changeCurrentPage(59);
                    alertChangedTheme();
                }
            }
        });

        swVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPreferences pref = getSharedPreferences("brisatec_notes",MODE_PRIVATE);

                if(isChecked) {
                    Log.i("NotesApp", "voice ON");
                    SharedPreferences.Editor editor = pref.edit();
                    // 32 means on and 33 off. init() treats a missing value as on.
                    editor.putInt("isVoice", 32);
                    editor.apply();
                } else {
                    Log.i("NotesApp", "voice OFF");
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("isVoice", 33);
                    editor.apply();
                }

                Intent intentReceive = new Intent();
                // Result 13 reports a voice setting change.
                intentReceive.putExtra("result", 13);
                setResult(RESULT_OK, intentReceive);
            }
        });

        swFolderName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPreferences pref = getSharedPreferences("brisatec_notes",MODE_PRIVATE);
                if(isChecked) {
                    SharedPreferences.Editor editor = pref.edit();
                    // 34 shows folder names and 35 hides them. A missing value counts as hidden.
                    editor.putInt("isFolderName", 34);
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("isFolderName", 35);
                    editor.apply();
                }

                Intent intentReceive = new Intent();
                // Result 15 reports a folder name setting change.
                intentReceive.putExtra("result", 15);
                setResult(RESULT_OK, intentReceive);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    /**
     * Resets all five theme buttons to their unchecked drawables. Callers then mark at most one as
     * checked; the default theme and dark mode mark none.
     */
    public void themeAllUnchecked() {
        btn_theme1.setBackgroundResource(R.drawable.theme1);
        btn_theme2.setBackgroundResource(R.drawable.theme2);
        btn_theme3.setBackgroundResource(R.drawable.theme3);
        btn_theme4.setBackgroundResource(R.drawable.theme4);
        btn_theme5.setBackgroundResource(R.drawable.theme5);
    }

    /**
     * Writes num under the key passed as theme in the "brisatec_notes" preferences. Every caller
     * passes "saveTheme".
     */
    public void saveSharedPreferences(int num, String theme) {
        SharedPreferences pref = getSharedPreferences("brisatec_notes",MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(theme, num);
        editor.apply();
    }

    /**
     * Codes 51 to 55 are the five theme buttons, 56 is dark mode and 59 is the default theme. 59
     * hits the default branch and then gets a white toolbar with a black title; every other code
     * gets a white title. A code outside 51 to 56 and 59 leaves the background as it was.
     */
    public void changeCurrentPage(int num) {
        switch (num) {
            case 51:
                toolbar.setBackgroundResource(R.color.theme1);
                break;
            case 52:
                toolbar.setBackgroundResource(R.color.theme2);
                break;
            case 53:
                toolbar.setBackgroundResource(R.color.theme3);
                break;
            case 54:
                toolbar.setBackgroundResource(R.color.theme4);
                break;
            case 55:
                toolbar.setBackgroundResource(R.color.theme5);
                break;
            case 56:
                toolbar.setBackgroundResource(R.color.dark);
                break;
            default:
                break;
        }
        // 기본 테마 선택시 현재페이지 테마 적용 변경
        if(num == 59) {
            txvToolbar.setTextColor(Color.parseColor("#000000"));
            toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            txvToolbar.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Result 11 tells the caller the theme changed. It overwrites any earlier result.
     */
    public void alertChangedTheme() {
        Intent intentReceive = new Intent();
        intentReceive.putExtra("result", 11);
        setResult(RESULT_OK, intentReceive);
    }

    public void init() {
        SharedPreferences pref;

        pref = getSharedPreferences("brisatec_notes",MODE_PRIVATE);
        // 59 and any unknown code match no case, so no theme button is marked checked.
        int theme = pref.getInt("saveTheme", 59); // default: 59(기본테마)
        switch (theme) {
            case 51:
                toolbar.setBackgroundResource(R.color.theme1);
                btn_theme1.setBackgroundResource(R.drawable.theme1checked);
                break;
            case 52:
                toolbar.setBackgroundResource(R.color.theme2);
                btn_theme2.setBackgroundResource(R.drawable.theme2checked);
                break;
            case 53:
                toolbar.setBackgroundResource(R.color.theme3);
                btn_theme3.setBackgroundResource(R.drawable.theme3checked);
                break;
            case 54:
                toolbar.setBackgroundResource(R.color.theme4);
                btn_theme4.setBackgroundResource(R.drawable.theme4checked);
                break;
            case 55:
                toolbar.setBackgroundResource(R.color.theme5);
                btn_theme5.setBackgroundResource(R.drawable.theme5checked);
                break;
            case 56:
                toolbar.setBackgroundResource(R.color.dark);
                // The switch listener is not attached yet, so this only shows the state and saves
                // nothing.
                swDarkMode.setChecked(true);
                break;
            default:
                break;
        }
        // 기본 테마 선택시 현재페이지 테마 적용 변경
        if(theme == 59) {
            txvToolbar.setTextColor(Color.parseColor("#000000"));
            toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            txvToolbar.setTextColor(Color.parseColor("#ffffff"));
        }
        
        int value = pref.getInt("isVoice", 32); // default: 32(켬)
        // Values other than 32 and 33 leave the switch as the layout defines it.
        if(value == 32) swVoice.setChecked(true);
        else if(value == 33) swVoice.setChecked(false);

        // 폴더명 보여주기 설정 조회
        int value2 = pref.getInt("isFolderName", 35); // default: 35(끔)
        if(value2 == 34) swFolderName.setChecked(true);
        else if(value2 == 35) swFolderName.setChecked(false);

        // 글꼴 크기 설정 적용
        int fontSize = pref.getInt("fontSize", 71);
        // A stored value other than 70, 71 or 72 leaves every font size button unchecked.
        switch (fontSize) {
            case 70: // 작게
                rbFontSizeSmall.setChecked(true);
                break;
            case 71: // 보통
                rbFontSizeNormal.setChecked(true);
                break;
            case 72: // 크게
                rbFontSizeLarge.setChecked(true);
                break;
        }

        int dateFormatValue = pref.getInt(Define.SPF_DATA_FORMAT_KEY, Define.DATE_FORMAT1);
        // A stored value matching none of the three formats leaves every date format button
        // unchecked.
        if(dateFormatValue == Define.DATE_FORMAT1) rbDateFormat1.setChecked(true);
        else if(dateFormatValue == Define.DATE_FORMAT2) rbDateFormat2.setChecked(true);
        else if(dateFormatValue == Define.DATE_FORMAT3) rbDateFormat3.setChecked(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are forwarded. Otherwise the result set earlier on this screen stays.
        if(resultCode != RESULT_OK) {
            return;
        }
        if(requestCode == 6) {
            // Any other code, including a missing extra read as 0, leaves the earlier result
            // unchanged.
            int converResult = data.getIntExtra("result", 0);
            if(converResult == 150) { // 백업 완료 결과를 호출 화면으로 전달
                Intent intentReceive = new Intent();
                intentReceive.putExtra("result", 150);
                setResult(RESULT_OK, intentReceive);
            }
        }
    }
}

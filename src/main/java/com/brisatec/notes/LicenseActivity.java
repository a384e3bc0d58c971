/*
 * Shows the license screen in portrait and tints its toolbar from the saved theme. It leaves with
 * a right slide, the opposite direction of the folder screen's exit.
 */
package com.brisatec.notes;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class LicenseActivity extends AppCompatActivity{
  Toolbar toolbar;
  TextView txvToolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //세로 고정
        }catch (Exception e){
        }

        toolbar = findViewById(R.id.toolbar_license);
        txvToolbar = findViewById(R.id.txv_toolbar_license);

        // Called after both views are found, because init recolors them.
        init();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the transition is overridden
        // afterwards so the right-slide animation applies to this exit.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    /**
     * Unlike FolderActivity, THEME_DARK falls to default here. The toolbar keeps its layout
     * background and only the text turns white. THEME_DEFAULT applies when no theme is saved.
     */
    public void init(){
        SharedPreferences sp = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);
        // With no theme saved, THEME_DEFAULT applies, which gives black text on a white toolbar.
        int noteTheme = sp.getInt("saveTheme", Define.THEME_DEFAULT);

        //테마에 따라 화면색상 변경
        switch (noteTheme){
            case Define.THEME1: //테마1
                toolbar.setBackgroundResource(R.color.theme1);
                break;
            case Define.THEME2: //테마2
                toolbar.setBackgroundResource(R.color.theme2);
                break;
            case Define.THEME3: //테마3
                toolbar.setBackgroundResource(R.color.theme3);
                break;
            case Define.THEME4: //테마4
                toolbar.setBackgroundResource(R.color.theme4);
                break;
            case Define.THEME5: //테마5
                toolbar.setBackgroundResource(R.color.theme5);
                break;

            default:
                break;
        }

        //기본 그레이 테마일때
        if(noteTheme == Define.THEME_DEFAULT) {
            txvToolbar.setTextColor(Color.parseColor("#000000"));
            toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            // Every non-default code gets white text, including codes that match no case and keep
            // the toolbar background from the layout.
            txvToolbar.setTextColor(Color.parseColor("#ffffff"));
        }
    }
}

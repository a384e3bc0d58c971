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

        init();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the override then plays the
        // slide-right transition.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    /**
     * Unlike FolderActivity, theme 56 falls to default here. The toolbar keeps its layout
     * background and only the text turns white. 59 applies when no theme is saved.
     */
    public void init(){
        SharedPreferences sp = getSharedPreferences("brisatec_notes", 0);
        int noteTheme = sp.getInt("saveTheme", 59);

        //테마에 따라 화면색상 변경
        switch (noteTheme){
            case 51: //테마1
                toolbar.setBackgroundResource(R.color.theme1);
                break;
            case 52: //테마2
                toolbar.setBackgroundResource(R.color.theme2);
                break;
            case 53: //테마3
                toolbar.setBackgroundResource(R.color.theme3);
                break;
            case 54: //테마4
                toolbar.setBackgroundResource(R.color.theme4);
                break;
            case 55: //테마5
                toolbar.setBackgroundResource(R.color.theme5);
                break;

            default:
                break;
        }

        //기본 그레이 테마일때
        if(noteTheme == 59) {
            txvToolbar.setTextColor(Color.parseColor("#000000"));
            toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            txvToolbar.setTextColor(Color.parseColor("#ffffff"));
        }
    }
}

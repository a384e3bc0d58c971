/*
 * Edits one note in a single text field, either a new note or an existing one passed in through
 * the launching Intent's "addMemoFlag", "_id" and "contents" extras. onCreate finds the views and
 * applies the theme, loads a banner ad, opens a writable database and wires the toolbar buttons.
 * Leaving through back, the home button or its label runs onBackPressed, which builds a title and
 * preview from the text and then inserts or updates the row. The delete button removes the row
 * directly instead. Both paths set a result for the caller and finish, and onDestroy then closes
 * the helper that owns db.
 */
package com.brisatec.notes;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.StringTokenizer;

public class Contents extends AppCompatActivity {
    MySQLiteOpenHelper helper;
    SQLiteDatabase db;
    Cursor cursor;
    Toolbar toolbar;

    EditText edtMemoBody; //메모 제목, 내용
    /**
     * memoFlag picks between adding a note (Define.ADD_MEMO) and editing the row whose id is held
     * in viewModeID.
     */
    int memoFlag = 0, viewModeID;
    ImageButton imgbtnPaste, imgbtnDelete, imgbtnHome, imgbtnShare;
    TextView txvHome, txvToolbar;
    /**
     * dateTime is taken once in onCreate and is used only as the timestamp of an inserted note.
     */
    String dateTime = "", dbData;
    RelativeLayout llMain;
    /**
     * isClick and moveCount hold the tap-detection state that onTouchEvent keeps between touch
     * events.
     */
    boolean isClick = false;
    int moveCount = 0;

    private AdView mAdView;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contents);

        edtMemoBody = findViewById(R.id.edt_content);
        toolbar = findViewById(R.id.toolbar_content);
        imgbtnHome = findViewById(R.id.imgbtn_home);
        txvHome = findViewById(R.id.txv_home);
        imgbtnPaste = findViewById(R.id.imgbtn_paste);
        imgbtnDelete = findViewById(R.id.imgbtn_delete);
        imgbtnShare = findViewById(R.id.imgbtn_share);
        llMain = findViewById(R.id.ll);

        Intent intent = getIntent();
        // A missing extra gives 0, which is not ADD_MEMO, so the screen falls into the view/edit
        // branch.
        memoFlag = intent.getIntExtra("addMemoFlag", 0);

        //--- 배너 광고 ---//
        MobileAds.initialize(Contents.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adContainerView = findViewById(R.id.ad_view_container);

        // Create an ad view and put it inside the container.
        mAdView = new AdView(Contents.this);
        mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));    // 실제 광고
        adContainerView.addView(mAdView);
        // loadBanner runs after the view has its ad unit id and sits in its container, so the size
        // and request apply to an attached view.
        loadBanner();
        //--- 배너 광고 끝 ---//


        init();

        if(memoFlag == Define.ADD_MEMO) {   //신규 메모 추가 모드
            edtMemoBody.setText("");
            edtMemoBody.requestFocus();
        } else {    //내용 보기 모드
            // A missing "_id" gives 0, so a later delete or update then targets the row with id 0.
            viewModeID = intent.getIntExtra("_id", 0);
            String memoBody = intent.getStringExtra("contents");
            edtMemoBody.setText(memoBody);
            Log.i("sinwhod", "내용 = " + memoBody);
        }

        setSupportActionBar(toolbar);
        // getSupportActionBar is set by the call just before, so it is non-null here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);  //기본 title을 안보이게

        // Uses the same file name and version 1 as DBMS. The connection stays open until
        // onDestroy.
        helper = new MySQLiteOpenHelper(this, "notes.db", null, 1);
        try {
            db = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        // Captured when the screen opens, so a new note is stamped with its opening time rather
        // than its save time.
        dateTime = Util.getTime();

        edtMemoBody.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        imgbtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the current editor text, so unsaved edits are included even though
                // nothing is written to the database here.
                String sharedMemo = edtMemoBody.getText().toString();
                Log.i("sinwhod", "toolbar menu1");

                Intent msg = new Intent(Intent.ACTION_SEND);
                msg.setType("text/plain");
                msg.putExtra(Intent.EXTRA_TEXT, sharedMemo);
                startActivity(Intent.createChooser(msg, "SHARE"));
            }
        });

        imgbtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In add mode no row exists yet, so the button only closes the screen with no
                // result set. In both modes this bypasses onBackPressed, so the typed text is
                // never saved.
                if(memoFlag != Define.ADD_MEMO) {
                    String deleteMemo = "DELETE FROM "+Define.DBNAME+" WHERE _id = "+viewModeID+";";
                    db.execSQL(deleteMemo);

                    //리스트, 그리드뷰에 변경된 데이터를 다시 리로딩하기 위해 정보전달을 준비함
                    Intent resultIntent = new Intent();
                    // The caller reads the "result" extra to know that it must reload its list or
                    // grid.
                    resultIntent.putExtra("result", Define.DELETE_CHANGED);
                    setResult(RESULT_OK, resultIntent);
                }

                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

            }
        });

        imgbtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home goes through onBackPressed so that leaving this way also saves the note.
                onBackPressed();

            }
        });

        txvHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        imgbtnPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    Log.i("sinwhod", "clipboard brisatec");

                    ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);

                    String pasteData = "";

                    // All three empty cases show the same empty-clipboard toast and leave the text
                    // untouched: no primary clip, a null clip, or a clip with zero items.
                    if (clipboard.hasPrimaryClip()) {
                        Log.i("sinwhod", "clipboard brisatec1");

                        ClipData clipData = clipboard.getPrimaryClip();
                        if (clipData == null) {
                            Toast.makeText(getApplicationContext(), getString(R.string.empty_clipboard), Toast.LENGTH_SHORT).show();
                            return;
                        } else if (clipData.getItemCount() == 0){
                            Toast.makeText(getApplicationContext(), getString(R.string.empty_clipboard), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // Only the first clip item is used, and it is appended on a new line
                            // after the existing text. If that item has no text, the exception is
                            // caught below before anything is appended.
                            pasteData = clipData.getItemAt(0).getText().toString();
                            edtMemoBody.append("\n" + pasteData);
                            Log.i("sinwhod", "clipboard  = " + pasteData);
                        }

                    } else {
                        Log.i("sinwhod", "clipboard brisatec3");
                        Toast.makeText(getApplicationContext(), getString(R.string.empty_clipboard), Toast.LENGTH_SHORT).show();
                        return;
                    }

                

                } catch (Exception e) {
                    // Any failure in the paste path is only logged, and the memo text stays as it
                    // was.
                    Log.i("sinwhod", "e = " + e);

                }
            }
        });
        
    }


    /**
     * Receives touches that no child view consumed. A down, followed by fewer than 10 move events,
     * followed by an up counts as a tap. A tap focuses the editor, puts the cursor at the end and
     * toggles the soft keyboard. Every event is reported as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                isClick = true;
                moveCount = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                moveCount++;
                // The tenth move event cancels the tap. isClick then stays false until the next
                // ACTION_DOWN, however many more moves follow.
                if (moveCount >= 10) {
                    isClick = false;
                    moveCount = 0;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (isClick) {
                    moveCount = 0;
                    edtMemoBody.requestFocus();
                    edtMemoBody.setSelection(edtMemoBody.getText().length());
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                 }
                break;
        }
        return true;
    }


    @Override
    public void onBackPressed() {

        // An empty body finishes without saving and without setting a result. For an existing
        // note, the stored row is left as it was rather than cleared.
        if(TextUtils.isEmpty(edtMemoBody.getText().toString())) {
            Log.i("sinwhod", "isEmpty = true");
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            return;
        } else {
            Log.i("sinwhod", "isEmpty??");
        }

        String title = "";
        String preview = "";

        boolean isTitleEmpty = false;
        // This is true only when the body consists of spaces alone. For example, "   " passes the
        // empty check above but is still saved under the no-name title. Newlines are not removed,
        // so "  \n  " does not count.
        isTitleEmpty = edtMemoBody.getText().toString().replace(" ", "").equals("");

        String sentence = edtMemoBody.getText().toString();
        // StringTokenizer skips empty tokens, so the title is the first non-empty line and the
        // preview is the second. For example, "\n\nShop\nmilk\neggs" gives title "Shop" and
        // preview "milk". Lines after the second are only counted.
        StringTokenizer st = new StringTokenizer(sentence, "\n");

        int i=0;
        String check = null;

        while (st.hasMoreTokens()) {
            check = st.nextToken();
            if (i == 0)
                title = check;
            else if (i == 1)
                preview = check;
            i++;
        }

        // The check is >=, so a title exactly at the limit is also cut. With a limit of 20, a
        // 20-character or 25-character line both become their first 20 characters plus "...".
        if (title.equals("") || isTitleEmpty) {
            title = getString(R.string.noname);
        } else if (title.length() >= Integer.parseInt(getString(R.string.title_max_len))) {
            title = title.substring(0, Integer.parseInt(getString(R.string.title_max_len)))+"...";
        }


        // With only one line the preview falls back to the no-content string. A whitespace-only
        // second line trims to "" and is stored empty. With a limit of 30, a 40-character line
        // becomes its first 30 trimmed characters plus "...".
        if(preview.equals(""))
            preview = getString(R.string.noname_content);
        else if(preview.trim().length() < Integer.parseInt(getString(R.string.contents_max_len)))
            preview = preview.trim();
        else
            preview = preview.trim().substring(0, Integer.parseInt(getString(R.string.contents_max_len)))+"...";




        Intent intent = new Intent();
        // RESULT_OK is set before branching, so both insert and update report success. Only an
        // insert adds the ADD_CONTENT extra.
        setResult(RESULT_OK, intent);

        if(memoFlag == Define.ADD_MEMO) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", title);
            // An insert uses the time the screen opened, while an update below stamps the save
            // time.
            contentValues.put("datetime", dateTime);
            contentValues.put("contents_preview", preview);
            contentValues.put("contents", edtMemoBody.getText().toString());
            // The folder comes from preferences at save time, so an edited note is also moved into
            // whatever folder is current.
            contentValues.put("folder", readCurrentFolder());

            db.insert(Define.DBNAME, null, contentValues);


            intent.putExtra("result", Define.ADD_CONTENT);

        } else {
            String updateContents = edtMemoBody.getText().toString();

            ContentValues contentValues = new ContentValues();
            contentValues.put("title", title);
            contentValues.put("datetime", Util.getTime());
            contentValues.put("contents_preview", preview);
            contentValues.put("contents", updateContents);
            contentValues.put("folder", readCurrentFolder());
            db.update(Define.DBNAME, contentValues, "_id = '" + viewModeID + "'", null);

        }

        // Raises the shared static refresh flag before the screen closes.
        Define.addRefreshData = 1;
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every save and delete ran before finish, so the connection can go
        helper.close();
    }

    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The adaptive size must be set on the view before loadAd is called.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        mAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The width is converted from pixels to dp. For example, 1080 px at density 3.0 gives 360
        // dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Reads "saveTheme" and "fontSize" from the app preferences and recolours and resizes the
     * views that onCreate found. It must therefore run after those views are assigned.
     */
    public void init() {
        SharedPreferences sharedPreferences = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);
        int saveTheme = sharedPreferences.getInt("saveTheme", Define.THEME_DEFAULT);

        // THEME_DEFAULT has no case here and is handled by the branch below. A stored value
        // matching no constant leaves the toolbar colour from the layout.
        switch (saveTheme) {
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
        }

        // The default theme uses a white toolbar with tinted icons and black text. The dark theme
        // uses white text and a white home icon on a dark background. Every other theme clears the
        // icon tints and keeps black body text.
        if(saveTheme == Define.THEME_DEFAULT) {
            imgbtnPaste.setColorFilter(ContextCompat.getColor(this, R.color.theme10));
            imgbtnShare.setColorFilter(ContextCompat.getColor(this, R.color.theme10));
            imgbtnDelete.setColorFilter(ContextCompat.getColor(this, R.color.theme10));
            txvHome.setTextColor(Color.parseColor("#000000"));
            toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
            llMain.setBackgroundColor(Color.parseColor("#fafafa"));
            edtMemoBody.setTextColor(Color.parseColor("#000000"));
            imgbtnHome.clearColorFilter();
        } else if(saveTheme == Define.THEME_DARK) {
            toolbar.setBackgroundResource(R.color.dark);
            txvHome.setTextColor(Color.parseColor("#ffffff"));
            imgbtnPaste.clearColorFilter();
            imgbtnShare.clearColorFilter();
            imgbtnDelete.clearColorFilter();
            llMain.setBackgroundColor(Color.parseColor("#171717"));
            edtMemoBody.setTextColor(Color.parseColor("#ffffff"));
            imgbtnHome.setColorFilter(Color.parseColor("#ffffff"));
        } else {
            imgbtnPaste.clearColorFilter();
            imgbtnShare.clearColorFilter();
            imgbtnDelete.clearColorFilter();
            imgbtnHome.clearColorFilter();
            txvHome.setTextColor(Color.parseColor("#ffffff"));
            llMain.setBackgroundColor(Color.parseColor("#fafafa"));
            edtMemoBody.setTextColor(Color.parseColor("#000000"));
        }

        //글자크기 변경
        int fontSize = sharedPreferences.getInt("fontSize", Define.FONTSIZE_NORMAL);
        // Only these three stored ids change the size. Any other value keeps the size from the
        // layout.
        if(fontSize == Define.FONTSIZE_SMALL) {
            edtMemoBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, Define.FONTSIZE_SMALL_SP);
        } else if(fontSize == Define.FONTSIZE_NORMAL) {
            edtMemoBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, Define.FONTSIZE_NORMAL_SP);
        } else if(fontSize == Define.FONTSIZE_LARGE) {
            edtMemoBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, Define.FONTSIZE_LARGE_SP);
        }

    }

    /**
     * Returns the "currentFolder" preference, or Define.DEFAULT_FOLDER if it was never saved.
     */
    public String readCurrentFolder(){
        SharedPreferences sharedPreferences = getSharedPreferences(Define.SPF_NAME, Context.MODE_PRIVATE);
        String currentFolder = sharedPreferences.getString("currentFolder", Define.DEFAULT_FOLDER);

        Log.i("sinwhod", "read currentfolder = " + currentFolder);

        return currentFolder;
    }


}

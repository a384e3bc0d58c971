/*
 * Shows the folder list, lets the user open, create and rename folders, and reports changes to the
 * calling screen through the activity result. The whole folder list is one string, with entries
 * joined by ",;'" and default_folder first, stored in the title column of the first row the notes
 * query returns. folders and folderDbId keep that string and its row id between calls.
 * loadFolderData reads the string, loadWriteCount counts notes per folder from each note's folder
 * column, and mDataset is rebuilt for the adapter. Create and rename share one dialog whose mode
 * picks the branch; each branch writes through folderUpdate, sets a result and reloads.
 */
package com.brisatec.notes;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.notes.helper.OnStartDragListener;
import com.brisatec.notes.helper.SimpleItemTouchHelperCallbackFolder;

import java.util.ArrayList;

public class FolderActivity extends AppCompatActivity implements OnStartDragListener{
    /**
     * Static, so it outlives this instance; while true, back is refused, and onStop resets the
     * saved folder to default_folder and clears it.
     */
    static boolean isFolderDeleted = false;
    static boolean isFolderDataChanged = false;
    /**
     * folders holds the joined folder list as read from the database; modifyFolderName supplies
     * the new name in the rename branch.
     */
    static String folders, modifyFolderName = "";
    /**
     * _id of the row whose title holds the folder list; folderUpdate writes only to this row.
     */
    static int folderDbId;
    RelativeLayout llMain;
    Button btnCreateFolder;
    Toolbar toolbar;
    TextView txvToolbar;
    ImageButton ibtnBack;
    GlobalVar gv;
    RecyclerView mRecyclerView;
    RecyclerListAdapterFolder adapter;
    ArrayList<CustomView> mDataset;
    CreateFolderDialog createFolderDialog;
    /**
     * Note counts indexed in the same order as the split folder list, so entry i belongs to folder
     * i.
     */
    int[] folderWriteNumber;
    public MySQLiteOpenHelper helper;
    public SQLiteDatabase db;
    public Cursor cursor;
    Vibrator vibrator;
    ItemTouchHelper mItemTouchHelper;
    /**
     * Set on long click and read by the rename callback: the name being replaced and its list
     * position.
     */
    String oldFolderName = "";
    int modifyPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);

        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //세로 고정
        }catch (Exception e){
        }
        llMain = findViewById(R.id.ll_main);
        btnCreateFolder = findViewById(R.id.btn_create_folder);
        ibtnBack = findViewById(R.id.imgbtn_folder_back);
        toolbar = findViewById(R.id.toolbar_folder);
        txvToolbar = findViewById(R.id.txv_toolbar_folder);
        gv = (GlobalVar)getApplication();

        //리사이클러뷰 관련
        mRecyclerView = findViewById(R.id.rcv_folder);
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // specify an adapter
        mDataset = new ArrayList<>();
        // The activity is passed as the drag listener so that adapter handles can reach
        // onStartDrag.
        adapter = new RecyclerListAdapterFolder(FolderActivity.this, this, mDataset);
        mRecyclerView.setAdapter(adapter);

        //드레그 앤 드롭
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallbackFolder(FolderActivity.this, adapter, mDataset);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        //진동
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        //SQLite 초기화
        helper  = new MySQLiteOpenHelper(this, "notes.db", null, 1);

        // The helper names its table after the file name up to the dot, so "notes.db" gives the
        // notes table that every query here uses.
        try {
            db = helper.getWritableDatabase();
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }

        // init must run after the views are found because it recolors them; loadFolderData needs
        // the adapter and db already set.
        init();
        loadFolderData();

        dbLogDisplay();

        adapter.notifyDataSetChanged();

        //폴더 생성 다이얼로그
        createFolderDialog = new CreateFolderDialog(this);
        createFolderDialog.setCanceledOnTouchOutside(false);

        //폴더 dialog에서 확인 버튼을 눌렀을 때의 리스너
        createFolderDialog.setDataPassListener(new DataPassListener() {
            @Override
            public void onPositiveClicked(String text, int mode) {
                // FOLDER_ADD creates a folder; any other mode renames the one at modifyPosition.
                Log.i("notesd", "onPositiveClicked = " + text);
                //mode가 FOLDER_ADD일 때는 만들기, 그 외에는 이름바꾸기

                if(mode == Define.FOLDER_ADD) { //폴더 만들기
                    // Example: "default_folder,;'Work" plus "Home" becomes
                    // "default_folder,;'Work,;'Home", which folderUpdate then writes back to the
                    // list row.
                    folders = folders + ",;'" + text;
                    folderUpdate(folders);

                    Log.i("notesd", "folder1 = " + folders);
                    // The list is reread from the database rather than patched in memory, so rows
                    // and counts reflect what was stored.
                    loadFolderData();
                    alertChangeData();

                } else { //폴더 이름바꾸기
                    Log.i("notesd", "position = " + modifyPosition);
                    // Example: with "default_folder,;'Work,;'Home", modifyPosition 1 and
                    // modifyFolderName "Job", the list is rebuilt as
                    // "default_folder,;'Job,;'Home". Index 0 is written as the literal
                    // default_folder. The new name is taken from modifyFolderName, not from text.
                    String[] folder = folders.split(",;'");

                    // folders is reassigned inside the loop, but the entries are read from the
                    // folder array that was split before it, so rebuilding does not read the
                    // half-built string.
                    for(int i=0;i<folder.length;i++){
                        if(i == 0){ //0일때는 기본 창이기 때문에 ",;' 이것 안됨
                            folders = "default_folder";
                        } else if(i == modifyPosition) {
                            Log.i("notesd", "modiftname = " + modifyFolderName);
                            folders = folders + ",;'" + modifyFolderName;
                        } else {
                            folders = folders + ",;'" + folder[i];
                        }
                    }

                    Log.i("notesd", "folder2 = " + folders);
                    folderUpdate(folders);

                    //folder가 oldFolderName와 같으면 -> 현재 모든 노트들을 읽고있음
                    cursor = db.rawQuery("SELECT folder, _id FROM notes", null);
                    // Notes move one row at a time: each note whose folder equals oldFolderName is
                    // updated by _id. The same ContentValues is reused because its single key only
                    // ever gets the same value.
                    ContentValues updateValues = new ContentValues();

                    try {
                        String noteFolder; // 현재 메모의 폴더명을 임시 저장
                        int dbId; // 현재 메모의 ID를 임시 저장
                        while (cursor.moveToNext()) {
                            noteFolder = cursor.getString(0);
                            dbId  = cursor.getInt(1);

                            // A null folder would throw on equals, so rows without a folder are
                            // skipped.
                            if(noteFolder == null) {
                                continue;
                            }
                            Log.i("notesd", "folder = " + noteFolder + ", oldFolder = " + oldFolderName);
                            if(noteFolder.equals(oldFolderName)){
                                //수정전과 이름이 같은 폴더를 모두 교체해준다
                                updateValues.put("folder", modifyFolderName);
                                db.update("notes", updateValues, "_id = '" + dbId + "'", null);
                            }
                        }
                    } catch (Exception e) {
                        Log.i("notesd", "exception 폴더 이름바꾸기 = " + e);
                    }
                    // The catch does not rethrow, so the cursor is closed even if the loop fails
                    // partway.
                    cursor.close();

                    // The open folder follows its new name, and main reloads it on return
                    if(oldFolderName.equals(gv.getCurrentFolder())) {
                        gv.setCurrentFolder(modifyFolderName);
                        // commit writes synchronously, so the renamed current folder is stored
                        // before this screen can return.
                        getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE).edit().putString("currentFolder", modifyFolderName).commit();
                    }
                    alertChangeData();

                    //다시 데이터를 불러옴
                    loadFolderData();
                }
            }

            @Override
            public void onNegativeClicked() {

            }
        });

        //리스트 클릭 리스너
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // Positions match mDataset because the adapter shows that list. getFolder gives
                // the stored name, default_folder for the default row, while the title holds the
                // display label.
                Log.i("notesd", "클릭 폴더 = " + mDataset.get(position).getFolder());
                gv.setCurrentFolder(mDataset.get(position).getFolder());
                //변화한 폴더명을 메인 액티비티로 전송하기 위해서 SharedPreferences에 저장을 함
                SharedPreferences sf = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = sf.edit();
                editor.putString("currentFolder", gv.getCurrentFolder());
                editor.commit();

                // The result is set before finish so the caller receives RESULT_OK; the transition
                // override follows finish so it applies to this exit.
                alertChangeData();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

            }
            @Override public void onLongItemClick(View view, final int position) {
                Log.i("notesd", "long click position = " + position);
                boolean defaultFolder = false;

                //길게 눌렀을 때 선택한 폴더가 기본폴더인가?
                if(mDataset.get(position).getFolder().equals("default_folder")){
                    defaultFolder = true;
                }

                // Vibrates on every long click, including those that end in the toast or are
                // skipped by deleteFlag.
                vibrator.vibrate(60);

                // A set MainActivity.deleteFlag skips the rename once and is then cleared in the
                // else branch, so it suppresses a single long click.
                if(!defaultFolder && !MainActivity.deleteFlag){
                    // For non-default rows loadFolderData makes the title equal to the folder
                    // name, so the title matches the notes' folder column.
                    oldFolderName = mDataset.get(position).getTitle();
                    modifyPosition = position;
                    createFolderDialog.setContent(getString(R.string.create_folder_noti));
                    createFolderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //다이얼로그 안짤리게
                    // FOLDER_MODIFY marks a rename; the callback treats every mode other than
                    // FOLDER_ADD as one.
                    createFolderDialog.setMode(Define.FOLDER_MODIFY);
                    createFolderDialog.setPosition(position);
                    createFolderDialog.setEditText(mDataset.get(position).getTitle());
                    createFolderDialog.getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    createFolderDialog.show();
                } else {
                    if(defaultFolder) {
                        Toast.makeText(getApplicationContext(), getString(R.string.not_modify_default_folder), Toast.LENGTH_SHORT).show();
                    }
                    MainActivity.deleteFlag = false;

                }

            }
        }));



        //뒤로가기
        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //폴더 생성 버튼
        btnCreateFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createFolderDialog.setContent(getString(R.string.create_folder_noti));
                createFolderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //다이얼로그 안짤리게
                createFolderDialog.setMode(Define.FOLDER_ADD);
                createFolderDialog.getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                createFolderDialog.show();
            }
        });
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Drags are started from the adapter through this listener and handed to the helper
        // attached in onCreate.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onBackPressed() {
        if(isFolderDataChanged){
            alertChangeData();
        }

        // While a deletion is pending, back only shows a toast and stays on this screen, so the
        // user has to pick a folder by clicking it.
        if(isFolderDeleted){
            Toast.makeText(getApplicationContext(), getString(R.string.select_folder), Toast.LENGTH_SHORT).show();
        } else {
            // The change flag is cleared only when the screen actually closes, so a refused back
            // keeps it set for the next attempt.
            isFolderDataChanged = false;

            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //기본 폴더로 초기화
        if(isFolderDeleted){
            Log.i("notesd", "폴더 기본 폴더로 변경");
            SharedPreferences sf = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = sf.edit();
            editor.putString("currentFolder", "default_folder");
            editor.commit();
            isFolderDeleted = false;
        }
    }

    //db의 첫번째 행 title에 저장된 폴더 목록 가지고오기
    public void loadFolderData(){
        String folder1; // title 임시 저장
        int dbId1; // id 임시 저장
        // The query has no ORDER BY, and the loop breaks after the first row, which is taken as
        // the list row. With no rows, folders keeps its previous static value.
        cursor = db.rawQuery("SELECT title, _id FROM notes", null);

        try {
            while (cursor.moveToNext()) {
                folder1 = cursor.getString(0);
                dbId1  = cursor.getInt(1);

                //첫번째 행에 전체 폴더 목록이 기록되어 있음
                folders = folder1;
                folderDbId = dbId1;
                Log.i("notesd", "read folder1 = " + folder1 + ", ID = " + dbId1);
                break;
            }
        } catch (Exception e) {
            Log.i("notesd", "exception loadFirstFolderData = " + e);
        }
        cursor.close();

        String[] folder = folders.split(",;'");
        // Must run before the loop below: it clears mDataset so reloads do not duplicate rows, and
        // it sizes folderWriteNumber to match the split list.
        loadWriteCount();

        for(int i=0; i<folder.length; i++){
            if(folder[i].equals("default_folder")){
                // The default row shows a localized label but keeps default_folder as its folder
                // value, which is what clicks store.
                mDataset.add(new CustomView(getString(R.string.default_folder), String.valueOf(folderWriteNumber[i]), null, 0, null, "default_folder")); //folderWriteNumber는 폴더당 메모 갯수를 말함
            } else {
                mDataset.add(new CustomView(folder[i], String.valueOf(folderWriteNumber[i]), null, 0, null, folder[i]));
            }
            Log.i("notesd", "폴더 = " + folder[i]);
        }
        adapter.notifyDataSetChanged();
    }

    //개별 폴더의 작성 글 개수 읽어오기
    public void loadWriteCount(){
        // Although named for counting, this also empties the list that loadFolderData refills.
        mDataset.clear(); // 폴더 목록을 다시 채우기 위해 기존 데이터 초기화
        cursor = db.rawQuery("SELECT folder FROM notes", null);
        String[] folderList = folders.split(",;'");
        folderWriteNumber = new int[folderList.length];
        //db의 folder 컬럼에 기록된 폴더들을 읽어옴
        try {
            String folderName; // folder 임시 저장
            while (cursor.moveToNext()) {
                folderName = cursor.getString(0);

                if(folderName == null) {
                    continue;
                }
                // There is no break, so a name that appears twice in the list gets the note
                // counted at both indexes. Example: list "default_folder,;'Work" and notes in
                // Work, Work and default_folder give counts [1, 2].
                for(int i=0;i<folderList.length;i++){
                    if (folderName.equals(folderList[i])) {
                        folderWriteNumber[i]++;
                    }
                }
            }
        } catch (Exception e) {
            Log.i("notesd", "exception loadWriteCount = " + e);
        }
        cursor.close();

    }

    //folders의 폴더명을 디비에 업데이트 해줌
    public void folderUpdate(String string){
        ContentValues updateValues = new ContentValues();
        Log.i("notesd", "folderUpdate = " + string);
        updateValues.put("title", string);
        // Only the title of the folderDbId row changes, so loadFolderData must have run first to
        // set that id.
        db.update("notes", updateValues, "_id = '" + folderDbId + "'", null);
    }

    //메인액티비티 요소를 변경 시 변화가 있었다고 메인화면에 알린다
    public void alertChangeData(){
        // The intent carries no data; the caller learns of a change only from the RESULT_OK code.
        Intent alertIntent = new Intent();
        setResult(RESULT_OK, alertIntent);
    }

    //db의 모든 행을 읽어봄
    public void dbLogDisplay(){
        String folder1, folderName; // title, folder 임시 저장
        int dbId1; // id 임시 저장

        cursor = db.rawQuery("SELECT title, _id, folder FROM notes", null);
        try {
            while (cursor.moveToNext()) {
                folder1 = cursor.getString(0);
                dbId1  = cursor.getInt(1);
                folderName = cursor.getString(2);
            }
        } catch (Exception e) {
            Log.i("notesd", "exception loadFirstFolderData = " + e);
        }
        cursor.close();
    }

    /**
     * Theme codes THEME1 to THEME_DARK come from "saveTheme", and THEME_DEFAULT is the default
     * grey. The switch only tints the toolbar. The if-chain below then sets text and background
     * colors and, for THEME_DEFAULT, overrides the toolbar color.
     */
    public void init(){
        SharedPreferences sp = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);
        // Reads the theme code saved under saveTheme, falling back to THEME_DEFAULT when none is
        // stored.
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
            case Define.THEME_DARK: //다크
                toolbar.setBackgroundResource(R.color.dark);
                break;
            default:
                break;
        }

        //기본 그레이 테마일때
        if(noteTheme == Define.THEME_DEFAULT) {
            txvToolbar.setTextColor(Color.parseColor("#000000"));
            toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
            llMain.setBackgroundColor(Color.parseColor("#eeeeee"));
            btnCreateFolder.setBackgroundColor(Color.parseColor("#eeeeee"));
        } else if(noteTheme == Define.THEME_DARK){ //다크
            txvToolbar.setTextColor(Color.parseColor("#ffffff"));
            toolbar.setBackgroundResource(R.color.dark);
            llMain.setBackgroundResource(R.color.dark);
            btnCreateFolder.setBackgroundResource(R.color.dark);

        } else {
            // Colored themes keep the toolbar tint chosen by the switch and pair it with white
            // text on light grey.
            txvToolbar.setTextColor(Color.parseColor("#ffffff"));
            llMain.setBackgroundColor(Color.parseColor("#eeeeee"));
            btnCreateFolder.setBackgroundColor(Color.parseColor("#eeeeee"));
        }
    }
}

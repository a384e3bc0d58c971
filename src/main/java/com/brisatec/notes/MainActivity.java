/*
 * Shows the notes of the current folder from the SQLite table notes in a RecyclerView that
 * switches between a list and a two-column grid, and handles adding, opening, searching, deleting,
 * undoing and dictating notes. Two lists are shared. mDataset is what the adapter displays, and
 * searchData holds the whole unfiltered folder so that filter can rebuild mDataset from it;
 * loadDbData refills both from the database. Contents, SettingActivity and FolderActivity are
 * started for a result, and onActivityResult picks a reload, a re-theme or a toolbar-title update
 * from the request code and the int extra "result". onCreate must open db and run firstExec before
 * loadDbData, because loading reads the table through db and expects gv's current folder to be
 * set.
 */
package com.brisatec.notes;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brisatec.notes.helper.OnStartDragListener;
import com.brisatec.notes.helper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements OnStartDragListener; onStartDrag passes a view holder to the ItemTouchHelper that
 * onCreate attaches to the RecyclerView.
 */
public class MainActivity extends AppCompatActivity implements OnStartDragListener {

    /**
     * Static, so the value is shared by every instance of this activity. onLongItemClick does
     * nothing while both this flag and isRightMove are false.
     */
    static boolean isMoveAndDrag = false;
    static boolean isItemMoveStart = false;
    static boolean deleteFlag = false;
    /**
     * Public and static, so it can be set from outside this class; onLongItemClick clears it back
     * to false.
     */
    public static boolean isRightMove = false;
    /**
     * Adapter position of the last tapped note. onItemClick sets it, and it becomes the undo
     * position when Contents reports DELETE_CHANGED.
     */
    public static int modifyPosition;

    AppBarLayout appbar;
    EditText edtSearch;

    public MySQLiteOpenHelper helper;
    /**
     * Writable database opened once in onCreate and used by every read, insert and delete in this
     * class. It stays null if getWritableDatabase throws.
     */
    public SQLiteDatabase db;
    /**
     * Shared by loadDbData and newAddContent, which each assign a new query result to it and close
     * it when done.
     */
    public Cursor cursor;
    /**
     * Unfiltered copy of the current folder's notes. filter rebuilds mDataset from it, so deletes,
     * undos and additions must update this list as well as mDataset.
     */
    public ArrayList<CustomView> searchData;  // 검색시 사용
    Toolbar toolbar;
    RecyclerView mRecyclerView;
    RecyclerListAdapter adapter;
    /**
     * Backing list handed to both the adapter and the touch-helper callback. After onCreate it is
     * only cleared and refilled in place, never replaced, so both keep working on the same object.
     */
    ArrayList<CustomView> mDataset;
    ItemTouchHelper mItemTouchHelper;
    Intent intentVoice;
    /**
     * Number shown in txvNotesCount. loadDbData recounts it, and delete, undo and newAddContent
     * change it by one.
     */
    int notesCount = 0;
    /**
     * Index in mDataset where undo reinserts the note: the position confirmed in the delete
     * dialog, or modifyPosition after a delete inside Contents.
     */
    int undoPosition;
    SpeechRecognizer mRecognizer;
    /**
     * True only while a voice button is held down. onReadyForSpeech shows the recording panel only
     * when it is set, so a ready callback that comes after release leaves the panel hidden.
     */
    boolean isVoiceClick = false;

    ImageView imgvEmptyNote;
    ImageButton imgbGrid, imgbSetting, imgbFolder, imgbSearchCancel, imgbVoiceAdd, imgbAdd, imgbUndo;
    TextView txvToolbar, txvNotesCount;
    FloatingActionButton fabAdd, fabVoiceAdd;
    LinearLayout llVoice, llBottomBar, llMain;

    /**
     * One reusable holder for the last deleted or opened note. setUndoData overwrites all its
     * fields, so only the most recent note can be restored.
     */
    CustomView undoData;
    GlobalVar gv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 화면 세로 모드 고정
        try {
            // Any exception from locking the orientation is swallowed and startup continues.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {

        }

        // 태스크 루트가 아니면 종료
        if(!isTaskRoot()) {
            // An instance that is not the root of its task closes at once. The return skips all
            // setup below, so none of the views, lists or the database are set up for it.
            finish();
            return;
        }

        new Util(this);
        fabAdd = findViewById(R.id.fab_add);
        imgvEmptyNote = findViewById(R.id.imgv_empty_note);
        edtSearch = findViewById(R.id.edt_search);
        imgbSetting = findViewById(R.id.imgbtn_setting);
        imgbFolder = findViewById(R.id.imgbtn_folder);
        imgbSearchCancel = findViewById(R.id.imgb_search_cancel);
        llVoice = findViewById(R.id.ll_voice);
        fabVoiceAdd = findViewById(R.id.fab_voice_add);
        txvNotesCount = findViewById(R.id.txv_notes_count);
        imgbAdd = findViewById(R.id.imgb_add);
        imgbVoiceAdd = findViewById(R.id.imgb_voice_add);
        imgbUndo = findViewById(R.id.imgb_undo);
        toolbar = findViewById(R.id.toolbar);
        txvToolbar = findViewById(R.id.txv_toolbar);
        llBottomBar = findViewById(R.id.ll_bottom_bar);
        imgbGrid = findViewById(R.id.imgbtn_grid);
        // The application object is cast to GlobalVar. This activity stores the view mode, the
        // current folder and the dark-mode flag in it.
        gv = (GlobalVar)getApplication();
        llMain = findViewById(R.id.ll_main);



        /** RecyclerView setting */
        mRecyclerView = findViewById(R.id.rcv_main);
        mRecyclerView.setHasFixedSize(true);
        // This linear manager is replaced a few lines below by the one that matches the saved view
        // mode.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mDataset = new ArrayList<CustomView>();
        undoData = new CustomView();

        // Every read and write in this class uses the private preference file Define.SPF_NAME, so
        // the keys are shared between methods.
        SharedPreferences sharedPreferences = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);
        // A missing key gives MODE_LIST.
        int mode = sharedPreferences.getInt(Define.SPF_VIEW_MODE_KEY, Define.MODE_LIST);

        // Any saved value other than MODE_LIST selects the grid, not only MODE_GRID.
        if(mode == Define.MODE_LIST) {
            // 1. 현재 설정이 리스트 모드
            gv.setMode(Define.MODE_LIST);
            // The toggle button shows the icon of the mode it would switch to, so list mode shows
            // the grid icon.
            imgbGrid.setImageResource(R.drawable.grid);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        }
        else {
            // 2. 현재 설정이 그리드 모드
            gv.setMode(Define.MODE_GRID);
            imgbGrid.setImageResource(R.drawable.list);
            // Two columns.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),2));
        }

        appbar = findViewById(R.id.appbar);
        // The screen starts with the app bar collapsed.
        appbar.setExpanded(false);

        adapter = new RecyclerListAdapter(this, this,mDataset);
        mRecyclerView.setAdapter(adapter);

        // 5. set Drag and Drop & Swipe
        // RecyclerView에 Drag & Drop과 Swipe를 위한 어댑터 설정
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(this, adapter, mDataset);
        // The callback receives the same mDataset instance that the adapter holds.
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);


        // 4. 음성 녹음 권한 요청
        checkPermission();

        /** SQLite init */
        mRecognizer = SpeechRecognizer.createSpeechRecognizer(MainActivity.this);
        //SQLiteOpenHelper Class로 부터 객체를 만들어 냅니다.
        helper = new MySQLiteOpenHelper(MainActivity.this, "notes.db", null, 1);
        // If opening the database throws, the stack trace is printed and db stays null.
        try {
            //SQLiteDatabase Class의 객체를 가져옵니다. 쓰기 가능하도록...
            db = helper.getWritableDatabase();
        } catch (SQLiteException e) {

            e.printStackTrace();
        }
        // DB생성 후 첫 실행인지 확인 후 매뉴얼 데이터 삽입
        firstExec();

        // searchData must exist before loadDbData, which clears and refills it. The next line
        // stores the saved folder in gv before init and loadDbData read it.
        searchData = new ArrayList<CustomView>();

        // 2. 현재 메모 폴더 정보 읽기 ("default_folder" / ...)
        gv.setCurrentFolder(readCurrentFolder());

        // 테마 및 화면 설정 적용
        init();

        // DB에서 데이터 로드하여 RecyclerView에 데이터 삽입
        loadDbData();


        // 메모 삭제 리스너
        adapter.setDataRemoveListener(new DataRemoveListener() {

            // Runs when the delete dialog is confirmed for an adapter position. The database row
            // is deleted, the note is copied into undoData, and matching entries are dropped from
            // searchData. All three steps read mDataset.get(position), so the item must still be
            // at that position when this runs.
            @Override
            public void onPositiveClicked(int position) {
                // RemoveData callback

                Log.i("sinwhod", "setDataRemoveListener onPositiveClicked");
                undoPosition = position;
                // Deletes every row whose _id equals this note's id.
                String sql = "DELETE FROM notes WHERE _id = "+ mDataset.get(position).getDbId()+";";	// DB에서 삭제
                db.execSQL(sql);
                // Only the counter is adjusted. Nothing is reloaded from the database here.
                notesCount--;
                txvNotesCount.setText(String.valueOf(notesCount) + getString(R.string.notes_count));
                // Undo stays visible until it is pressed, a note is added, a backup restore
                // finishes, or the activity stops.
                imgbUndo.setVisibility(View.VISIBLE);
                // The fields are copied before anything else changes, so undo can rebuild the note
                // after its row is gone.
                setUndoData(position);

                // For example, a count of 1 before the delete drops to 0 and the empty-note image
                // shows.
                if(notesCount <= 0)
                    imgvEmptyNote.setVisibility(View.VISIBLE);
                else
                    imgvEmptyNote.setVisibility(View.INVISIBLE);

                // Walks backward so that removing an entry does not shift indexes still to be
                // visited, and every entry with the same _id is removed. Example: ids [9, 7, 5]
                // with 7 deleted removes index 1, then the loop checks index 0.
                for(int i = searchData.size()-1;i>=0;i--) {
                    if(searchData.get(i).getDbId() == mDataset.get(position).getDbId()) {
                        searchData.remove(i);
                        Log.i("sinwhod", "\uac80\uc0c9\uc5d0\uc11c \uc0ad\uc81c = "+mDataset.get(position).getTitle());
                    }
                }

            }

            // Cancelling the dialog leaves the note and its row unchanged.
            @Override
            public void onNegativeClicked() {
                // cancel Dialog

            }
        });


        /** 아이템 클릭 리스너 */
        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getApplicationContext(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {

                        // Copying the clicked note into undoData here is what lets the undo
                        // button, shown after DELETE_CHANGED, restore a note deleted inside
                        // Contents.
                        modifyPosition = position;
                        setUndoData(position);
                        // 일반적으로 메모 클릭 시
                        Intent intent = new Intent(getApplication(), Contents.class);
                        // Contents receives the note's _id and full contents. VIEW_MEMO here,
                        // against ADD_MEMO from the add buttons, marks this as opening an existing
                        // note.
                        intent.putExtra("_id", mDataset.get(position).getDbId());
                        intent.putExtra("contents", mDataset.get(position).getContents());
                        // The Contents result comes back under request code CONTENTS, which
                        // onActivityResult handles.
                        intent.putExtra("addMemoFlag", Define.VIEW_MEMO); // 메모 수정

                        startActivityForResult(intent, Define.CONTENTS);


                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                        // With neither isMoveAndDrag nor isRightMove set, a long press does
                        // nothing. Otherwise its only effect is to clear isRightMove.
                        Log.i("sinwhod", "long click position = "+position);
                        if(!isMoveAndDrag && !isRightMove) {
                            return;
                        }
                        else {
                            isRightMove = false;

                        }
                    }
                })
        );



        /** 그리드 / 리스트 모드 변경 버튼  클릭 리스너 */
        imgbGrid.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles between list and two-column grid according to gv's mode. It
                        // saves the new mode under SPF_VIEW_MODE_KEY, which onCreate reads on the
                        // next launch, and installs the matching layout manager.
                        SharedPreferences.Editor editor = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE).edit();

                        // RecyclerView 리스트 애니메이션 적용
                        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(MainActivity.this.getApplicationContext(), R.anim.layout_animation_fall_up);
                        // The layout animation is set before the layout manager changes, so the
                        // re-layout that follows plays it.
                        mRecyclerView.setLayoutAnimation(controller);

                        if(gv.getMode() == Define.MODE_LIST) {
                            // 1. 현재 설정은 리스트 모드, 그리드 모드로 변경
                            gv.setMode(Define.MODE_GRID);
                            editor.putInt(Define.SPF_VIEW_MODE_KEY, Define.MODE_GRID);
                            // apply writes to disk in the background, and the in-memory value can
                            // be read at once.
                            editor.apply();
                            imgbGrid.setImageResource(R.drawable.list);
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(),2);
                            mRecyclerView.setLayoutManager(gridLayoutManager);
                            // The same adapter is set again together with the new manager, then
                            // notified so every item rebinds in the new layout.
                            mRecyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        else {
                            // 2. 현재 설정인 그리드 모드, 리스트 모드로 변경
                            gv.setMode(Define.MODE_LIST);
                            editor.putInt(Define.SPF_VIEW_MODE_KEY, Define.MODE_LIST);
                            editor.apply();
                            imgbGrid.setImageResource(R.drawable.grid);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                            mRecyclerView.setLayoutManager(linearLayoutManager);
                            mRecyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
        );

        /** 메모 추가 버튼 클릭 리스너 */
        imgbAdd.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same request as fabAdd, with a slide-in transition added. The result
                        // arrives under request code CONTENTS.
                        Intent intent = new Intent(getApplicationContext(), Contents.class);
                        intent.putExtra("addMemoFlag", Define.ADD_MEMO);       // 신규 메모 추가
                        startActivityForResult(intent, Define.CONTENTS);
                        // The transition is set right after the start call so that it applies to
                        // this launch.
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    }
                }
        );

        /** 음성메모 버튼 터치 리스너 */
        // 눌렀을 때, 뗐을 때 이벤트를 따로 처리
        imgbVoiceAdd.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // Push to talk: ACTION_DOWN starts recognition and ACTION_UP stops it.
                        // Other actions pass through without any handling.
                        int action = event.getAction();

                        if(action==MotionEvent.ACTION_DOWN) {
                            // 눌렀을 때

                            checkPermission();
                            isVoiceClick = true;
                            Log.i("sinwhod", "\ubc84\ud2bc \ub204\ub974\uace0 \uc788\uc74c");
                            // A new intent is built on each press and asks for the device's
                            // default locale.
                            intentVoice = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                            intentVoice.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,MainActivity.this.getPackageName());
                            intentVoice.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
                            // Results arrive later through the RecognitionListener set at the end
                            // of onCreate.
                            mRecognizer.startListening(intentVoice);
                        }
                        else if(action==MotionEvent.ACTION_UP) {
                            // 뗐을 때
                            Log.i("sinwhod", "\ubc84\ud2bc \ub193\uc74c");
                            // Release hides the panel and stops listening. A final result can
                            // still arrive afterward in onResults.
                            llVoice.setVisibility(View.GONE);
                            mRecognizer.stopListening();
                            isVoiceClick = false;

                        }
                        // Returning true consumes the whole gesture, so both DOWN and UP reach
                        // this listener.
                        return true;
                    }
                }
        );




        /** 메모 추가 버튼 클릭 리스너 */
        fabAdd.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getApplicationContext(), Contents.class);
                        intent.putExtra("addMemoFlag", Define.ADD_MEMO);        // 신규 메모 추가
                        startActivityForResult(intent, Define.CONTENTS);
                    }
                }
        );


        /** 음성메모 추가 버튼 터치 리스너 */
        // 눌렀을 때, 뗐을 때 이벤트를 따로 처리
        fabVoiceAdd.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // Same push-to-talk handling as imgbVoiceAdd. Both buttons share
                        // isVoiceClick, intentVoice and the single recognizer.
                        int action = event.getAction();

                        if(action==MotionEvent.ACTION_DOWN) {
                            // 눌렀을 때

                            checkPermission();
                            isVoiceClick = true;
                            Log.i("sinwhod", "\ubc84\ud2bc \ub204\ub974\uace0 \uc788\uc74c");
                            intentVoice = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                            intentVoice.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,MainActivity.this.getPackageName());
                            intentVoice.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
                            mRecognizer.startListening(intentVoice);
                        }
                        else if(action==MotionEvent.ACTION_UP) {
                            // 뗐을 때
                            Log.i("sinwhod", "\ubc84\ud2bc \ub193\uc74c");
                            llVoice.setVisibility(View.GONE);
                            mRecognizer.stopListening();
                            isVoiceClick = false;

                        }
                        return true;
                    }
                }
        );



        /** 검색창 리스너 */
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs filter on the whole current text after every change, including when
                // setText("") clears the box, which restores the full list.
                Log.i("brisatec", "onTextChanged");
                String text = edtSearch.getText().toString().toLowerCase(Locale.getDefault());
                filter(text);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });


        /** 설정 버튼 클릭 리스너 */
        imgbSetting.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
                        // The settings result comes back under request code SETTING.
                        startActivityForResult(intent, Define.SETTING);
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    }
                }
        );


        /** 폴더 버튼 클릭 리스너 */
        imgbFolder.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), FolderActivity.class);
                        // The folder screen result comes back under request code FOLDER, which
                        // clears the search box and reloads the list.
                        startActivityForResult(intent, Define.FOLDER);
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                    }
                }
        );

        /** 검색창 X버튼 클릭 리스너 */
        imgbSearchCancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the text fires onTextChanged. Its filter call with an empty
                        // string restores the full list and hides this button.
                        edtSearch.setText("");
                        edtSearch.clearFocus();
                        InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the soft keyboard that was attached to the search box.
                        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
                    }
                }
        );

        /** 카운트 버튼 클릭 리스너 */
        txvNotesCount.setOnClickListener(
                new View.OnClickListener() {
                    // Empty handler, so tapping the count has no effect.
                    @Override
                    public void onClick(View v) {

                    }
                }
        );

        /** UNDO 버튼 클릭 리스너 **/
        imgbUndo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The note is inserted again with its old _id, so the row and the restored
                        // list item keep the same id. The item goes back at undoPosition, the
                        // position it was deleted from. searchData, which may hold more notes than a
                        // filtered list, runs from the highest _id down as loadDbData reads it, so
                        // the note goes back there before the first lower _id.
                        ContentValues values = new ContentValues();
                        values.put("_id", undoData.getDbId());
                        values.put("title", undoData.getTitle());
                        values.put("datetime", undoData.getDate());
                        values.put("contents_preview", undoData.getContentPreview());
                        values.put("contents", undoData.getContents());
                        values.put("folder", undoData.getFolder());
                        // Writes back every stored field, including the old _id, so the restored
                        // row matches the list item built next.
                        db.insert("notes",null,values);
                        Log.i("sinwhod", "undo title = "+undoData.getTitle());
                        Log.i("sinwhod", "undo position = "+undoPosition);
                        CustomView undoItem = new CustomView(undoData.getTitle(), undoData.getContentPreview(), undoData.getDate(),
                                undoData.getDbId(), undoData.getContents(), undoData.getFolder());
                        adapter.addItem(undoPosition, undoItem);
                        int searchPosition = 0;
                        // Example: searchData ids [12, 9, 4] and an undone id of 7. The loop stops
                        // at index 2 because 4 is not greater than 7, so the list becomes [12, 9,
                        // 7, 4].
                        while(searchPosition < searchData.size() && searchData.get(searchPosition).getDbId() > undoData.getDbId())
                            searchPosition++;
                        searchData.add(searchPosition, undoItem);
                        notesCount++;
                        txvNotesCount.setText(String.valueOf(notesCount) + getString(R.string.notes_count));
                        // After the increment, a count of 0 or below still shows the empty-note
                        // image, and any positive count hides it.
                        if(notesCount <= 0)
                            imgvEmptyNote.setVisibility(View.VISIBLE);
                        else
                            imgvEmptyNote.setVisibility(View.INVISIBLE);

                        // Undo can be used once per deletion, so the button hides after use.
                        imgbUndo.setVisibility(View.INVISIBLE);
                    }
                }
        );

        /** 음성메모 RECOGNIZER */
        mRecognizer.setRecognitionListener(
                new RecognitionListener() {
                    @Override
                    public void onReadyForSpeech(Bundle bundle) { Log.i("sinwhod", "onReadyForSpeech");
                        // The panel shows only if the button is still held when the recognizer
                        // becomes ready.
                        if(isVoiceClick)
                            llVoice.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onBeginningOfSpeech() { Log.i("sinwhod", "onBeginningOfSpeech"); }

                    @Override
                    public void onRmsChanged(float v) { Log.i("sinwhod", ""); }

                    @Override
                    public void onBufferReceived(byte[] bytes) { Log.i("sinwhod", "onBufferReceived"); }

                    @Override
                    public void onEndOfSpeech() { Log.i("sinwhod", "onEndOfSpeech"); }

                    @Override
                    public void onError(int i) { Log.i("sinwhod", "onError");
                        // Any recognizer error hides the panel and clears the held state. No note
                        // is saved.
                        llVoice.setVisibility(View.GONE);
                        isVoiceClick = false;
                    }

                    @Override
                    public void onResults(Bundle bundle) {

                        // The first candidate in the results is taken as the dictated text. Every
                        // candidate is logged first.
                        ArrayList<String> matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                        String[] result = new String[matches.size()];
                        matches.toArray(result);
                        for(int i = 0; i < result.length;i++) {
                            Log.i("sinwhod", "text = " + result[i]);
                        }

                        Log.i("sinwhod", "text1 = "+result[0]);


                        ContentValues values = new ContentValues();
                        // The dictated text becomes both the title and the full contents of a new
                        // note. Its preview is a fixed string and its date comes from
                        // Util.getTime().
                        values.put("title", result[0]);
                        values.put("datetime", Util.getTime());
                        values.put("contents_preview", getString(R.string.noname_content));
                        values.put("contents", result[0]);
                        // The note is stored in whatever folder gv currently holds.
                        values.put("folder", gv.getCurrentFolder());
                        db.insert("notes", null, values);
                        // A full reload shows the new note. It also resets searchData and mDataset
                        // to the whole folder, without applying the search box text.
                        loadDbData();

                    }

                    @Override
                    public void onPartialResults(Bundle bundle) { }

                    @Override
                    public void onEvent(int i, Bundle bundle) { }

                }
        );

    }


    // 전달받은 ViewHolder의 드래그 시작
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Starts a drag on the given holder through the helper attached in onCreate, without
        // waiting for a long press.
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Rebuilds mDataset, notesCount and searchData from the whole notes table. It walks the cursor
     * from the last row back to the first, so the list shows rows in the reverse of the query's
     * order. Rows with a null folder or a title containing default_folder are skipped, and only
     * rows in gv's current folder are kept.
     */
    public void loadDbData() {
        mDataset.clear();
        notesCount = 0;

        cursor = db.rawQuery("SELECT title, datetime, contents_preview, _id, contents, folder FROM notes", null);
        // On an empty table, moveToLast returns false. The first getString then throws, and the
        // catch breaks the loop, leaving the list empty.
        cursor.moveToLast();

        do {
            try {
                String noteTitle = cursor.getString(0);
                String datetime = cursor.getString(1);
                String content = cursor.getString(2);
                int _id = cursor.getInt(3);
                String contents = cursor.getString(4);
                String folder = cursor.getString(5);

                // In a do-while, continue jumps to the moveToPrevious condition, so a skipped row
                // still moves the cursor back one row.
                if(folder == null)  // 예외처리용
                    continue;

                // Hides any note whose title contains default_folder, including the marker row
                // that firstExec inserts.
                if(noteTitle.contains("default_folder"))    // 가장 처음 생성된 디폴트 노트는 보여주지 않음
                    continue;

                // folder is non-null here because of the check above.
                if(folder.equals(gv.getCurrentFolder())) {  // 현재 선택한 폴더에 해당하는 메모만 리스트에 추가할것
                    mDataset.add(new CustomView(noteTitle, content, datetime, _id, contents, folder));
                    notesCount++;
                }
            }  catch(Exception e) {
                // Any exception stops the scan, and the rows gathered so far are kept.
                Log.i("sinwhod", "exception1 = "+e);
                break;
            }
            
        } while (cursor.moveToPrevious());
        cursor.close();
        adapter.notifyDataSetChanged();


        try {
            // Define.addRefreshData is a static flag. When it is 1, the adapter is notified once
            // more and the flag goes back to 0.
            if (Define.addRefreshData == 1) {
                adapter.notifyDataSetChanged();
                Define.addRefreshData = 0;
            }
        } catch (Exception e) {
            Log.i("sinwhod", "\uc5ec\uae30\uc11c \uc65c \uc5d0\ub7ec\uac00 \ub098\ub294\uac70\uc57c!!");
        }

        // searchData becomes a copy of the unfiltered folder list. This method does not apply the
        // search box text, so callers that need it must call filter afterward.
        searchData.clear();     // 검색용
        searchData.addAll(mDataset);


        // An empty folder shows the empty-note image with an appear animation. Otherwise the image
        // is GONE rather than INVISIBLE.
        if(mDataset.isEmpty() == true) {
            Animation animation = AnimationUtils.loadAnimation(this,R.anim.anim_appear);
            imgvEmptyNote.setVisibility(View.VISIBLE);
            imgvEmptyNote.startAnimation(animation);
        }
        else {
            imgvEmptyNote.setVisibility(View.GONE);
        }

        // The count text is the number followed by a localized suffix string.
        txvNotesCount.setText(String.valueOf(notesCount) + getString(R.string.notes_count));

    }

    public String readCurrentFolder() {
        String currentFolder;
        SharedPreferences sharedPreferences = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);
        // default_folder is both the fallback and the value firstExec writes on first launch.
        currentFolder = sharedPreferences.getString("currentFolder", "default_folder");
        Log.i("sinwhod", "read currentfolder = "+currentFolder);
        return currentFolder;
    }

    /**
     * Rebuilds mDataset from searchData. Empty text restores every note and hides the clear
     * button. Otherwise it keeps the notes whose contents or title contains the text, ignoring
     * case, in searchData's order. Example: "Shop" becomes "shop" and matches a title "Shopping
     * list".
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mDataset.clear();
        if (charText.length() == 0) {
            // 검색창 지웠을 때
            imgbSearchCancel.setVisibility(View.GONE);
            mDataset.clear();
            mDataset.addAll(searchData);
        }
        else {
            // 검색 입력시
            imgbSearchCancel.setVisibility(View.VISIBLE);
            for (CustomView eachMemo : searchData) {
                String contents = eachMemo.getContents();
                String title = eachMemo.getTitle();
                if (contents.toLowerCase(Locale.getDefault()).contains(charText) || title.toLowerCase(Locale.getDefault()).contains(charText)) {
                    mDataset.add(eachMemo);
                }
            }
        }
        // A full notify, because any number of items may have appeared or disappeared.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK does anything, and a canceled result changes nothing. Each branch picks
        // its action from the int extra "result", which defaults to 0.
        super.onActivityResult(requestCode, resultCode, data);

        switch(resultCode) {
            case RESULT_OK:

                switch(requestCode) {

                    case Define.SETTING: // 설정 Activity

                        if (data.getIntExtra("result", 0) == Define.SETTING_THEME_CHANGED) {   // 이전 버튼을 누름
                            // Reapplies the theme colors, the voice-button visibility and the
                            // toolbar title.
                            init();
                        } else if (data.getIntExtra("result", 0) == Define.BACKUP_CHANGED) {  // 전체 백업 후 복원 완료 한 경우
                            Log.i("sinwhod", "\ubcf5\uc6d0 \uc644\ub8cc = "+gv.getCurrentFolder());
                            // The list is reloaded after a restore. Clearing the search text then
                            // fires filter with an empty string, which copies the new searchData
                            // back into mDataset, and undo is hidden.
                            loadDbData();
                            edtSearch.clearFocus();
                            edtSearch.setText("");
                            imgbUndo.setVisibility(View.INVISIBLE);

                        } else if (data.getIntExtra("result", 0) == Define.SETTING_VOICE_CHANGED) {  // 테마 메뉴 변경함(설정)
                            // init also reads isVoice, so the voice button's visibility follows
                            // the new setting.
                            init();
                        } else if (data.getIntExtra("result", 0) == Define.SETTING_FOLDER_NAME_CHANGED) {
                            // 설정에서 메모 폴더명만 변경함
                            setFolderName();
                        }
                        else if(data.getIntExtra("result", 0) == Define.FONTSIZE_CHANGED) {
                            // 사용자가 설정에서 글꼴 크기 조절함
                            adapter.setFontSize();
                            // setFontSize is followed by a full rebind, so every visible item
                            // takes the new size.
                            adapter.notifyDataSetChanged();
                        }

                        break;

                    case Define.CONTENTS: // 다른 Activity에서 DB 변경시

                        // DB 삭제가 일어나면 상대방은 DELETE_CHANGED를 여기로 던저줌
                        if (data.getIntExtra("result", 0) == Define.DELETE_CHANGED) {     // 본문에서 삭제
                            Log.i("sinwhod", "\ubcf8\ubb38\uc5d0\uc11c \ub370\uc774\ud130 \uc0ad\uc81c");
                            undoPosition = modifyPosition;  // Undo puts the note back where it was tapped
                            imgbUndo.setVisibility(View.VISIBLE);   // Undo 버튼 활성
                        } else if(data.getIntExtra("result", 0) == Define.ADD_CONTENT) {
                            Log.i("sinwhod", "\uc0c8\ub85c\uc6b4 \ub370\uc774\ud130 \ucd94\uac00");
                            // newAddContent adds one new row to the top of the list and searchData
                            // instead of reloading everything.
                            newAddContent();
                            // This break leaves the switch, so ADD_CONTENT skips the loadDbData and
                            // filter calls below. The single new row was already added by
                            // newAddContent.
                            break;
                        }

                        // For DELETE_CHANGED, or any other result, the list is reloaded from the DB and
                        // the text still in the search box is applied again.
                        loadDbData();
                        // filter receives the raw text and lowercases it itself.
                        filter(edtSearch.getText().toString());
                        break;

                    case Define.FOLDER: // 폴더 Activity

                        // setText("") first filters against the old searchData. loadDbData then
                        // replaces both lists for gv's current folder, and setFolderName updates
                        // the toolbar title.
                        edtSearch.clearFocus();
                        edtSearch.setText("");
                        loadDbData();
                        setFolderName();
                        break;

                }
                break;
            // A canceled child screen leaves the list, the search box and undo unchanged.
            case RESULT_CANCELED:
                break;
        }

    }

    /**
     * Runs once per install, tracked by the int key first. It sets currentFolder to default_folder
     * and inserts two rows: a marker row holding only the title default_folder, then a manual note
     * in default_folder.
     */
    void firstExec() {
        SharedPreferences sharedPreferences = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);
        int firstFlag = sharedPreferences.getInt("first", 0);
        if(firstFlag == 0) {

            Log.i("sinwhod", "firstExec");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("first", 1);
            // commit writes synchronously, so the first-run flag is saved before the inserts run.
            editor.commit();
            SharedPreferences.Editor editor2 = sharedPreferences.edit();
            editor2.putString("currentFolder", "default_folder");
            editor2.commit();

            ContentValues values = new ContentValues();
            values.put("title", "default_folder");
            db.insert("notes", null, values);

            /**  처음 실행했을 때 기본 메모 데이터 */
            values.put("title", getString(R.string.manual_title));
            values.put("contents", getString(R.string.manual));
            values.put("datetime", Util.getTime());
            values.put("folder", "default_folder");
            db.insert("notes", null, values);
            
        }
    }

    /**
     * The runtime request is needed only from API 23. RECORD_AUDIO_REQUEST_CODE is the one matched
     * in onRequestPermissionsResult.
     */
    public boolean checkPermission() {

        int apiVersion = Build.VERSION.SDK_INT;
        Log.i("sinwhod", "APIVersion = "+apiVersion);

        // Below API 23 permissions are granted at install, so true is returned without asking.
        if(apiVersion >= Build.VERSION_CODES.M) {
            if(checkSelfPermission(Manifest.permission.RECORD_AUDIO)==PackageManager.PERMISSION_DENIED){
                Log.i("sinwhod", "\ud37c\ubbf8\uc158 \uad8c\ud55c \uc5c6\uc74c \ub2e4\uc2dc \uc694\uccad");
                // Returns false right after asking. The user's answer arrives later in
                // onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, Define.RECORD_AUDIO_REQUEST_CODE);
                return false;
            }

            else {
                Log.i("sinwhod", "\ud37c\ubbf8\uc158 \uad8c\ud55c \uc788\uc74c");
                return true;
            }
        }
        else {
            Log.i("sinwhod", "\ud37c\ubbf8\uc158 \uad8c\ud55c \uc788\uc74c");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the audio request code is handled. A denial, or an empty grant array from an
        // interrupted request, shows a toast.
        if(requestCode == Define.RECORD_AUDIO_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {
                Log.i("sinwhod", "camera permission granted");
            } else {
                Log.i("sinwhod", "camera permission denied");
                Toast.makeText(getApplicationContext(), getString(R.string.permission_voice), Toast.LENGTH_SHORT).show();

            }
        }
    }


    /**
     * Applies the saved theme, the voice-button setting and the toolbar title. The switch sets the
     * toolbar and bottom-bar colors for the numbered and dark themes. The if chain then sets
     * icons, text and backgrounds: the light default gets tinted icons and black text on white,
     * dark clears the tints and uses white text, and every other theme clears the tints and uses
     * white text.
     */
    public void init() {


        Log.i("sinwhod", "main init()");

        SharedPreferences sharedPreferences = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);
        // THEME_DEFAULT is the value when no theme was saved. It is not one of the cases, so the
        // toolbar and bottom bar then get their colors only from the light branch below.
        int theme = sharedPreferences.getInt("saveTheme", Define.THEME_DEFAULT);   // getInt("key","default") - default는 값이 없을 때 반환되는 값

        // 테마 색상 설정
        switch (theme) {
            case Define.THEME1:
                toolbar.setBackgroundResource(R.color.theme1);
                llBottomBar.setBackgroundResource(R.color.theme1_bottom_bar);
                break;
            case Define.THEME2:
                toolbar.setBackgroundResource(R.color.theme2);
                llBottomBar.setBackgroundResource(R.color.theme2_bottom_bar);
                break;
            case Define.THEME3:
                toolbar.setBackgroundResource(R.color.theme3);
                llBottomBar.setBackgroundResource(R.color.theme3_bottom_bar);
                break;
            case Define.THEME4:
                toolbar.setBackgroundResource(R.color.theme4);
                llBottomBar.setBackgroundResource(R.color.theme4_bottom_bar);
                break;
            case Define.THEME5:
                toolbar.setBackgroundResource(R.color.theme5);
                llBottomBar.setBackgroundResource(R.color.theme5_bottom_bar);
                break;
            case Define.THEME_DARK:
                toolbar.setBackgroundResource(R.color.dark);
                llBottomBar.setBackgroundResource(R.color.dark);
                break;
        }

        if(theme == Define.THEME_DEFAULT) {
            gv.setDarkMode(false);
            // 라이트 모드 테마를 사용 중
            imgbGrid.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.theme10));
            imgbSetting.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.theme10));
            imgbFolder.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.theme10));
            imgbVoiceAdd.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.theme10));
            imgbAdd.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.theme10));
            imgbUndo.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.theme10));
            txvNotesCount.setTextColor(Color.parseColor("#000000"));
            txvToolbar.setTextColor(Color.parseColor("#000000"));

            // For the light default these plain colors are the only bar backgrounds, because the
            // switch has no case for it.
            llBottomBar.setBackgroundColor(Color.parseColor("#ffffff"));
            toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
            llMain.setBackgroundColor(Color.parseColor("#fafafa"));
            appbar.setBackgroundColor(Color.parseColor("#ffffff"));

        }
        else if(theme == Define.THEME_DARK) {
            // Dark mode is stored in gv, and the bars keep the dark color set in the switch.
            gv.setDarkMode(true);
            imgbGrid.clearColorFilter();
            imgbSetting.clearColorFilter();
            imgbFolder.clearColorFilter();
            imgbVoiceAdd.clearColorFilter();
            imgbAdd.clearColorFilter();
            imgbUndo.clearColorFilter();
            txvNotesCount.setTextColor(Color.parseColor("#ffffff"));
            txvToolbar.setTextColor(Color.parseColor("#ffffff"));

            llMain.setBackgroundResource(R.color.dark);
            appbar.setBackgroundResource(R.color.dark);
        }
        else {
            // The numbered themes keep the bar colors from the switch. Only the main area and the
            // app bar backgrounds are set here.
            gv.setDarkMode(false);
            imgbGrid.clearColorFilter();
            imgbSetting.clearColorFilter();
            imgbFolder.clearColorFilter();
            imgbVoiceAdd.clearColorFilter();
            imgbAdd.clearColorFilter();
            imgbUndo.clearColorFilter();
            txvNotesCount.setTextColor(Color.parseColor("#ffffff"));
            txvToolbar.setTextColor(Color.parseColor("#ffffff"));

            llMain.setBackgroundColor(Color.parseColor("#fafafa"));
            appbar.setBackgroundColor(Color.parseColor("#ffffff"));
        }


        // Setting the adapter again and notifying it rebinds every visible item after gv's
        // dark-mode flag changes.
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // VOICE_ON, the default, shows the voice button and VOICE_OFF hides it. Any other value
        // leaves the visibility as it was.
        int voiceMemo = sharedPreferences.getInt("isVoice", Define.VOICE_ON);   // getInt("key","default") - default는 값이 없을 때 반환되는 값
        // VOICE_ON, the default, shows the voice button. VOICE_OFF hides it but keeps its space,
        // because it uses INVISIBLE.
        if(voiceMemo == Define.VOICE_ON){
            imgbVoiceAdd.setVisibility(View.VISIBLE);
        }
        else if(voiceMemo == Define.VOICE_OFF) {
            imgbVoiceAdd.setVisibility(View.INVISIBLE);
        }

        setFolderName();

        Log.i("sinwhod", "voice set = " + voiceMemo);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undo is hidden whenever the screen stops, so it is only offered while the screen stays
        // visible after a deletion.
        imgbUndo.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recognizer created in onCreate.
        mRecognizer.destroy();
    }


    /**
     * Copies each field of mDataset[i] into undoData through its setters, so undo uses these
     * copied values even if the list item later leaves mDataset. i must be a valid index into
     * mDataset.
     */
    public void setUndoData(int i) {
        undoData.setContentPreview(mDataset.get(i).getContentPreview());
        undoData.setContents(mDataset.get(i).getContents());
        undoData.setDateTime(mDataset.get(i).getDate());
        undoData.setFolder(mDataset.get(i).getFolder());
        undoData.setId(mDataset.get(i).getDbId());
        undoData.setTitle(mDataset.get(i).getTitle());
    }

    /**
     * Scans from the cursor's last row backward to the first row in the current folder, skipping
     * default_folder titles, and adds only that row. searchData then takes mDataset.get(0), so
     * addNewItem must place the new note at the head of mDataset.
     */
    public void newAddContent() {

        cursor = db.rawQuery("SELECT title, datetime, contents_preview, _id, contents, folder FROM notes", null);
        cursor.moveToLast();

        do {
            try {
                String noteTitle = cursor.getString(0);
                String datetime = cursor.getString(1);
                String content = cursor.getString(2);
                int _id = cursor.getInt(3);
                String contents = cursor.getString(4);
                String folder = cursor.getString(5);

                if(noteTitle.contains("default_folder")) {    // 가장 처음 생성된 디폴트 노트는 보여주지 않음
                    continue;
                }

                if(folder.equals(gv.getCurrentFolder())) {  // 현재 선택한 폴더에 해당하는 메모만 리스트에 추가할것
                    adapter.addNewItem(new CustomView(noteTitle, content, datetime, _id, contents, folder));
                    searchData.add(0, mDataset.get(0));     // searchData also keeps the notes a search hides
                    // break stops at the first match, so exactly one note is added.
                    break;
                }
                else
                    continue;
            }  catch(Exception e) {
                // Any exception ends the scan without adding anything more.
                Log.i("sinwhod", "exception2 = "+e);
                break;
            }
        } while (cursor.moveToPrevious());
        cursor.close();

        // The counter goes up by one and the empty-note image hides, because the folder now has at
        // least one note.
        notesCount++;
        txvNotesCount.setText(String.valueOf(notesCount) + getString(R.string.notes_count));

        // Adding a note hides undo.
        imgbUndo.setVisibility(View.INVISIBLE);
        imgvEmptyNote.setVisibility(View.INVISIBLE);
    }

    public void setFolderName(){
        SharedPreferences sharedPreferences = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);
        // FOLDER_NAME_SHOW shows the folder name. The default, FOLDER_NAME_HIDDEN, shows the generic
        // toolbar title. Any other value leaves the title unchanged.
        int isFolderName = sharedPreferences.getInt("isFolderName", Define.FOLDER_NAME_HIDDEN);   // getInt("key","default") - default는 값이 없을 때 반환되는 값
        if(isFolderName == Define.FOLDER_NAME_SHOW){  // 폴더 이름 출력
            // The internal name default_folder is shown as a localized label, and other folders
            // show their stored name.
            if(gv.getCurrentFolder().equals("default_folder"))    // 기본 폴더 이름 출력
                txvToolbar.setText(getString(R.string.default_folder));
            else
                txvToolbar.setText(gv.getCurrentFolder());    // 현재 폴더 이름 출력
        }
        else if(isFolderName == Define.FOLDER_NAME_HIDDEN)   // 사용자가 폴더 이름 비출력 선택
            txvToolbar.setText(getString(R.string.toolbar_title));
    }

}

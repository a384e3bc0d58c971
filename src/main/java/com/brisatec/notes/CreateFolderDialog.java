/*
 * Asks for a folder name, either to add a folder or to rename one, depending on the mode set
 * before the dialog is shown. The caller sets the mode, the current name through setEditText, the
 * message through setContent and a DataPassListener, then shows it. onCreate finds the views and
 * onStart fills the field. saveFolder is reached from the Yes button or the Enter key; it checks
 * the name against FolderActivity.folders and the default folder, passes it to the listener and
 * dismisses. A rejected name shows a toast and keeps the dialog open.
 */
package com.brisatec.notes;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class CreateFolderDialog extends Dialog {

    Context mContext;

    TextView txvContent;
    Button btnYes, btnNo;
    EditText edtFolderName;

    /**
     * oldFolderName is set in onStart and is read only in modify mode, to detect an unchanged or
     * case-only rename.
     */
    String oldFolderName;

    String title, content = "";
    int type, position, mode;

    DataPassListener dataPassListener;

    public CreateFolderDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public void setDataPassListener(DataPassListener dataPassListener) {
        this.dataPassListener = dataPassListener;
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.i("sinwhod", "onStart");

        // onStart runs each time the dialog is shown, so a reused dialog is refilled from the
        // latest mode and title.
        if(mode == Define.FOLDER_ADD) {  //폴더 추가
            edtFolderName.setText("");
        } else {    //폴더 이름 수정 mode == Define.FOLDER_MODIFY
            edtFolderName.setText(title);
            edtFolderName.setSelection(edtFolderName.length());
            oldFolderName = edtFolderName.getText().toString();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_folder);
        Log.i("sinwhod", "다이얼로그 onCreate");

        // A transparent window background lets only the layout's own background show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txvContent = findViewById(R.id.txv_content);
        btnYes = findViewById(R.id.btn_yes);
        btnNo = findViewById(R.id.btn_no);
        edtFolderName = findViewById(R.id.edt_createfolder);

        // A null or empty message is replaced by a fixed placeholder before it is displayed.
        if(content == null || content.equals(""))
            content = "내용 없음";

        txvContent.setText(content);

        edtFolderName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-down of Enter saves. Returning true keeps the field from handling
                // that key itself.
                if(keyEvent.getAction() == KeyEvent.ACTION_DOWN && (i == KeyEvent.KEYCODE_ENTER)) {
                    saveFolder();
                    return true;
                }

                return false;
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveFolder();

            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No closes through the dialog's back handling. onNegativeClicked is not called.
                onBackPressed();

            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void setContent(String contents) {
        content = contents;
    }

    public void setType(int type) {
        this.type = type;

    }

    public void setMode(int mode) {
        this.mode = mode;

    }

    public void setEditText(String edtText) {
        this.title = edtText;

    }

    public void setPosition(int position) {
        this.position = position;

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Checks run in order: blank, contains the separator, duplicate. The first failure returns
     * early without dismissing. The listener must be set before a valid save, because it is called
     * unconditionally.
     */
    public void saveFolder() {
        // 폴더 추가
        if(mode == Define.FOLDER_ADD) {
            // Only space characters are stripped, so "   " is rejected as blank.
            if(edtFolderName.getText().toString().replace(" ", "").length() <= 0) {
                Log.i("sinwhod", "폴더 이름을 입력하세요");
                Toast.makeText(mContext, mContext.getString(R.string.empty_folder_name), Toast.LENGTH_SHORT).show();
                return;
            }

            // Folder names are kept in one string joined by SPLIT_WORD, so a name containing it
            // would be read back as two folders.
            if(edtFolderName.getText().toString().contains(Define.SPLIT_WORD)) { // ,;' 입력 제한
                Log.i("sinwhod", "SPLIT_WORD 포함");
                Toast.makeText(mContext, mContext.getString(R.string.split_folder_name), Toast.LENGTH_SHORT).show();
                return;
            }

            // The comparison ignores letter case, so "work" counts as taken when "Work" exists.
            if(isExistFolder(edtFolderName.getText().toString())) {
                Toast.makeText(mContext, mContext.getString(R.string.exist_folder), Toast.LENGTH_SHORT).show();
                return;
            }


            dataPassListener.onPositiveClicked(edtFolderName.getText().toString(), Define.FOLDER_ADD);


        } else {  // 폴더수정 mode == Define.FOLDER_MODIFY

            Log.i("sinwhod", "old folder name = " + oldFolderName);
            Log.i("sinwhod", "new folder name = " + edtFolderName.getText());

            // Only an exact match counts as unchanged. A change in letter case alone goes through
            // the checks below, and the duplicate check lets it match its own old name.
            if(oldFolderName.equals(edtFolderName.getText().toString())) {
                // An unchanged name skips the listener and falls through to dismiss.
                Log.i("sinwhod", "폴더 이름 안바뀜");

            } else {

                if(edtFolderName.getText().toString().replace(" ", "").length() <= 0) {
                    Log.i("sinwhod", "폴더 이름을 입력하세요");
                    Toast.makeText(mContext, mContext.getString(R.string.empty_folder_name), Toast.LENGTH_SHORT).show();
                    return;
                }

                if(edtFolderName.getText().toString().contains(Define.SPLIT_WORD)) { // ,;' 입력 제한
                    Log.i("sinwhod", "SPLIT_WORD 포함");
                    Toast.makeText(mContext, mContext.getString(R.string.split_folder_name), Toast.LENGTH_SHORT).show();
                    return;
                }

                if(!oldFolderName.equalsIgnoreCase(edtFolderName.getText().toString()) && isExistFolder(edtFolderName.getText().toString())) {
                    Toast.makeText(mContext, mContext.getString(R.string.exist_folder), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The static field is assigned before the callback so that code run by the
                // listener can already read the new name.
                FolderActivity.modifyFolderName = edtFolderName.getText().toString();
                dataPassListener.onPositiveClicked(edtFolderName.getText().toString(), Define.FOLDER_MODIFY);

            }

        }

        dismiss();
    }

    /**
     * Splits FolderActivity.folders on the separator and compares each part in lower case. For
     * example, "Work,;'Home" with the input "home" returns true. The default folder's display name
     * is reserved the same way.
     */
    public boolean isExistFolder(String inputFolderName) {
        // 이미 폴더가 있으면 true, 없으면 false

        String[] existFolder = FolderActivity.folders.split(Define.SPLIT_WORD);

        for(int i=0; i<existFolder.length; i++) {
            if(inputFolderName.toLowerCase().equals(existFolder[i].toLowerCase()))
                return true;
        }

        if(inputFolderName.toLowerCase().equals(mContext.getString(R.string.default_folder).toLowerCase())) {
            return true;
        }

        return false;
    }
}

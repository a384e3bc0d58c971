package com.brisatec.notes;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

/**
 * Yes/no dialog for deleting a folder. The caller looks up btn_delete_yes and btn_delete_no after
 * show() and sets their listeners.
 */
public class DeleteDialog extends Dialog {

    Context mContext;

    TextView txvContent;

    String content = "";

    public DeleteDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete);
        Log.i("sinwhod", "delete dialog onCreate");

        txvContent = findViewById(R.id.txv_delete_content);

        // onCreate runs only on the first show, so set the content before that.
        txvContent.setText(content);
    }

    public void setContent(String contents) {
        content = contents;
    }
}

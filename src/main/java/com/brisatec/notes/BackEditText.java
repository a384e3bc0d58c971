/*
 * Edit text that clears its own focus when the back key goes down, seen before the input method
 * gets the key; the event then continues to the default pre-IME handling.
 */
package com.brisatec.notes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class BackEditText extends AppCompatEditText {

    Context context;

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                clearFocus();
            }
        }
        return super.dispatchKeyEventPreIme(event);
    } 
}

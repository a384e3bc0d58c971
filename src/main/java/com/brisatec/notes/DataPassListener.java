/*
 * Callback through which a dialog returns entered text with a mode code.
 */
package com.brisatec.notes;

public interface DataPassListener {
    void onPositiveClicked(String data, int type);
    void onNegativeClicked();
}

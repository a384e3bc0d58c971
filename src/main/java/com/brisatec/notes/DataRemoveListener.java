/*
 * Confirm-or-cancel callback whose confirm carries an int position.
 */
package com.brisatec.notes;

public interface DataRemoveListener {
    void onPositiveClicked(int position);
    void onNegativeClicked();
}

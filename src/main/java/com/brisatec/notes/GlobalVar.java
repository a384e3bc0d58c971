/*
 * Application subclass that holds in-memory state shared by all screens: the folder in view, the
 * display mode and a dark-mode flag. It also installs MultiDex when the base context is attached.
 */
package com.brisatec.notes;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class GlobalVar extends Application {

    //MainActivity에서 어떤 폴더인지 구분하기위해 변수 사용
    private String currentFolder;
    /**
     * Starts in list mode; the value exists only in memory and resets when the process restarts.
     */
    private int mode = Define.MODE_LIST; //처음엔 리스트모드

    public String getCurrentFolder() {
        return currentFolder;
    }

    public void setCurrentFolder(String currentFolder) {
        this.currentFolder = currentFolder;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private boolean isDarkMode = false;

    public boolean isDarkMode() {
        return isDarkMode;
    }

    public void setDarkMode(boolean darkMode) {
        isDarkMode = darkMode;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, before other application setup uses
        // it.
        MultiDex.install(this);
    }
}

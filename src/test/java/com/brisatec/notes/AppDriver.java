package com.brisatec.notes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;

import standin.MediaStoreProvider;

/**
 * Drives the app as a person would under Robolectric: MainActivity started as the launcher does,
 * the screens it opens put on a stack, and each finished screen's result handed to the one below.
 * Intents that leave the app are kept in {@link #external}.
 */
class AppDriver {

    final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    final ArrayDeque<Integer> requestCodes = new ArrayDeque<>();
    final ArrayList<Intent> external = new ArrayList<>();

    /** Starts the app from its launcher activity, with the media provider stand-in registered. */
    static AppDriver start() {
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        // Frames follow the clock, so an animation that asks for the next frame can't spin
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        AppDriver app = new AppDriver();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        app.stack.push(Robolectric.buildActivity(MainActivity.class, launch).setup());
        return app.follow();
    }

    Activity top() {
        return stack.peek().get();
    }

    <T extends View> T view(String id) {
        int resId = top().getResources().getIdentifier(id, "id", top().getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(resId) != null) {
            return dialog.findViewById(resId);
        }
        return top().findViewById(resId);
    }

    String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    String string(int id) {
        return top().getString(id);
    }

    /** Pixels of a text size in sp on this screen. */
    float sp(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, top().getResources().getDisplayMetrics());
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks a view that a person can see; a hidden one can't be tapped. */
    AppDriver tap(String id) {
        View view = view(id);
        if (!view.isShown()) {
            throw new AssertionError(id + " is not shown");
        }
        view.performClick();
        return follow();
    }

    AppDriver type(String id, String text) {
        ((TextView) view(id)).setText(text);
        return follow();
    }

    AppDriver back() {
        top().onBackPressed();
        return follow();
    }

    RecyclerView list() {
        return view(top() instanceof FolderActivity ? "rcv_folder" : "rcv_main");
    }

    /** The texts of the list's rows, each as "title|preview". */
    ArrayList<String> rows() {
        ArrayList<String> rows = new ArrayList<>();
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.txv_title)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.tvx_contents)).getText());
        }
        return rows;
    }

    /** One column of every stored row of the notes table, in row order. */
    ArrayList<String> stored(String column) {
        ArrayList<String> values = new ArrayList<>();
        // A fresh connection: DBMS's static instance would still hold an earlier test's file
        SQLiteDatabase db = SQLiteDatabase.openDatabase(top().getDatabasePath("notes.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT " + column + " FROM notes", null);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return values;
    }

    AppDriver item(int position) {
        View row = list().getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        return follow();
    }

    AppDriver longPress(int position) {
        View row = list().getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        wait(700);
        touch(MotionEvent.ACTION_UP, x, y);
        return follow();
    }

    /** Swipes a row to the right, past half of the list's width. */
    AppDriver swipe(int position) {
        View row = list().getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + 10, y = row.getTop() + row.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            wait(10);
            touch(MotionEvent.ACTION_MOVE, x + i * list().getWidth() / 10f, y);
        }
        touch(MotionEvent.ACTION_UP, x + list().getWidth(), y);
        wait(1000);
        return follow();
    }

    /** Long-presses a row and drags it onto another row's place. */
    AppDriver drag(int from, int to) {
        View row = list().getLayoutManager().findViewByPosition(from);
        View target = list().getLayoutManager().findViewByPosition(to);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // The dragged row has to pass the target's far edge before they swap
        float endY = y + (to > from ? target.getBottom() - row.getBottom() + 5 : target.getTop() - row.getTop() - 5);
        touch(MotionEvent.ACTION_DOWN, x, y);
        wait(700);
        for (int i = 1; i <= 20; i++) {
            touch(MotionEvent.ACTION_MOVE, x, y + (endY - y) * i / 20f);
            wait(20);
        }
        touch(MotionEvent.ACTION_UP, x, endY);
        wait(1000);
        return follow();
    }

    private long downTime;

    void touch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        list().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses (down) or releases (up) a view, such as the voice button that is held. */
    AppDriver touchView(String id, boolean down) {
        MotionEvent event = MotionEvent.obtain(0, 0, down ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 0, 0, 0);
        view(id).dispatchTouchEvent(event);
        event.recycle();
        return follow();
    }

    /** Lets time pass frame by frame: one long idleFor would run only one frame, stalling animations. */
    void wait(int millis) {
        for (int t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - t)));
        }
    }

    /** Lets the list's row animations end too: a swipe while they run never ends. */
    void idle() {
        wait(600);
    }

    /** Opens the screens the top one started and closes the finished ones, handing on results. */
    AppDriver follow() {
        idle();
        while (true) {
            ShadowActivity shadow = shadowOf(top());
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            if (started != null) {
                Intent intent = started.intent;
                if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(top().getPackageName())) {
                    external.add(intent);
                    continue;
                }
                Class<? extends Activity> screen;
                try {
                    screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                stack.peek().pause().stop();
                requestCodes.push(started.requestCode);
                stack.push(Robolectric.buildActivity(screen, intent).setup());
            } else if (top().isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> done = stack.pop();
                int requestCode = requestCodes.pop();
                done.pause().stop().destroy();
                stack.peek().restart();
                if (requestCode >= 0) {
                    shadowOf(top()).callOnActivityResult(requestCode, shadowOf(done.get()).getResultCode(),
                            shadowOf(done.get()).getResultIntent());
                }
                stack.peek().resume();
            } else {
                break;
            }
            idle();
        }
        return this;
    }
}

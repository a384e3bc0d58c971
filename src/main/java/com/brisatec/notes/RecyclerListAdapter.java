/*
 * Binds the notes of the current folder from the notes table of notes.db to a RecyclerView and
 * writes drag reordering back to that table. loadDbData rebuilds the shared mItems list from the
 * database, and the view holder records where a drag starts and where it is cleared. onItemClear
 * then rewrites the affected rows through updateSortID and reloads. onItemMove only notifies the
 * view and leaves mItems unchanged, so the indices used in onItemClear still point at the order
 * from before the drag. Swipes are passed to the DataRemoveListener before the item leaves the
 * list.
 */
package com.brisatec.notes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.notes.helper.ItemTouchHelperAdapter;
import com.brisatec.notes.helper.ItemTouchHelperViewHolder;
import com.brisatec.notes.helper.OnStartDragListener;

import java.util.ArrayList;

public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Backing list, held by reference rather than copied, so the caller's list and this adapter
     * share it; loadDbData clears and refills it.
     */
    public ArrayList<CustomView> mItems;
    Context mContext;
    GlobalVar gv;
    DataRemoveListener dataRemoveListener;
    private final OnStartDragListener mDragStartListener;
    /**
     * One of the Define font size constants read from preferences; only the title text size
     * depends on it.
     */
    int fontSize;
    /**
     * Positions passed to the latest onItemMove call.
     */
    int swapFromPosition, swapToPosition;
    /**
     * Set by the view holder's onItemSelected and onItemClear; the database rewrite in onItemClear
     * runs only when both are zero or more.
     */
    private int dragFromPosition, dragToPosition;
    private MySQLiteOpenHelper helper;
    private SQLiteDatabase db;
    private Cursor cursor;


    public void setDataRemoveListener(DataRemoveListener dataRemoveListener) {
        this.dataRemoveListener = dataRemoveListener;
    }

    /**
     * The font size is read before anything else; if opening the database throws, the exception is
     * only printed and db stays null.
     */
    public RecyclerListAdapter(Context context, OnStartDragListener dragListener, ArrayList<CustomView> items) {
        mDragStartListener = dragListener;
        mItems = items;
        mContext = context;
        setFontSize();
        gv = (GlobalVar) mContext.getApplicationContext();
        helper = new MySQLiteOpenHelper(mContext, "notes.db", null, 1);
        try {
            db = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i("sinwhod", "onCreateViewHolder = " + gv.isDarkMode());
        View view;
        if (gv.getMode() == Define.MODE_LIST) {
            if (gv.isDarkMode()) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_item_layout_dark, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_item_layout, parent, false);
            }
        } else {
            if (gv.isDarkMode()) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_item_layout_grid_dark, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_item_layout_grid, parent, false);
            }
        }
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        holder.txvTitle.setText(mItems.get(position).getTitle());
        holder.txvContents.setText(mItems.get(position).getContentPreview());
        holder.txvDateTime.setText(Util.dateConvert(mItems.get(position).getDate(), mContext));
        // Any font size other than small, normal and large keeps the layout's own size.
        if (fontSize == Define.FONTSIZE_SMALL) {
            holder.txvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Define.FONTSIZE_SMALL_SP);
        } else if (fontSize == Define.FONTSIZE_NORMAL) {
            holder.txvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Define.FONTSIZE_NORMAL_SP);
        } else if (fontSize == Define.FONTSIZE_LARGE) {
            holder.txvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Define.FONTSIZE_LARGE_SP);
        }

    }

    public void debugDbData() {
        int dbID;
        String date, preview, title, contents, folder;
        // Same walk and filter as loadDbData, but matching rows are only logged and mItems is not
        // touched.
        cursor = db.rawQuery("SELECT title, datetime, contents_preview, _id, contents, folder FROM notes", null);
        cursor.moveToLast();

        try {
            do {
                title = cursor.getString(0);
                date = cursor.getString(1);
                preview = cursor.getString(2);
                dbID = cursor.getInt(3);
                contents = cursor.getString(4);
                folder = cursor.getString(5);
                if(folder != null) {
                    if ((!title.contains("default_folder")) && (folder.equals(gv.getCurrentFolder()))) {
                        Log.i("sinwhod", "db debug db id = " + dbID + ", title = " + title);
                    }
                }
            } while (cursor.moveToPrevious());
        } catch (Exception e) {
            Log.i("sinwhod", "exception1 = " + e);
        }
    }

    /**
     * Rebuilds mItems from every row of the notes table, keeping rows whose folder is set and
     * equals the current global folder and whose title does not contain default_folder. The folder
     * adapter keeps the folder list in a row title beginning with default_folder, so that check
     * keeps the list row out. Rows are walked from last to first, so mItems comes out in reverse
     * query order. On an empty table the first getString throws, the exception is logged and
     * mItems stays empty.
     */
    public void loadDbData() {
        int dbID;
        String date, preview, title, contents, folder;
        mItems.clear();
        cursor = db.rawQuery("SELECT title, datetime, contents_preview, _id, contents, folder FROM notes", null);
        cursor.moveToLast();

        try {
            do {
                title = cursor.getString(0);
                date = cursor.getString(1);
                preview = cursor.getString(2);
                dbID = cursor.getInt(3);
                contents = cursor.getString(4);
                folder = cursor.getString(5);
                if(folder != null) {
                    if ((!title.contains("default_folder")) && (folder.equals(gv.getCurrentFolder()))) {
                        Log.i("sinwhod", "load title = " + title);
                        mItems.add(new CustomView(title, preview, date, dbID, contents, folder));
                    }
                }
            } while (cursor.moveToPrevious());
        } catch (Exception e) {
            Log.i("sinwhod", "exception1 = " + e);
        }
        cursor.close();
    }

    public void setFontSize() {
        // FONTSIZE_NORMAL is the default when no size has been stored.
        fontSize = mContext.getSharedPreferences(Define.SPF_NAME, Context.MODE_PRIVATE).getInt("fontSize", Define.FONTSIZE_NORMAL);
    }

    /**
     * Inserts at the given index and animates only that row; position must lie in 0 to size.
     */
    public void addItem(int position, CustomView item) {
        mItems.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Puts the item at the top of the list.
     */
    public void addNewItem(CustomView item) {
        mItems.add(0, item);
        notifyItemInserted(0);
    }

    public void addItem(CustomView item) {
        mItems.add(item);
        // After the append the new item sits at size minus one.
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * Rebinds every row; needed after setFontSize, since rows already bound keep their old title
     * size.
     */
    public void refreshItem() {
        notifyDataSetChanged();
    }

    @Override
    public void onItemDismiss(int position) {
        Log.i("sinwhod", "main onItemDismiss");

        // The listener runs while the item is still in mItems, so it can read the entry at
        // position before removal; setDataRemoveListener must have been called before any swipe.
        dataRemoveListener.onPositiveClicked(position);

        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Only the view moves; mItems keeps the pre-drag order that onItemClear indexes into.
        // mContext must be an Activity holding imgb_undo for the cast and lookup.
        notifyItemMoved(fromPosition, toPosition);
        swapFromPosition = fromPosition;
        swapToPosition = toPosition;
        ImageButton btnUndo = ((Activity) mContext).findViewById(R.id.imgb_undo);
        btnUndo.setVisibility(View.INVISIBLE);
        return true;
    }

    /**
     * Overwrites title, date, preview, contents and folder of the row with this _id while the _id
     * stays, so moving contents between rows changes which id each note sits under.
     */
    public synchronized void updateSortID(String title, String date, String preview, String contents, String folder, int dbID) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", title);
        contentValues.put("datetime", date);
        contentValues.put("contents_preview", preview);
        contentValues.put("contents", contents);
        contentValues.put("folder", folder);
        db.update("notes", contentValues, "_id = '" + dbID + "'", null);

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        final TextView txvTitle;
        final TextView txvContents;
        final TextView txvDateTime;
        final LinearLayout llItemMain;

        ItemViewHolder(View itemView) {
            super(itemView);
            txvTitle = itemView.findViewById(R.id.txv_title);
            txvContents = itemView.findViewById(R.id.tvx_contents);
            txvDateTime = itemView.findViewById(R.id.txv_datetime);
            llItemMain = itemView.findViewById(R.id.ll_item_main);
        }

        @Override
        public void onItemSelected(final int position) {
            Log.i("sinwhod", "onItemSelected");
            dragFromPosition = position;

        }

        @Override
        public void onItemClear(final int position) {
            Log.i("sinwhod", "onItemClear");
            dragToPosition = position;

            // If start equals end, neither branch writes, but the list is still reloaded.
            if (dragFromPosition >= 0 && dragToPosition >=0) {
                for (int i = 0; i < mItems.size(); i++) {
                    Log.i("sinwhod", "mItem[" + i + "] = " + mItems.get(i).getTitle());
                }
                int start = dragFromPosition;
                int end = dragToPosition;
                Log.i("sinwhod", "from = " + start + ", to = " + end);
                // Shift the stored rows between the drag start and end so the DB order follows the drag
                if (start < end) {
                    // Rotates note contents across the rows from start to end, keeping each row's
                    // _id. With A (id 1), B (id 2) and C (id 3) at positions 0 to 2 dragged from 0
                    // to 2, row 3 gets A, then i = 2 writes C into row 2 and i = 1 writes B into
                    // row 1, leaving rows 1, 2, 3 with B, C, A.
                    updateSortID(mItems.get(start).getTitle(), mItems.get(start).getDate(), mItems.get(start).getContentPreview(),
                            mItems.get(start).getContents(), mItems.get(start).getFolder(), mItems.get(end).getDbId());
                    for (int i = end; i >= start + 1; i--) {
                        updateSortID(mItems.get(i).getTitle(), mItems.get(i).getDate(), mItems.get(i).getContentPreview(),
                                mItems.get(i).getContents(), mItems.get(i).getFolder(), mItems.get(i - 1).getDbId());
                        Log.i("sinwhod", "i1 = " + i + ", to = " + end);
                    }
                } else if (start > end) {
                    // Mirror case for an upward drag. With the same A, B, C dragged from 2 to 0,
                    // row 1 gets C, then i = 0 writes A into row 2 and i = 1 writes B into row 3.
                    updateSortID(mItems.get(start).getTitle(), mItems.get(start).getDate(), mItems.get(start).getContentPreview(),
                            mItems.get(start).getContents(), mItems.get(start).getFolder(), mItems.get(end).getDbId());
                    for (int i = end; i <= start- 1; i++) {
                        updateSortID(mItems.get(i).getTitle(), mItems.get(i).getDate(), mItems.get(i).getContentPreview(),
                                mItems.get(i).getContents(), mItems.get(i).getFolder(), mItems.get(i + 1).getDbId());
                        Log.i("sinwhod", "i2 = " + i + ", to = " + end);
                    }
                }

                for (int i = 0; i < mItems.size(); i++) {
                    Log.i("sinwhod", "set mItem[" + i + "] = " + mItems.get(i).getTitle());
                }

                // Reloads mItems so each entry's dbId matches the content now stored under it.
                loadDbData();

            }

        }
    }
}

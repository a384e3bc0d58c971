/*
 * Shows the folder list in a RecyclerView and handles swiping a folder away and dragging folders
 * into a new order. A swipe opens a confirmation dialog. Confirming removes the folder name from
 * the folder list kept in FolderActivity.folders and in the title of the notes row
 * FolderActivity.folderDbId, deletes the notes stored in that folder and removes the entry.
 * Coordination with the screens goes through static flags on MainActivity and FolderActivity;
 * deleteFlag is set on swipe and on selection and cleared when the dialog is answered.
 */
package com.brisatec.notes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.notes.helper.ItemTouchHelperAdapter;
import com.brisatec.notes.helper.ItemTouchHelperViewHolder;
import com.brisatec.notes.helper.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;

public class RecyclerListAdapterFolder extends RecyclerView.Adapter<RecyclerListAdapterFolder.ItemViewHolder> implements ItemTouchHelperAdapter {
    public ArrayList<CustomView> mItems;
    Context mContext;
    GlobalVar gv;
    DeleteDialog deleteDialog;
    private final OnStartDragListener mDragStartListener;
    public MySQLiteOpenHelper helper;
    public SQLiteDatabase db;
    public Cursor cursor;
    /**
     * Static, so the latest move positions are shared by all instances of this adapter.
     */
    static int swapFromPosition, swapToPosition;

    public RecyclerListAdapterFolder(Context context, OnStartDragListener dragListener, ArrayList<CustomView> items) {
        mDragStartListener = dragListener;
        mItems = items;
        mContext = context;
        gv = (GlobalVar) mContext.getApplicationContext();
        // One dialog is built per adapter and reused for every swipe; tapping outside it does not
        // dismiss it.
        deleteDialog = new DeleteDialog(mContext);
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.setContent(mContext.getString(R.string.folder_delete_noti));
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        helper = new MySQLiteOpenHelper(mContext, "notes.db", null, 1);
        try {
            db = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(gv.isDarkMode()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_item_layout_folder_dark, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_item_layout_folder, parent, false);
        }
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        holder.txvTitle.setText(mItems.get(position).getTitle());
        holder.txvContents.setText(mItems.get(position).getContentPreview());
    }

    public void addItem(int position, CustomView item) {
        // Appends at the end whatever position is passed and redraws the whole list.
        mItems.add(item);
        notifyDataSetChanged();
    }

    public void addItem(CustomView item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    public void refreshItem() {
        notifyDataSetChanged();
    }

    @Override
    public void onItemDismiss(final int position) {
        Log.i("sinwhod", "onItemDismiss");

        deleteDialog.show();

        final Button yesButton = deleteDialog.findViewById(R.id.btn_delete_yes);
        final Button noButton = deleteDialog.findViewById(R.id.btn_delete_no);
        MainActivity.deleteFlag = true;
        // Rebinds the swiped row, which stays in mItems until the deletion is confirmed.
        notifyItemChanged(position);

        // Listeners are set anew on each swipe, so they capture this swipe's position.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("sinwhod", "폴더 삭제 YES");

                FolderActivity.isFolderDataChanged = true;

                String tmpFolder = "";
                // split takes a regular expression, but the separator has no special characters,
                // so it splits on that literal text.
                String[] foldersSplit = FolderActivity.folders.split(",;'");

                // Rebuild the folder list without the deleted folder
                for ( int i = 0; i < foldersSplit.length; i++) {
                    // The first entry is always written as default_folder and never compared. The
                    // others are kept unless they equal the deleted folder's name:
                    // default_folder,;'Work,;'Home without Work gives default_folder,;'Home.
                    if(i == 0 ) {
                        tmpFolder = "default_folder";
                    } else {
                        if (!mItems.get(position).getFolder().equals(foldersSplit[i])) {
                            tmpFolder += ",;'" + foldersSplit[i];
                        }
                    }
                }

                ContentValues contentValues = new ContentValues();
                Log.i("sinwhod", "폴더 삭제 후 db업데이트 = " + tmpFolder);
                contentValues.put("title",tmpFolder);
                // The folder list lives in the title column of row FolderActivity.folderDbId; the
                // static string is updated to the same value right after.
                db.update("notes", contentValues, "_id = '" + FolderActivity.folderDbId + "'", null);
                FolderActivity.folders = tmpFolder;

                FolderActivity.isFolderDeleted = true;

                // Rows with no folder are skipped; each row whose folder matches runs a DELETE of
                // all notes in that folder.
                cursor = db.rawQuery("SELECT folder, _id FROM notes", null);

                try {
                    while (cursor.moveToNext()) {
                        String folder = cursor.getString(0);
                        if (folder == null){
                            continue;
                        }
                        Log.i("sinwhod", "1folder = " + folder + ", oldFolder = " + mItems.get(position).getFolder() + ", dbID = " + mItems.get(position).getDbId());
                        if (mItems.get(position).getFolder().equals(folder)) {
                            Log.i("sinwhod", "폴더 안 데이터 삭제 = " + mItems.get(position).getFolder() );
                            String sql = "DELETE FROM notes WHERE folder = ?;";
                            db.execSQL(sql, new Object[]{mItems.get(position).getFolder()});
                        }
                    }
                } catch (Exception e){
                    Log.i("sinwhod", "exception 어댑터 폴더 = " + e);
                }
                cursor.close();

                // The entry leaves the list and the view only after the database work.
                mItems.remove(position);
                notifyItemRemoved(position);
                deleteDialog.dismiss();
                MainActivity.deleteFlag = false;

            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("sinwhod", "폴더 삭제 NO");
                // Declining leaves the folder and its notes untouched; the swiped row was already
                // rebound and stays.
                deleteDialog.dismiss();
                MainActivity.deleteFlag = false;
            }
        });
        // Runs right after the dialog opens, before either button is pressed.
        notifyDataSetChanged();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Unlike the notes adapter, the list itself is swapped on each step, so mItems follows the
        // shown order during a drag; the static isItemMoveStart flag records that a move happened.
        Collections.swap(mItems, fromPosition, toPosition);

        notifyItemMoved(fromPosition, toPosition);
        MainActivity.isItemMoveStart = true;
        swapFromPosition = fromPosition;
        swapToPosition = toPosition;

        return true;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public final TextView txvTitle;
        public final TextView txvContents;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txvTitle = itemView.findViewById(R.id.txv_title);
            txvContents = itemView.findViewById(R.id.tvx_contents);
        }

        @Override
        public void onItemSelected(final int position) {
            Log.i("sinwhod", "onItemSelected");
            // Selecting a row to drag also sets deleteFlag.
            MainActivity.deleteFlag = true;
        }

        @Override
        public void onItemClear(final int position) {
            Log.i("sinwhod", "onItemClear");
        }

    }
}

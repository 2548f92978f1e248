package com.valbetia.shopifyclienttrial.recyclerview;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over a Cursor: one row per cursor row, and each row is bound with the
 * cursor moved to its position.
 */
public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor cursor;

    public RecyclerViewCursorAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
    }

    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, getItem(position));
    }

    @Override
    public int getItemCount() {
        // A null cursor, as the table queries give on error, shows no rows.
        return cursor != null ? cursor.getCount() : 0;
    }

    public Cursor getItem(int position) {
        cursor.moveToPosition(position);
        return cursor;
    }
}

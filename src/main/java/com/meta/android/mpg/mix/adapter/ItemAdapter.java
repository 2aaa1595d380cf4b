/*
 * Base ListView adapter that keeps a list of items and inflates each row from a layout looked up
 * by name, leaving subclasses only to fill a row in bind.
 */
package com.meta.android.mpg.mix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meta.android.mpg.foundation.internal.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

// items, each shown in a row of the named layout
public abstract class ItemAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected List<T> items = new ArrayList<>();
    private final String layout;

    protected ItemAdapter(Context context, String layout) {
        this.context = context;
        this.layout = layout;
    }

    public void setData(List<T> data) {
        // Null becomes an empty list so getCount never sees null; a non-null list is stored as
        // given, not copied, so later changes the caller makes to it are read by the adapter.
        items = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    protected abstract void bind(View view, T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows skip inflation but are still rebound, so bind must set every field it
        // touches or values from an earlier item remain visible.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(layout), parent, false);
        bind(view, items.get(position));
        return view;
    }
}

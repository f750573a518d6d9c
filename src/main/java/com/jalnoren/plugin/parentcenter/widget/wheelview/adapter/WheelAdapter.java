/*
 * Contract a wheel widget uses to get its item count and its item and empty views, optionally
 * reusing a convertView, and to watch for data changes.
 */
package com.jalnoren.plugin.parentcenter.widget.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮适配器接口
 * <p>
 * Wheel items adapter interface.
 */
public interface WheelAdapter {
    int getItemsCount();

    View getItemView(int index, View convertView, ViewGroup parent);

    View getEmptyView(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}

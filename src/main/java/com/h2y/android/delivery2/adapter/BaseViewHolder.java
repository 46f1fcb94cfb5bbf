/*
 * Caches a row's child views by id, so repeated lookups on a recycled row skip searching the view
 * tree.
 */
package com.h2y.android.delivery2.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的控件缓存：每行的控件按id存进行视图tag里的SparseArray，复用行时不再findViewById
 */
public class BaseViewHolder {

    /**
     * The row's tag must be null or this SparseArray, or the cast fails. An id that is not found
     * caches null, so it is searched again on each call.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}

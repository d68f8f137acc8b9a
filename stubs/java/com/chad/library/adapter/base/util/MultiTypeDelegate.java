// Stand-in for BRVAH's MultiTypeDelegate (not available here): maps each item to a view type and each type to a layout.
package com.chad.library.adapter.base.util;

import android.util.SparseIntArray;

public abstract class MultiTypeDelegate<T> {

    private SparseIntArray layouts = new SparseIntArray();

    protected abstract int getItemType(T entity);

    public MultiTypeDelegate<T> registerItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
        return this;
    }

    public final int getItemViewType(T entity) {
        return getItemType(entity);
    }

    public final int getLayoutId(int viewType) {
        // An unregistered type gives 0 here, while BRVAH returns its not-found constant.
        return layouts.get(viewType);
    }
}

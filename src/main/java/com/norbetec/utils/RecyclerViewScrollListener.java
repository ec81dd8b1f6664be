/*
 * Declares three hooks but no scroll handling; a subclass's onScrolled must call them itself.
 */
package com.norbetec.utils;

import android.support.v7.widget.RecyclerView;

public abstract class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    public abstract void onLoadMore();

    public abstract void onScrollUp();

    public abstract void onScrollDown();
}

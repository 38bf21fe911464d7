/*
 * A RecyclerView that drops its adapter whenever it leaves the window, by swapping in a null
 * adapter after the normal detach work has run.
 */
package com.mivorio.dev626560.app807641;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Passing true to swapAdapter also removes and recycles the views already on screen.
        super.onDetachedFromWindow();
        // Clear our adapter once detached
        swapAdapter(null, true);
    }

}

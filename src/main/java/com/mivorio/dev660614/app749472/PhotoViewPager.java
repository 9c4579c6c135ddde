/*
 * A ViewPager that keeps the last state handed to onRestoreInstanceState in pendingState, while
 * still restoring the pager through the superclass.
 */
package com.mivorio.dev660614.app749472;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
    /**
     * The state handed to onRestoreInstanceState, kept until a page is selected.
     */
    Parcelable pendingState;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Stored before the super call, so pendingState is already set while the superclass
        // restores the pager.
        pendingState = state;
        super.onRestoreInstanceState(state);
    }
}

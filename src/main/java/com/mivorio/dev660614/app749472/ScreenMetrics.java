package com.mivorio.dev660614.app749472;

import android.content.Context;

public final class ScreenMetrics {

    public static boolean isColumnAdjustEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.column_adjust_enabled);
    }

    /**
     * The width the grid is laid out for: the screen's width in pixels.
     */
    public static int getTargetGridWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

package com.yc.myapplication.demo;

import android.content.Context;

/**
 * Display measures that size the board and the swipe threshold.
 */
public class ScreenUtils {

    /**
     * Width of the display in pixels.
     */
    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Display density as an int: 3 on a 1080 px wide xxhdpi phone.
     */
    public static int getScreenMetrics(Context context) {
        return (int) context.getResources().getDisplayMetrics().density;
    }
}

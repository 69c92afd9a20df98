package com.yc.myapplication.Util;

import android.content.Context;

/**
 * Stand-in: starts the app's usage statistics. That statistics service is not rebuilt here, so
 * this only lets Config.onCreate run.
 */
public class util_um {

    public static void Um(Context context) {
    }
}

package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a plain map
 * renderer that draws what the app adds on a blank canvas, without tiles, key check or network.
 * There is nothing to set up, so initialize does nothing.
 */
public class SDKInitializer {
    public static void initialize(Context context) {
    }
}

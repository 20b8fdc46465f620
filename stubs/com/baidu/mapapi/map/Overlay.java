package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stand-in for the Baidu map SDK, which no registry serves: something drawn on the map.
 */
public abstract class Overlay {
    BaiduMap map;

    abstract void draw(Canvas canvas, Projection projection, Paint paint, Context context);

    void redraw() {
        if (map != null) {
            map.redraw();
        }
    }
}

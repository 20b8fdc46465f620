package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the Baidu map SDK, which no registry serves: a marker icon, given as a drawable
 * resource and loaded when first drawn.
 */
public final class BitmapDescriptor {
    private final int resourceId;
    private Drawable drawable;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    Drawable getDrawable(Context context) {
        if (drawable == null) {
            drawable = context.getResources().getDrawable(resourceId, null);
        }
        return drawable;
    }
}

package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK, which no registry serves: a filled circle whose radius is in
 * metres (one degree of latitude taken as 111320 m).
 */
public class Circle extends Overlay {
    private final LatLng center;
    private final int radius;
    private final int fillColor;

    Circle(LatLng center, int radius, int fillColor) {
        this.center = center;
        this.radius = radius;
        this.fillColor = fillColor;
    }

    @Override void draw(Canvas canvas, Projection projection, Paint paint, Context context) {
        Point p = projection.toScreenLocation(center);
        float pixels = (float) (radius / 111320.0 / projection.degreesPerPixel());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(p.x, p.y, pixels, paint);
    }
}

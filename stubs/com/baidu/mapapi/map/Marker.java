package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK, which no registry serves: an icon standing with its bottom
 * centre on a position, turned by its rotation, with a title and a bundle of extra info.
 */
public final class Marker extends Overlay {
    private LatLng position;
    private final BitmapDescriptor icon;
    /**
     * flat is kept but draw never reads it, so a flat marker is drawn upright like any other,
     * unlike the SDK, where a flat marker lies on the map plane.
     */
    private final boolean flat;
    private String title;
    private Bundle extraInfo;
    private float rotate;

    Marker(LatLng position, BitmapDescriptor icon, boolean flat) {
        this.position = position;
        this.icon = icon;
        this.flat = flat;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        redraw();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
        redraw();
    }

    /**
     * The icon's bounds on screen, bottom centre on the position.
     */
    Rect iconBounds(Projection projection, Context context) {
        Point p = projection.toScreenLocation(position);
        int w = 24;
        int h = 24;
        if (icon != null) {
            Drawable d = icon.getDrawable(context);
            w = Math.max(d.getIntrinsicWidth(), 1);
            h = Math.max(d.getIntrinsicHeight(), 1);
        }
        return new Rect(p.x - w / 2, p.y - h, p.x + w - w / 2, p.y);
    }

    @Override void draw(Canvas canvas, Projection projection, Paint paint, Context context) {
        Rect bounds = iconBounds(projection, context);
        canvas.save();
        canvas.rotate(rotate, bounds.centerX(), bounds.bottom);
        if (icon != null) {
            Drawable d = icon.getDrawable(context);
            d.setBounds(bounds);
            d.draw(canvas);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFE53935);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2f, paint);
        }
        canvas.restore();
    }
}

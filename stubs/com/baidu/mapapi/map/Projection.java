package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK, which no registry serves: converts between positions and
 * pixels of the map view, a flat projection with the same degrees per pixel on both axes, chosen
 * so the map's latitude and longitude spans both fit the view.
 */
public final class Projection {
    private final LatLng center;
    private final int width;
    private final int height;
    private final double degreesPerPixel;

    Projection(LatLng center, double latSpan, double lngSpan, int width, int height) {
        this.center = center;
        this.width = Math.max(width, 1);
        this.height = Math.max(height, 1);
        this.degreesPerPixel = Math.max(Math.max(lngSpan / this.width, latSpan / this.height), 1e-9);
    }

    double degreesPerPixel() {
        return degreesPerPixel;
    }

    public Point toScreenLocation(LatLng latLng) {
        int x = (int) Math.round(width / 2.0 + (latLng.longitude - center.longitude) / degreesPerPixel);
        int y = (int) Math.round(height / 2.0 - (latLng.latitude - center.latitude) / degreesPerPixel);
        return new Point(x, y);
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(center.latitude - (point.y - height / 2.0) * degreesPerPixel,
                center.longitude + (point.x - width / 2.0) * degreesPerPixel);
    }
}

package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK, which no registry serves: describes a Marker.
 */
public final class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private boolean flat;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    @Override Overlay createOverlay() {
        return new Marker(position, icon, flat);
    }
}

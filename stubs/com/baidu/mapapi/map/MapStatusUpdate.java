package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the Baidu map SDK, which no registry serves: a change of what the map shows,
 * either a new centre (same scale) or a box to fit.
 */
public final class MapStatusUpdate {
    final LatLng center;
    final LatLngBounds bounds;

    MapStatusUpdate(LatLng center, LatLngBounds bounds) {
        this.center = center;
        this.bounds = bounds;
    }
}

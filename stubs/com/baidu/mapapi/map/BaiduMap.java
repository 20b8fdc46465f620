package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu map SDK, which no registry serves: the map of a MapView. It keeps the
 * overlays the app adds (from any thread), the centre and span shown, the info window and the
 * listeners, and has its MapView redraw on every change. The map counts as loaded once its view
 * is attached to a window.
 */
public class BaiduMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    final List<Overlay> overlays = new CopyOnWriteArrayList<>();
    private volatile LatLng center = new LatLng(39.915, 116.404);
    private volatile double latSpan = 0.05;
    private volatile double lngSpan = 0.05;
    private OnMapLoadedCallback mapLoadedCallback;
    OnMarkerClickListener markerClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        redraw();
        return overlay;
    }

    /**
     * Removes every overlay and the info window.
     */
    public void clear() {
        overlays.clear();
        mapView.showInfoWindow(null);
        redraw();
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * Applied at once: this map does not animate.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.bounds != null) {
            latSpan = Math.abs(update.bounds.northeast.latitude - update.bounds.southwest.latitude);
            lngSpan = Math.abs(update.bounds.northeast.longitude - update.bounds.southwest.longitude);
        }
        center = update.center;
        redraw();
    }

    public Projection getProjection() {
        return new Projection(center, latSpan, lngSpan, mapView.getWidth(), mapView.getHeight());
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        mapView.showInfoWindow(infoWindow);
    }

    void onLoaded() {
        if (mapLoadedCallback != null) {
            mapLoadedCallback.onMapLoaded();
        }
    }

    void redraw() {
        mapView.redraw();
    }
}

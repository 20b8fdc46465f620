package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Baidu map SDK, which no registry serves: the map view. Like the SDK's view it
 * holds three children: 0 the map surface (a blank canvas drawing the overlays, reporting taps on
 * markers), 1 the logo, 2 the scale bar. An info window is shown as a further child.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map;
    private boolean loaded;
    private View infoView;
    private InfoWindow infoWindow;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new BaiduMap(this);
        float density = getResources().getDisplayMetrics().density;
        addView(new MapSurface(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView logo = new TextView(context);
        logo.setText("Baidu地图");
        logo.setTextSize(10);
        logo.setTextColor(Color.GRAY);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
        addView(new ScaleBar(context), new LayoutParams((int) (100 * density), (int) (24 * density),
                Gravity.BOTTOM | Gravity.END));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty in this stub, as is onPause; the SDK's MapView resumes and pauses its map rendering
     * through these two calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Only empties the overlay list, so the view keeps drawing and taking taps afterwards, whereas
     * the SDK's onDestroy releases the map view's resources.
     */
    public void onDestroy() {
        map.overlays.clear();
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!loaded) {
            loaded = true;
            post(new Runnable() {
                @Override public void run() {
                    map.onLoaded();
                }
            });
        }
    }

    void redraw() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).postInvalidate();
        }
        if (infoWindow != null) {
            // The info window follows its position.
            post(new Runnable() {
                @Override public void run() {
                    requestLayout();
                }
            });
        }
    }

    /**
     * Shows the window's view (null hides the current one).
     */
    void showInfoWindow(InfoWindow window) {
        if (infoView != null) {
            removeView(infoView);
        }
        infoWindow = window;
        infoView = window == null ? null : window.view;
        if (infoView != null) {
            addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoView != null) {
            Point p = map.getProjection().toScreenLocation(infoWindow.position);
            int w = infoView.getMeasuredWidth();
            int h = infoView.getMeasuredHeight();
            int l = p.x - w / 2;
            int t = p.y - infoWindow.yOffset - h;
            infoView.layout(l, t, l + w, t + h);
        }
    }

    private class MapSurface extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapSurface(Context context) {
            super(context);
            setBackgroundColor(0xFFF5F3EF);
        }

        @Override protected void onDraw(Canvas canvas) {
            Projection projection = map.getProjection();
            for (Overlay overlay : map.overlays) {
                overlay.draw(canvas, projection, paint, getContext());
            }
        }

        @Override public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                performClick();
                Projection projection = map.getProjection();
                Marker hit = null;
                for (Overlay overlay : map.overlays) {
                    if (overlay instanceof Marker) {
                        Rect bounds = ((Marker) overlay).iconBounds(projection, getContext());
                        if (bounds.contains((int) event.getX(), (int) event.getY())) {
                            hit = (Marker) overlay;
                        }
                    }
                }
                if (hit != null && map.markerClickListener != null) {
                    map.markerClickListener.onMarkerClick(hit);
                }
            }
            return true;
        }

        @Override public boolean performClick() {
            return super.performClick();
        }
    }

    /**
     * A line of 60 pixels labelled with the ground distance it spans at the current scale.
     */
    private class ScaleBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ScaleBar(Context context) {
            super(context);
            paint.setColor(Color.DKGRAY);
            paint.setStrokeWidth(2);
            paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        }

        @Override protected void onDraw(Canvas canvas) {
            double metres = 60 * map.getProjection().degreesPerPixel() * 111320;
            String label = metres >= 1000 ? Math.round(metres / 1000) + " km" : Math.round(metres) + " m";
            float y = getHeight() - 4;
            canvas.drawLine(4, y, 64, y, paint);
            canvas.drawText(label, 4, y - 6, paint);
        }
    }
}

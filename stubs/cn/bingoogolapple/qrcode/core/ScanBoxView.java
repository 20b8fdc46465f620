/*
 * Draws only a white frame and the tip text; the library's scan box also draws a dimming mask,
 * corner marks and a moving scan line.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

/**
 * Stand-in for the BGA QR code library (cn.bingoogolapple.qrcode), which no registry serves: the
 * scan box drawn over the camera picture, a square frame with the tip text under it.
 */
public class ScanBoxView extends View {
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint tipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String tipText = "";
    private boolean showRect;

    public ScanBoxView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2 * density);
        boxPaint.setColor(Color.WHITE);
        tipPaint.setColor(Color.WHITE);
        tipPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        invalidate();
    }

    void setShowRect(boolean showRect) {
        this.showRect = showRect;
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        if (!showRect) {
            return;
        }
        int size = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        canvas.drawRect(left, top, left + size, top + size, boxPaint);
        StaticLayout tip = new StaticLayout(tipText, tipPaint, Math.max(size, 1),
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.save();
        canvas.translate(left, top + size + boxPaint.getStrokeWidth() * 4);
        tip.draw(canvas);
        canvas.restore();
    }
}

package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the BGA QR code library (cn.bingoogolapple.qrcode), which no registry serves. The
 * camera is a device, so the view shows no picture: its state follows the calls (camera started,
 * spotting), and a code is "seen" by handing its text to scan(String). While spotting, that text
 * goes to the delegate as a decoded code, and spotting stops until startSpot() is called again,
 * as after each decode of the real scanner.
 */
public class QRCodeView extends FrameLayout {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private boolean cameraStarted;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public void startCamera() {
        cameraStarted = true;
    }

    public void stopCamera() {
        spotting = false;
        scanBoxView.setShowRect(false);
        cameraStarted = false;
    }

    public void startSpot() {
        if (cameraStarted) {
            spotting = true;
        }
    }

    public void startSpotAndShowRect() {
        startSpot();
        scanBoxView.setShowRect(true);
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * Hands the text of a code in front of the camera to the scanner. Returns whether it was
     * decoded, i.e. the camera was spotting and the delegate got it.
     */
    public boolean scan(String text) {
        if (!spotting || delegate == null) {
            return false;
        }
        spotting = false;
        delegate.onScanQRCodeSuccess(text);
        return true;
    }
}

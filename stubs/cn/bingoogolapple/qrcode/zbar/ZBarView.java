package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * Stand-in for the BGA QR code library's ZBar scanner view (cn.bingoogolapple.qrcode.zbar),
 * which no registry serves; all its behaviour is in the QRCodeView stand-in.
 */
public class ZBarView extends QRCodeView {
    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

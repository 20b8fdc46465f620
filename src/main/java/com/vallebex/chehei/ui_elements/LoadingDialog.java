package com.vallebex.chehei.ui_elements;

import android.app.Dialog;
import android.content.Context;

import com.vallebex.chehei.R;

/**
 * Spinner shown while a request runs. The theme passed in decides the look (a white box or a
 * transparent window); a touch outside does not close it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.view_loading_dialog);
        setCanceledOnTouchOutside(false);
    }
}

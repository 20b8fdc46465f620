/*
 * Gives subclasses helpers for confirm and alert dialogs, a reusable loading dialog and toasts.
 * Each helper first checks through ActivityUtils that the host activity is alive and returns
 * quietly if it is not. onResume sets the host window to resize for the soft keyboard.
 */
package com.vallebex.chehei.home;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.util.ActivityUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.util.ToastUtil;
import com.vallebex.chehei.ui_elements.LoadingDialog;

public class BaseDialogFragment extends Fragment {

    private LoadingDialog loadingDialog = null;

    /**
     * ConfirmText labels the positive button and cancelTxt the negative one, whatever their
     * parameter order suggests. The dialog cannot be dismissed with back or an outside tap, so the
     * user must press one of the buttons.
     */
    public void showConfirmDialog(String title, String message, String cancelTxt, String ConfirmText,
                                  DialogInterface.OnClickListener onPositiveButtonClick, DialogInterface.OnClickListener onNegativeButtonClick) {
        if (!ActivityUtils.isActivityAlive(this.getActivity())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder
                .setMessage(message)
                .setTitle(title)
                .setPositiveButton(ConfirmText, onPositiveButtonClick)
                .setNegativeButton(cancelTxt, onNegativeButtonClick)
                .setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    public void showLoading() {
        if (!ActivityUtils.isActivityAlive(this.getActivity())) {
            return;
        }
        // One LoadingDialog is created on first use and then reused, and the isShowing check keeps
        // repeated calls from showing it twice.
        if (loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this.getActivity(), 2131755217);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the resize mode is applied again each time the fragment
        // returns.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    public void showAlertDialog(String title, String message) {
        if (!ActivityUtils.isActivityAlive(this.getActivity())) {
            return;
        }
        // Nothing is shown when ResponseUtils.isEmpty reports the message empty; the OK button has
        // no listener and just closes the dialog.
        if (ResponseUtils.isEmpty(message)) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder
                .setMessage(message)
                .setTitle(title)
                .setPositiveButton(android.R.string.ok, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void dismissLoading() {
        if (!ActivityUtils.isActivityAlive(this.getActivity())) {
            return;
        }
        // Returns early if showLoading never created the dialog, so calling this first does
        // nothing.
        if (loadingDialog == null) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

    public void showToast(final String message) {
        if (!ActivityUtils.isActivityAlive(this.getActivity())) {
            return;
        }
        // Compares the current thread's name with "main" and otherwise posts the toast to the host
        // activity's UI thread.
        if (Thread.currentThread().getName().equals("main")) {
            ToastUtil.show(SDApplication.appContext, message);
        } else {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(SDApplication.appContext, message);

                }
            });
        }
    }


}

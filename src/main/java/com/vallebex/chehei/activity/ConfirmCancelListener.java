/*
 * Runs when the cancel is confirmed: it asks the history activity to cancel the stored record's
 * order by id, then closes the dialog.
 */
package com.vallebex.chehei.activity;

import android.content.DialogInterface;

class ConfirmCancelListener implements DialogInterface.OnClickListener {

    final CancelClickListener cancelListener;

    ConfirmCancelListener(CancelClickListener listener) {
        cancelListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        cancelListener.orderAdapter.activity.cancelOrder(cancelListener.record.orderId);
        dialog.dismiss();
    }
}

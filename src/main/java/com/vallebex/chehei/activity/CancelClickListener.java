/*
 * Handles a tap on an order row's cancel button by showing a confirmation dialog through the
 * adapter's activity. The first listener is a ConfirmCancelListener that reads this object's
 * adapter and record, and it cancels the order; the second listener only closes the dialog.
 */
package com.vallebex.chehei.activity;

import android.content.DialogInterface;
import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final FKOilCardTransactHistoryActivity.OrderAdapter orderAdapter;
    final FKOilCardTransactHistoryActivity.OrderRecord record;

    CancelClickListener(FKOilCardTransactHistoryActivity.OrderAdapter adapter, FKOilCardTransactHistoryActivity.OrderRecord orderRecord) {
        orderAdapter = adapter;
        record = orderRecord;
    }

    @Override
    public void onClick(View v) {
        orderAdapter.activity.confirmAlert("您确认要取消订单吗？", "", "取消", "确定", new ConfirmCancelListener(this), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}

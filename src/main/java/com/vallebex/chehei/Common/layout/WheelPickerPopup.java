/*
 * Shows a full-screen popup with a titled wheel picker over a translucent backdrop. Each
 * showPicker call inflates a fresh layout, loads the list into a WheelView starting at origin, and
 * replaces the stored PopupWindow. The confirm button copies the selected string into the target
 * TextView and recolours it. When callbacks were enabled, it also passes the selected index to the
 * listener field before dismissing. Cancel and clicks on the container dismiss without changing
 * the target.
 */
package com.vallebex.chehei.Common.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallebex.chehei.R;

import com.vallebex.chehei.Common.customize.WheelView;
import com.vallebex.chehei.listeners.IntCallback;

import java.util.List;

public class WheelPickerPopup {

    private Context context;
    private PopupWindow popupWindow;
    private IntCallback listener;
    private boolean callbackEnabled;

    public WheelPickerPopup(Context context) {
        this.context = context;
    }


    public void showPicker(String title, List<String> data, final int origin, final TextView target, boolean isCircularable,boolean isCallbackEnabled) {

        // Stored in a field, so the confirm handler reads the flag from the most recent showPicker
        // call.
        callbackEnabled = isCallbackEnabled;

        View dialogView = LayoutInflater.from(context).inflate(R.layout.popupwindow_wheelpicker, null);
        final WheelView wheelPicker = dialogView.findViewById(R.id.picker);
        wheelPicker.setItems(data, origin);
        wheelPicker.setIsLoop(isCircularable);
        // This selection listener does nothing; the choice is read from the wheel only when
        // confirm is pressed.
        wheelPicker.setOnItemSelectedListener(new WheelView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(int position, String str) {

            }
        });
        TextView titleView = (TextView) dialogView.findViewById(R.id.title);
        titleView.setText(title);

        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        dialogView.findViewById(R.id.refer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show the selected item in the target view
                String province_selected = wheelPicker.getSelectedItem();
                target.setText(province_selected);
                String tvStr = target.getText().toString().trim();
                // Applies the main text colour on every confirm, whatever colour the target had
                // before.
                target.setTextColor(context.getResources().getColor(R.color.textMainColor));
                if (callbackEnabled) {
                    listener.onStatusChanged(wheelPicker.getSelectedPosition());
                }
                popupWindow.dismiss();
            }
        });
        // A click on the container view dismisses the popup the same way cancel does.
        dialogView.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // MATCH_PARENT in both directions makes the popup cover the window, so the
        // semi-transparent black background below dims the whole screen.
        popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#50000000")));
        // Being focusable lets the popup take key input, so the back key dismisses it. Setting
        // outside-touchable lets touches outside its bounds dismiss it too.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // The target view only supplies the window token; Gravity.CENTER with zero offsets centres
        // the popup in the window.
        popupWindow.showAtLocation(target, Gravity.CENTER, 0, 0);

    }

}

package com.vallebex.chehei.home;

/**
 * Confirm dialog with a title and a message (arguments KEY_TITLE and KEY_MESSAGE); confirm hands
 * the message text to the listener. It is the call-phone dialog under the name HomeFragment uses.
 */
public class ConfirmDialog extends CallPhoneDialogFragment {

    /**
     * Receives the message text shown in the dialog when confirm is pressed.
     */
    public interface OnConfirmListener extends ConfirmListener {
    }
}

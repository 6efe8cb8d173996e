/*
 * A two-button dialog whose buttons forward to the pay listener ReunionSDK holds. A static field
 * remembers the last shown instance, so show() first closes any earlier one and closeDialog can
 * dismiss it from anywhere.
 */
package com.lanrelor.reunion.view.dialog;

import android.app.Activity;
import android.view.View;

import com.lanrelor.reunion.ReunionSDK;

/**
 * Shown when the game comes back while an order is still waiting for the channel's pay result. The
 * player says whether the payment was made: "paid" passes the order on as dealing (the back end
 * confirms it later), "not paid" as cancelled. Both go through ReunionSDK's pay listener, which
 * closes this dialog and answers the game's listener of that order.
 */
public class PayConfirmDialog extends BaseDialog {

    /**
     * The dialog shown last, which closeDialog closes.
     */
    private static PayConfirmDialog currentDialog;

    public PayConfirmDialog(Activity activity) {
        super(activity, "rn_dialog_pay_confirm");
        findViewByName("rn_pay_confirm_done").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is fetched on each click, so it is whichever one ReunionSDK holds
                // at that moment; the buttons do not dismiss the dialog themselves.
                ReunionSDK.getReunionPayListener().onDealing();
            }
        });
        findViewByName("rn_pay_confirm_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReunionSDK.getReunionPayListener().onCancel();
            }
        });
    }

    @Override
    public void show() {
        // At most one instance is on screen, because a second show dismisses the first before
        // taking its place. This static field is PayConfirmDialog's own and separate from
        // BaseDialog's private counter of the same name.
        closeDialog();
        currentDialog = this;
        super.show();
    }

    /**
     * Closes the dialog if one is shown; otherwise does nothing.
     */
    public static void closeDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
            // Clearing the field makes a second closeDialog call do nothing.
            currentDialog = null;
        }
    }
}

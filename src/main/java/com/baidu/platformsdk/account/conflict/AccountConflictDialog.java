/*
 * A ConfirmDialog subclass with a static show helper. The helper sets the message, wires the
 * single button and shows the dialog, then returns it so the caller can dismiss it.
 */
package com.baidu.platformsdk.account.conflict;

import android.app.Activity;
import android.view.View;

import com.baidu.platformsdk.utils.StringResolver;
import com.baidu.platformsdk.widget.ConfirmDialog;

/**
 * Tells the player that the account already belongs to another game account, with the server's
 * message and one button that closes it and calls the callback.
 */
public class AccountConflictDialog extends ConfirmDialog {

    public AccountConflictDialog(Activity activity) {
        super(activity);
    }

    public static AccountConflictDialog show(Activity activity, String message,
            final AccountConflictCallback callback) {
        final AccountConflictDialog dialog = new AccountConflictDialog(activity);
        // setContent returns the dialog, so the button is set in the same chain.
        dialog.setContent(message).setButtonB(StringResolver.getString(activity, "bdp_account_conflict_ok"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the callback runs.
                        dialog.dismiss();
                        callback.onCallback();
                    }
                });
        dialog.show();
        return dialog;
    }
}

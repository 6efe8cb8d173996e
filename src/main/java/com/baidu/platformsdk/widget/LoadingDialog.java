/*
 * A title-less dialog with a spinner and a line of text. loadStatusShow updates the text and shows
 * the dialog if needed, and loadStatusHide dismisses it only when it is showing, so both can be
 * called repeatedly.
 */
package com.baidu.platformsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with an optional line of text, shown while a platform call runs. It cannot be
 * cancelled by the player; the caller hides it.
 */
public class LoadingDialog extends Dialog {

    public final TextView text;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps do not close it, so it stays until loadStatusHide is called.
        setCancelable(false);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setPadding(pad, pad, pad, pad);
        text = new TextView(context);
        // Left padding only, to separate the text from the spinner beside it.
        text.setPadding(pad, 0, 0, 0);
        root.addView(new ProgressBar(context));
        root.addView(text);
        setContentView(root);
    }

    /** Shows the dialog with the text, or with no text when it is null. */
    public void loadStatusShow(String message) {
        text.setText(message);
        // Called again while showing, it only replaces the text.
        if (!isShowing()) {
            show();
        }
    }

    public void loadStatusHide() {
        if (isShowing()) {
            dismiss();
        }
    }
}

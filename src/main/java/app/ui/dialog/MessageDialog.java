/*
 * A DialogFragment that shows a page in a WebView. Its fragment tag must be a number, read as the
 * orientation to request when the dialog is built, and every dismissal calls
 * OrientationLock.unlock.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrelor.reunion.R;
import com.pelranor.common.OrientationLock;

/**
 * The game's web dialog: a page in a WebView under a title, with a close button. OrientationLock
 * shows it with the target orientation as its tag and turns the game to that orientation while it
 * is up. Dismissing it releases the lock, so the game hears the web view closed and the next
 * OpenWebView can show a dialog again.
 */
public class MessageDialog extends DialogFragment {
    private String title;
    private String url;

    /**
     * OrientationLock hands on what AndroidApi.OpenWebView got: the title, then the page address.
     */
    public void setContent(String title, String url) {
        // Must be set before the dialog is shown, because onCreateDialog reads both fields.
        this.title = title;
        this.url = url;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing or non-numeric tag makes Integer.parseInt throw NumberFormatException, so the
        // dialog is never built.
        getActivity().setRequestedOrientation(Integer.parseInt(getTag()));
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside the dialog rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        // A null listener on the close button just dismisses the dialog, which leads on to
        // onDismiss and the unlock.
        return new AlertDialog.Builder(getActivity()).setTitle(title).setView(webView)
                .setNegativeButton(R.string.web_close, null).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether from the button, the back key or a tap outside.
        OrientationLock.unlock();
    }
}

/*
 * Routes HTML links and plain URLs to the in-app BaseWebView. linkifyHtml swaps each URLSpan for a
 * ClickableSpan whose onClick hands the link's URL to openWebView. openWebView checks its inputs,
 * starts BaseWebView with the URL in the "webViewUrl" extra and a fade transition, and reports the
 * outcome to an optional ReunionListener.
 */
package com.lanrelor.reunion.view.webview;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.lanrelor.reunion.core.helper.RViewHelper;
import com.lanrelor.reunion.core.listener.ReunionListener;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;

public class WebViewHelper {

    // Replaces the links of the HTML text with spans that open them in BaseWebView
    public static void linkifyHtml(final Activity activity, TextView textView, String html, String buttonTextColorName) {
        final Spanned text = Html.fromHtml(html);
        // If Html.fromHtml returns any Spanned other than a SpannableStringBuilder, nothing is set
        // on the TextView.
        if (text instanceof SpannableStringBuilder) {
            SpannableStringBuilder ssb = (SpannableStringBuilder) text;
            Object[] spans = ssb.getSpans(0, ssb.length(), URLSpan.class);
            for (final Object span : spans) {
                int start = ssb.getSpanStart(span);
                // Start and end are read before removeSpan because a removed span no longer has a
                // position in the text.
                int end = ssb.getSpanEnd(span);
                ssb.removeSpan(span);
                ssb.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        openWebView(activity, ((URLSpan) span).getURL(), null);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The colour resource is looked up by name from buttonTextColorName on
                        // every draw, and the underline a link normally gets is turned off.
                        ds.setColor(activity.getResources().getColor(RViewHelper.getColorIdByName(buttonTextColorName)));
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(ssb);
            // LinkMovementMethod turns taps on the ClickableSpans into onClick calls. Without it,
            // the links would be drawn but would not respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * A null activity or blank URL logs an error and returns without calling the listener at all.
     * onSuccess fires after startActivity and the transition call return, and onFailed fires only
     * if one of them throws.
     */
    public static void openWebView(Activity activity, String url, ReunionListener listener) {
        try {
            if (activity == null) {
                ReunionLog.error("openWebView fail, activity is null!");
                return;
            }
            if (CommonUtil.isBlank(url)) {
                ReunionLog.error("openWebView fail, customUrl is null!");
                return;
            }
            Intent intent = new Intent(activity, BaseWebView.class);
            intent.putExtra("webViewUrl", url);
            activity.startActivity(intent);
            activity.overridePendingTransition(RViewHelper.getAnimIdByName("bp_anim_fade_in"),
                    RViewHelper.getAnimIdByName("bp_anim_fade_out"));
            if (listener != null) {
                listener.onSuccess();
            }
        } catch (Exception e) {
            ReunionLog.printStackTrace(e);
            if (listener != null) {
                listener.onFailed(activity.getResources().getString(RViewHelper.getStringIdByName("bp_msg_error_open_failed")));
            }
        }
    }
}

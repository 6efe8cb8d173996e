/*
 * Builds a title-less dialog in code, with a message above a row of two equal-width buttons. Both
 * buttons start hidden. setButtonA and setButtonB give a button its text, its listener and a
 * background drawable looked up by name, then show it. The buttons do not dismiss the dialog, so a
 * listener that should close it must call dismiss itself.
 */
package com.baidu.platformsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceUtil;

/**
 * A message with up to two buttons. Button A is the secondary choice, button B the suggested one;
 * a button stays hidden until it is set. The setters return the dialog for chaining.
 */
public class ConfirmDialog extends Dialog {

    /** suggestion: the highlighted style; notSuggestion: the plain style. */
    public enum ButtonType { suggestion, notSuggestion }

    public final TextView contentText;
    public final Button buttonA;
    public final Button buttonB;

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp converted to pixels. For example, a density of 2.0 gives 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        contentText = new TextView(context);
        LinearLayout buttons = new LinearLayout(context);
        buttonA = new Button(context);
        buttonB = new Button(context);
        buttonA.setVisibility(View.GONE);
        buttonB.setVisibility(View.GONE);
        // Width 0 with weight 1 splits the row equally. A GONE button takes no space, so a single
        // visible button fills the row.
        LinearLayout.LayoutParams weight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(buttonA, weight);
        // A copy of the params, so each button has its own LayoutParams object.
        buttons.addView(buttonB, new LinearLayout.LayoutParams(weight));
        root.addView(contentText);
        root.addView(buttons);
        setContentView(root);
    }

    public ConfirmDialog setContent(String content) {
        contentText.setText(content);
        return this;
    }

    public ConfirmDialog setButtonA(String text, View.OnClickListener listener) {
        // Without a type, button A gets the plain secondary style.
        return setButtonA(text, listener, ButtonType.notSuggestion);
    }

    public ConfirmDialog setButtonA(String text, View.OnClickListener listener, ButtonType type) {
        setButton(buttonA, text, listener, type);
        return this;
    }

    public ConfirmDialog setButtonB(String text, View.OnClickListener listener) {
        // Button B always gets the suggestion style, since no overload takes a type.
        setButton(buttonB, text, listener, ButtonType.suggestion);
        return this;
    }

    private void setButton(Button button, String text, View.OnClickListener listener, ButtonType type) {
        button.setText(text);
        button.setOnClickListener(listener);
        // An unknown drawable name gives id 0, and setBackgroundResource(0) removes the
        // background.
        button.setBackgroundResource(ResourceUtil.getDrawableId(getContext(),
                type == ButtonType.suggestion ? "bdp_btn_primary" : "bdp_btn_secondary"));
        button.setVisibility(View.VISIBLE);
    }
}

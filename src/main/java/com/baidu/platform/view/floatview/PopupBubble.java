/*
 * A PopupWindow subclass that only sets its content and background when it is built. Its size,
 * focus and placement are set by whoever shows it.
 */
package com.baidu.platform.view.floatview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The bubble shown beside the floating icon: a popup holding the given view. Its background is
 * transparent so that the view's own art shows, and so that a touch outside it reaches the popup
 * when it is set outside-touchable.
 */
public class PopupBubble extends PopupWindow {

    public PopupBubble(Context context, View contentView) {
        super(context);
        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}

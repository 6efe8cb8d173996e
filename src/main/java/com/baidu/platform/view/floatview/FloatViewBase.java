/*
 * Subclasses build on the icon view, the main-looper handler and the hide task kept here, and
 * schedule that task on the handler. The task reads iconView when it runs, not when it is
 * scheduled, so a subclass may set or clear the view in between. A null view makes the task do
 * nothing.
 */
package com.baidu.platform.view.floatview;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

/**
 * Base of the floating icon windows. It owns the icon view, the main-thread handler that the
 * icon's timed tasks run on, and the state shared by every floating window of the process.
 */
public abstract class FloatViewBase {

    /** True while a big bubble is shown next to a floating icon. */
    public static boolean bigBubbleShowing = false;

    /** Drawable id of the icon for the edge the floating icon last snapped to. */
    public static int iconResourceId = 0;

    /** Main-thread handler for the icon's delayed tasks; a subclass may replace it. */
    protected Handler handler;

    /** The floating icon itself. */
    protected ImageView iconView;

    /** Hides the icon; a touch removes it from the handler so the icon stays while held. */
    protected final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (iconView != null) {
                // INVISIBLE keeps the icon's space in the layout, unlike GONE.
                iconView.setVisibility(View.INVISIBLE);
            }
        }
    };

    protected FloatViewBase(Context context) {
        // The looper comes from the context, so the handler runs on the main thread whichever
        // thread builds the view.
        this.handler = new Handler(context.getMainLooper());
    }
}

/*
 * Base class for the SDK dialogs. The constructor resolves layout and view ids by name through
 * RViewHelper and makes the dialog not cancelable, so back or outside taps do not close it. A
 * static counter rises in onStart and falls in onStop, and getCurrentDialog reads it.
 */
package com.lanrelor.reunion.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.lanrelor.reunion.core.helper.RViewHelper;

/**
 * Base of the SDK's own dialogs: a title-less, not cancelable dialog whose layout and views are
 * found by name. It counts the SDK dialogs on screen, so ReunionSDK can tell a lifecycle step
 * caused by one of them from the player leaving the game.
 */
public abstract class BaseDialog extends Dialog {

    /**
     * How many SDK dialogs are shown right now.
     */
    private static int currentDialog = 0;

    protected final Activity activity;

    public BaseDialog(Activity activity, String layoutName) {
        super(activity);
        this.activity = activity;
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(RViewHelper.getLayoutIdByName(layoutName));
        setCancelable(false);
    }

    /**
     * 0 while no SDK dialog is shown.
     */
    public static int getCurrentDialog() {
        return currentDialog;
    }

    protected <T extends View> T findViewByName(String name) {
        return findViewById(RViewHelper.getViewIdByName(name));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart is matched by an onStop when the dialog leaves the screen, so a shown and
        // then dismissed dialog leaves the count where it was.
        currentDialog++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        currentDialog--;
    }
}

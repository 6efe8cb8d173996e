/*
 * Keeps a stack of controllers with their views, shows only the top view in the container, and
 * ends the flow by handing a result to the host. showController pushes a controller and back pops
 * one and refills the one below. setResult only records the result that close later delivers,
 * while finishWithResult delivers its own arguments directly. Both paths call the host through
 * runOnUiThread, which runs at once when already on the UI thread and otherwise posts the call.
 */
package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platformsdk.utils.StringResolver;

import java.util.ArrayList;

/**
 * The host of a flow's controllers: a stack of screens shown one at a time in the activity's
 * container, and the flow's result. The result starts as a cancel (-1002); the flow ends through
 * the host's {@link Host#onFlowResult}, always on the UI thread.
 */
public class ControllerParams {

    /** The screen that runs the flow and decides what a result leads to. */
    public interface Host {
        void onFlowResult(int resultCode, String resultDesc, Object data);
    }

    private final Activity activity;
    private final ViewGroup container;
    private final Host host;
    /**
     * controllers and views are parallel lists: views.get(i) is the view made by
     * controllers.get(i), and both are always pushed and popped together.
     */
    private final ArrayList<BaseAccountController> controllers = new ArrayList<>();
    private final ArrayList<View> views = new ArrayList<>();
    /**
     * This -1002 code, with the cancel text set in the constructor, is what close delivers if
     * setResult was never called.
     */
    private int resultCode = -1002;
    private String resultDesc;
    private Object resultData;

    public ControllerParams(Activity activity, ViewGroup container, Host host) {
        this.activity = activity;
        this.container = container;
        this.host = host;
        this.resultDesc = StringResolver.getString(activity, "bdp_passport_login_cancel");
    }

    public Activity getActivity() {
        return activity;
    }

    /** Pushes the controller and shows its view; data, when given, fills it. */
    public void showController(BaseAccountController controller, Bundle data) {
        // The view is created and its listeners bound before it is pushed and attached, so
        // fillData runs on a view already in the container.
        View view = controller.createView(activity);
        controller.bindListeners(activity, view);
        controllers.add(controller);
        views.add(view);
        container.removeAllViews();
        container.addView(view);
        // The first argument is true when fresh data was passed. On back() the controller below is
        // refilled with false and null instead.
        controller.fillData(data != null, data);
    }

    /** Pops the top controller and shows the one below again. */
    public void back() {
        // Needs at least two controllers on the stack, because the one at top - 1 is shown next.
        // For example, with three controllers, index 2 is removed and index 1 shown.
        int top = controllers.size() - 1;
        controllers.remove(top);
        views.remove(top);
        container.removeAllViews();
        container.addView(views.get(top - 1));
        // fillData(false, null) lets the uncovered controller refresh its view without new data.
        controllers.get(top - 1).fillData(false, null);
    }

    public BaseAccountController getTopController() {
        return controllers.isEmpty() ? null : controllers.get(controllers.size() - 1);
    }

    public int getControllerCount() {
        return controllers.size();
    }

    /** Sets the result the flow ends with when it is closed. */
    public void setResult(int resultCode, String resultDesc, Object data) {
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
        this.resultData = data;
    }

    public void finishWithResult(final int resultCode, final String resultDesc, final Object data) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The host gets the values captured when finishWithResult was called, not the
                // fields at run time.
                host.onFlowResult(resultCode, resultDesc, data);
            }
        });
    }

    public void close() {
        // Delivers whatever setResult stored last, or the initial cancel result.
        finishWithResult(resultCode, resultDesc, resultData);
    }
}

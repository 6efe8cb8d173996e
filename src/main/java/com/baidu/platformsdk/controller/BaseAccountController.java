/*
 * Subclasses get three kinds of help: context access through the host, a loading dialog made on
 * demand, and the two exits. The view from createView is remembered only when the host passes it
 * to bindListeners, so refreshView does nothing before then. Both exits hide the loading dialog
 * first, so it is not left showing when the flow ends.
 */
package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baidu.platformsdk.widget.LoadingDialog;

/**
 * One screen of the platform's account flows, hosted by {@link ControllerParams}. The host calls
 * createView, bindListeners and fillData; by default these hand on to onCreateView, onViewCreated
 * and onShow, so a controller overrides whichever set it is written with. A controller ends its
 * flow with finishWithResult, or with close (the flow's current result).
 */
public abstract class BaseAccountController {

    /**
     * Shared by every controller of the same flow; all of them reach the activity and push results
     * through it.
     */
    protected final ControllerParams controllerParams;
    private View rootView;
    private LoadingDialog loadingDialog;

    public BaseAccountController(ControllerParams params) {
        this.controllerParams = params;
    }

    public Activity getActivity() {
        return controllerParams.getActivity();
    }

    /** The application context (outlives the screen). */
    public Context getContext() {
        // GuestUpgradeController shows its toast with this. Dialogs need getActivity or
        // getActivityContext instead.
        return getActivity().getApplicationContext();
    }

    /** The hosting activity, for views and dialogs. */
    public Context getActivityContext() {
        return getActivity();
    }

    public View createView(Activity activity) {
        return onCreateView(activity);
    }

    public void bindListeners(Activity activity, View view) {
        rootView = view;
        onViewCreated(activity, view);
    }

    /** update is true when the screen is shown with new data, false when it comes back. */
    public void fillData(boolean update, Bundle data) {
        onShow(update, data);
    }

    public View onCreateView(Activity activity) {
        return null;
    }

    public void onViewCreated(Activity activity, View view) {
    }

    public void onShow(boolean update, Bundle data) {
    }

    /** Back key; true when the controller consumed it. */
    public boolean onBackPressed() {
        return false;
    }

    /** True when back goes to an earlier screen of the flow rather than leaving it. */
    public boolean canGoBack() {
        // With one controller shown this is false, so BDContainerActivity's back handling closes
        // the flow.
        return controllerParams.getControllerCount() > 1;
    }

    /** Lays the view out again with its current content. */
    public void refreshView() {
        if (rootView != null) {
            // requestLayout measures the view again and invalidate redraws it; neither replaces
            // any view.
            rootView.requestLayout();
            rootView.invalidate();
        }
    }

    /** Shows the loading dialog with the string of that id, or with no text for null. */
    public void showLoading(Integer textId) {
        if (loadingDialog == null) {
            // Made on first use and reused on every later call.
            loadingDialog = new LoadingDialog(getActivity());
        }
        // textId is unboxed for the lookup only when it is not null.
        loadingDialog.loadStatusShow(textId == null ? null : getActivity().getString(textId));
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.loadStatusHide();
        }
    }

    /** Ends the flow with this result. */
    public void finishWithResult(int resultCode, String resultDesc, Object data) {
        // The dialog is hidden before the host ends the flow and finishes the screen.
        hideLoading();
        controllerParams.finishWithResult(resultCode, resultDesc, data);
    }

    /** Closes the screen, ending the flow with the result it holds (a cancel unless one was set). */
    public void close() {
        hideLoading();
        controllerParams.close();
    }
}

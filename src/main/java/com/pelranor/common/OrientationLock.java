/*
 * Guards a single web dialog session. lock records the activity and its requested orientation,
 * picks a target orientation from a string, and shows a MessageDialog on the main thread. unlock
 * restores the saved orientation and posts WEB_DIALOG_QUIT_MSG to AndroidApi.handlerMsg. lockCount
 * only moves between 0 and 1, so a lock call made while a session is open is ignored, and unlock
 * must run before the next lock takes effect.
 */
package com.pelranor.common;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.ui.dialog.MessageDialog;

public class OrientationLock {
    private static Activity lockedActivity = null;
    /**
     * -99 is a placeholder until the first lock saves the activity's real requested orientation.
     */
    private static int originalOrientation = -99;
    private static int lockCount = 0;
    // 0 = landscape, 1 = portrait
    private static int targetOrientation = -99;

    /**
     * Calls made while lockCount is 0 do nothing. Otherwise the locked activity gets its saved
     * orientation back and WEB_DIALOG_QUIT_MSG is posted to AndroidApi.handlerMsg.
     */
    public static void unlock() {
        if (lockCount > 0) {
            lockCount--;
            lockedActivity.setRequestedOrientation(originalOrientation);
            Message message = new Message();
            message.what = AndroidApi.WEB_DIALOG_QUIT_MSG;
            AndroidApi.handlerMsg.sendMessage(message);
        }
    }

    public static void lock(Activity activity, final String title, final String url, String orientation) {
        if (lockCount == 0) {
            lockCount += 1;
            lockedActivity = activity;
            originalOrientation = activity.getRequestedOrientation();
            // contains is case-sensitive, so "landscape" picks landscape, while "Landscape" and
            // every other string pick portrait.
            if (orientation.contains("land")) {
                targetOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                targetOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            // The dialog is shown from a Handler on the main looper, so lock can be called from
            // another thread. Both branches show the same dialog with title and url, tagged with
            // the target orientation's number as a string.
            Handler handler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (targetOrientation == originalOrientation) {
                        MessageDialog messageDialog = new MessageDialog();
                        messageDialog.setContent(title, url);
                        FragmentManager fragmentManager = lockedActivity.getFragmentManager();
                        messageDialog.show(fragmentManager, "" + targetOrientation);
                        return;
                    }
                    MessageDialog messageDialog = new MessageDialog();
                    messageDialog.setContent(title, url);
                    FragmentManager fragmentManager = lockedActivity.getFragmentManager();
                    messageDialog.show(fragmentManager, "" + targetOrientation);
                }
            };
            handler.sendEmptyMessage(0);

            return;
        }
    }
}

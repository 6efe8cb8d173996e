/*
 * Installs an APK from a Uri, detouring through the system unknown-sources setting when needed.
 * installApk stores the context and Uri in static fields. On Android 8.0+, without install
 * permission and when the caller passes requestInstallPermission false, it opens this activity.
 * The activity sends the user to the setting for this package, and onActivityResult then finishes
 * it and calls installApk again with the stored values and true, which skips the check. Otherwise
 * an ACTION_VIEW intent with the APK MIME type starts the installer and the static fields are
 * cleared.
 */
package com.pelranor.bydrqp.nfilehelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class InstallPermissionSettingActivity extends Activity {

    /**
     * pendingContext and pendingUri carry the request from installApk to the later
     * onActivityResult. They stay set while the settings screen is open and are cleared only after
     * the install intent is launched.
     */
    private static Context pendingContext;
    private static Uri pendingUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The settings intent is sent from a message handled on the main thread's looper. It
        // therefore runs after onCreate has returned, not inside it.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String packageName = getPackageName();
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.setData(Uri.parse("package:" + packageName));
                startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
            }
        }.sendEmptyMessage(0);
	}

    public static void installApk(Context context, Uri data, boolean requestInstallPermission) {
        log("ReqInstallApk in");
        pendingContext = context;
        pendingUri = data;

        if (!requestInstallPermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!canRequestInstall(context)) {
                    //跳转界面，用户打开允许安装应用
                    log("ReqInstallApk REQUEST_CODE_APP_INSTALL");
                    Intent intent = new Intent(context, InstallPermissionSettingActivity.class);
                    context.startActivity(intent);
                    return;
                }
            }
        }

        log("System.out.println install");
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From 7.0 the data is normally a content URI, and these grant flags let the installer
            // read it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        Log.i("Unity", "InstallGame uri=" + data);
        context.startActivity(intent);

        pendingContext = null;
        pendingUri = null;
    }

    private static boolean canRequestInstall(Context context){
        //Android 8.0 起需手动设置打开允许安装应用
        boolean installAllowed = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (context != null) {
                installAllowed = context.getPackageManager().canRequestPackageInstalls();
            } else {
                installAllowed = false;
            }
        }
        return installAllowed;
    }

    private static void log(Object msg){
        Log.i("Unity", "InstallPermissionSettingActivity:" + msg);
    }

    private static final int REQUEST_CODE_APP_INSTALL = 20001;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log("onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
        // Only the settings request code is acted on, and the result code is ignored. The install
        // intent is therefore launched whether or not the user allowed installs.
        if (requestCode == REQUEST_CODE_APP_INSTALL) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    finish();
                    installApk(pendingContext,pendingUri,true);
                }
            }.sendEmptyMessage(0);
        }
    }
}

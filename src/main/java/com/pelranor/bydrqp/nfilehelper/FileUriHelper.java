package com.pelranor.bydrqp.nfilehelper;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUriHelper {

    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //7.0
            return FileProvider.getUriForFile(context, getProviderAuthority(context), file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * 返回共享文件的FileProvider authority
     * @param context
     * @return
     */
    private static String getProviderAuthority(Context context) {
		// The authority is the package name plus ".share.fileProvider", so package x.y gives
		// x.y.share.fileProvider. getUriForFile throws unless a FileProvider with exactly that
		// authority is declared in the manifest.
		String authority = context.getPackageName();
		Log.i("Unity", "context.getPackageName=" + authority);
		authority = authority + ".share.fileProvider";
		Log.i("Unity", "providerClassname=" + authority);
		return authority;
    }
}

/*
 * Supplies the OAID certificate as PEM text and fetches it from the server. loadOaidCertificate
 * prefers a file path saved by a successful downloadOaidCertificate and otherwise reads the asset
 * named by the app config's oaidCertificateName. downloadOaidCertificate sends an ApcIdMessage
 * with the app's apcId and downloads the returned certificate URL into the app's external files
 * directory. It then stores that path, so later loads read the downloaded copy.
 */
package com.baidu.hx.sdk;

import android.app.Activity;
import android.content.Context;

import com.baidu.hx.callback.ApiCallback;
import com.baidu.hx.config.AppConfig;
import com.baidu.hx.message.ApcIdMessage;
import com.baidu.hx.api2.ApiClient;
import com.baidu.hx.api2.ApiRequest;
import com.baidu.hx.api2.ApiResponse;
import com.baidu.hx.response2.OaidCertificateResponse;
import com.dallatro.sdk.core.utils.LogUtil;
import com.lanrelor.reunion.core.helper.AppInfoHelper;
import com.lanrelor.reunion.core.listener.ReunionListener;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.FileUtils;
import com.lanrelor.reunion.utils.ReunionLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CertificateLoader {

    /**
     * A non-blank saved path wins even when the file has since been removed; readFilePem then
     * returns "" instead of falling back to the asset.
     */
    public static String loadOaidCertificate(Context context) {
        String externalPath = AppInfoHelper.getMsaCertFilePath();
        if (!CommonUtil.isBlank(externalPath)) {
            return readFilePem(externalPath);
        }
        return readAssetPem(context, AppInfoHelper.getAppInfo().getOaidCertificateName());
    }

    public static String readAssetPem(Context context, String fileName) {
        try {
            if (CommonUtil.isBlank(fileName)) {
                return "";
            }

            // Try-with-resources closes the reader and the asset stream on every exit, including a
            // failed readLine.
            try (InputStream is = context.getAssets().open(fileName);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder sb = new StringBuilder();

                String line;
                // readLine drops each line terminator and one '\n' is appended per line, so
                // "A\r\nB" comes back as "A\nB\n", with a trailing newline even if the source had
                // none.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                    sb.append('\n');
                }

                return sb.toString();
            }
        } catch (IOException ex) {
            LogUtil.error(String.format("loadPemFromAssetFile failed, errMsg : %s", ex.getMessage()));
            return "";
        }
    }

    /**
     * Same line handling as readAssetPem, but an IOException is only logged: a missing file gives
     * "", and a failure mid-read gives the lines read so far.
     */
    public static String readFilePem(String filePath) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)))) {

            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
        } catch (IOException ex) {
            ReunionLog.printStackTrace(ex);
        }
        return sb.toString();
    }

    public static void downloadOaidCertificate(final Activity activity, final ReunionListener listener) {
        AppConfig appInfo = AppInfoHelper.getAppInfo();
        // Without local app info no request is sent, and the listener fails at once.
        if (appInfo == null) {
            ReunionLog.error("downloadOaidCertificate fail, local appInfo is null!");
            listener.onFailed("downloadOaidCertificate fail, local appInfo is null!");
            return;
        }

        ApiRequest request = new ApiRequest();
        request.setFuncMsg(new ApcIdMessage(appInfo.getApcId()));
        ApiClient.send(request, new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                ReunionLog.debug("initServerAppConfig onSuccess.");
                final OaidCertificateResponse certificateResponse = (OaidCertificateResponse) response;
                // Concatenating with "" turns a null external files directory into the text
                // "null"; with directory /data/files and name oaid.pem the path is
                // /data/files/oaid.pem.
                final String path = String.format("%s/%s", "" + activity.getExternalFilesDir(null), certificateResponse.getCertificateName());
                FileUtils.downloadFile(certificateResponse.getCertificateUrl(), path,
                        new ReunionListener() {
                            @Override
                            public void onFailed(String errMsg) {
                                listener.onFailed(errMsg);
                            }

                            @Override
                            public void onSuccess() {
                                // The path is saved before the listener is told, so a listener
                                // that calls loadOaidCertificate reads the downloaded file.
                                AppInfoHelper.saveMsaCertFilePath(path);
                                listener.onSuccess();
                            }
                        });
            }

            @Override
            public void onFail(int code, String msg) {
                // For code 500 and message "busy" the listener receives "ret : 500, msg : busy".
                String errMsg = String.format("ret : %d, msg : %s", code, msg);
                ReunionLog.error(errMsg);
                listener.onFailed(errMsg);
            }

            @Override
            public void onFinish() {
            }
        });
    }
}

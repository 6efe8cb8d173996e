/*
 * Bridges a Unity game to Android. Unity calls the public static methods, which read device,
 * package and screen facts and mostly return them as strings such as "1" or "0". Others start
 * activities, installs, SMS, alarms and web views. IniAndroidApi must run first, because nearly
 * every method reads the shared mainActivity and many post to handlerMsg, both of which it sets.
 * Work that touches dialogs or ends the activity is sent as a Message to MSG_Handler, which
 * switches on the what codes declared at the top. Results go back to Unity through SendUnityMsg,
 * which delivers only after SetCallBack has named a game object and a method. Static fields keep
 * state between calls: the last launched game, user and name, the cached version and Wi-Fi MAC,
 * and the last scheduled notification intent.
 */
package com.pelranor.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.dallatro.orion.sdk.main.BokeDeviceUtil;
import com.pelranor.bydrqp.nfilehelper.FileUriHelper;
import com.pelranor.bydrqp.nfilehelper.InstallPermissionSettingActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AndroidApi {
    /**
     * Message codes for MSG_Handler, which must stay distinct because handleMessage switches on
     * them. The 160-based ones come to 161 through 168, BAIDU_RESPONSE_MSG is 169, WEB_VIEW_PARAM
     * is 178, UNITY_MAIN_HANDLE is 193 and WEB_DIALOG_QUIT_MSG is 242.
     */
    public final static int GAME_EXIT_MSG = 160 + 4;
    public final static int SHOW_COUTION_DLG_MSG = 160 + 1;
    public final static int SHOW_DOWNLOAD_DLG_MSG = 160 + 2;
    public final static int SHOW_WEB_VIEW_MSG = 160 + 3;
    public final static int WEB_VIEW_QUIT_MSG = 160 + 5;
    public final static int UNITY_MAIN_HANDLE = 161 + 32;
    /**
     * Assigned only by IniAndroidApi, so any method that posts a Message before that call
     * dereferences null.
     */
    public static Handler handlerMsg;
    public static final int BAIDU_RESPONSE_MSG = 169;
    public final static int WEB_DIALOG_QUIT_MSG = 242;

    public final static int WEB_VIEW_PARAM = 176 + 2;
    public static final int SHOW_TIPS_MSG = 160 + 6;
    public final static int SHOW_UPDATE_DLG_MSG = 160 + 7; //升级
    public final static int SHOW_BAIDU_PUSH_MSG = 160 + 8;
    /**
     * These three fields record the target of the last successful OpenApp launch. The next OpenApp
     * compares against them to decide whether to kill the running process first.
     */
    static private int g_iLastOpenGameID = 0;       //上面打开的游戏ID
    static private int g_iLastUserID = 0;           //上一次打开游戏的用户ID
    /**
     * Only SetOsInitFinished sets this to true, and nothing here resets it.
     */
    private static boolean g_bIsOsInitFinished = false;
    private static String m_strLastUserName = "";         //上面打开的游戏用户名
    public static Activity mainActivity;
    /**
     * Cache for GetSelfVersion; an empty string means it has not been computed yet.
     */
    private static String m_strAppVersion = "";


    /**
     * Returns "1" when the package manager knows strPackageName and "0" otherwise. A missing
     * package raises NameNotFoundException, which is logged and leaves pInfo null.
     */
    public static String CanOpenApp(String strPackageName) {
        PackageInfo pInfo = null;
        try {
            pInfo = mainActivity.getPackageManager().getPackageInfo(strPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo != null ? "1" : "0";
    }

    //判断是否可以发短信
    public static String CanSendSMS() {
        // Only the ready SIM state yields "1"; absent, locked or unknown SIM states all give "0".
        TelephonyManager telephonyManager = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
        int iSimStatus = telephonyManager.getSimState();
        String sIsCanSend = "0";

        if (iSimStatus == TelephonyManager.SIM_STATE_READY)        // sim卡正常,是否可以发送sms
        {
            sIsCanSend = "1";
        }

        return sIsCanSend;
    }

    public static String CheckNickNameCorrect(String strNickName) {
        // Accepts two CJK ideographs from U+4E00 to U+9FA5, then up to eight more ideographs,
        // ASCII letters, digits or underscores, so 2 to 10 characters in all. Two ideographs
        // followed by "ab1" match, while any name that starts with a letter fails.
        String regStr = "^[\u4e00-\u9fa5][\u4e00-\u9fa5][\u4e00-\u9fa5A-Za-z0-9\\_]{0,8}$";
        boolean isRightful = Pattern.compile(regStr).matcher(strNickName).matches();
        return isRightful ? "1" : "0";
    }

    public static String CheckPhoneNumCorrect(String strPhoneNum) {
        //各个手机运营商段的最新手机号
        String strPhoneNumRegList[] = new String[]{"^[1]{1}(([3]{1}[4-9]{1})|([5]{1}[0-2|7-9]{1})|([8]{1}[2|3|4|7|8]{1})|([4]{1}[7]{1}))[0-9]{8}$",
                "^[1]{1}(([3]{1}[0-2]{1})|([5]{1}[5|6]{1})|([8]{1}[5|6]{1}))[0-9]{8}$",
                "^[1]{1}(([3]{1}[3]{1})|([5]{1}[3]{1})|([8]{1}[0|1|9]{1}))[0-9]{8}$"
        };

        // Each pattern requires 11 digits starting with 1, with the next digits limited to a set
        // of prefixes. The first matching pattern returns "1"; "0" means none matched. The
        // patterns are recompiled on every call.
        for (String phoneNumReg : strPhoneNumRegList) {
            boolean isRightful = Pattern.compile(phoneNumReg).matcher(strPhoneNum).matches();

            if (isRightful)
                return "1";
        }

        return "0";
    }

    public static void ClearNotification() {
        try {
            // pushItem is null until pushMessage has run, so an intent with the same action is
            // built here. PendingIntent matching ignores extras, so request code 0 and this action
            // find the alarm pushMessage set and cancel it. Any exception is swallowed, so a
            // failure here is silent.
            if (pushItem == null) {
                pushItem = new Intent("UNITY_NOTIFICATOR");
            }
            AlarmManager alarmManager = (AlarmManager) mainActivity.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mainActivity, 0, pushItem, 0);
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
        }
    }

    /**
     * A class-wide 10240-byte copy buffer, reused by every CopyModelToSdcard call.
     */
    static byte[] tmpBuffer = new byte[10240];
    public static boolean CopyModelToSdcard(String assetsName, String sdcardPath) {
        try {
            File file = new File(sdcardPath);
            // Deletes any older copy first. If the copy then fails, the old file is already gone
            // and the method returns false.
            if (file.exists())
                file.delete();

            try (InputStream inputStream = mainActivity.getResources().getAssets().open(assetsName);
                 OutputStream outputStream = new FileOutputStream(sdcardPath)) {
                int len = -1;
                // Loops until read returns -1 at end of stream (or 0), writing only the bytes
                // actually read. Try-with-resources closes both streams even when an IOException
                // is thrown.
                do {
                    len = inputStream.read(tmpBuffer);
                    if (len > 0)
                        outputStream.write(tmpBuffer, 0, len);
                } while (len > 0);
                outputStream.flush();
            }
            Log.i("Unity", "CopyModelToSdcard: " + assetsName + " " + sdcardPath);
            return true;
        } catch(IOException e) {
            e.printStackTrace();
            Log.i("Unity", "CopyModelToSdcard Exception: " + assetsName + " " + sdcardPath);
            return false;
        }
    }

    public static void CopyTextToClipboard(String strText) {
        ClipboardManager cmb = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip with an unlabelled plain-text clip.
        cmb.setPrimaryClip(ClipData.newPlainText(null, strText));

    }

    public static void DeleteApp(String strPackageName) {
        Uri packageURI = Uri.parse("package:" + strPackageName);
        Log.i("Unity", "DeleteGame uri=" + packageURI);
        // ACTION_DELETE with a package: URI asks the system uninstaller to confirm. This method
        // neither waits for nor reports the outcome.
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        mainActivity.startActivity(uninstallIntent);
    }

    public static boolean ExitGame() {
        // Passes the SDK's answer through unchanged.
        if (AndroidApiSdk.sdkExitGame())
            return true;
        else
            return false;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onDestroy() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void GameExit(String strGameId) {
        // Exit goes through handlerMsg so that finish and killProcess run on the handler's looper
        // thread; strGameId is ignored.
        Message msg = new Message();
        msg.what = GAME_EXIT_MSG;
        handlerMsg.sendMessage(msg);
    }

    public static int iShareType = 0;
    public static void GameShare(String strShareType, String strSharedImageURL, String strTitle, String strSharedText,
                                 String strDownloadUrl, String strAppId, String strAppKey, String szAppKeyUrl) {
        // iShareType is parsed outside the try, so a non-numeric strShareType throws
        // NumberFormatException to the caller instead of being caught.
        iShareType = Integer.valueOf(strShareType);
        Log.i("Unity", "GameShare " + strShareType + " " + strSharedImageURL + " " +strAppId +  " "  + strAppKey + " " +  szAppKeyUrl + " " + strTitle + " " + strSharedText);

        try {
            // Every argument is forwarded unchanged as a Bundle string under its parameter name,
            // with "key" naming the command passed to sdkExtraCommond.
            Bundle params = new Bundle();
            params.putString("key", "GameShare");
            params.putString("strShareType", strShareType);
            params.putString("strSharedImageURL", strSharedImageURL);
            params.putString("strTitle", strTitle);
            params.putString("strSharedText", strSharedText);
            params.putString("strDownloadUrl", strDownloadUrl);
            params.putString("strAppId", strAppId);
            params.putString("strAppKey", strAppKey);
            params.putString("szAppKeyUrl", szAppKeyUrl);
            AndroidApiSdk.sdkExtraCommond("GameShare", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String GetOAID() {
        return AndroidApiSdk.GetOAID();
    }

    public static String GetABI() {
        return DeviceUtil2.getCpuAbi();
    }

    public static String GetAppName() {
        String appName = "";
        try {
            PackageManager pm = mainActivity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mainActivity.getPackageName(), 0);
            // labelRes is 0 when the label is not a resource; getString then throws and the
            // fallback name is returned. Any other failure takes the same fallback.
            int resId = pi.applicationInfo.labelRes;
            appName = mainActivity.getResources().getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
            appName = "休闲游戏";
        }
        return appName;
    }

    /**
     * Holds whatever SetCmdLine last stored; empty until then.
     */
    static String g_strCmdLine = "";
    public static String GetCmdLine() {
        return g_strCmdLine;
    }

    public static String GetDeviceMessage() {

        String devicemsg = "";
        try {
            // Builds a JSON object with "apksign" and "sign" keys. Any failure returns an empty
            // string rather than partial JSON.
            String certMd5 = SignatureUtil.getApkSignature(mainActivity.getApplicationContext());
            String sign = DeviceUtil2.getDeviceSign(mainActivity.getApplicationContext());
            JSONObject json = new JSONObject();
            json.put("apksign", certMd5);
            json.put("sign", sign);
            devicemsg = json.toString();
        } catch (Exception e) {
        }
        return devicemsg;
    }

    /**
     * The last battery percentage recorded by a GetDevicePower receiver; -1 until one has fired.
     */
    public static int iLevel = -1;

    public static String GetDevicePower(){
        // The receiver unregisters itself after one delivery. The percentage uses integer math as
        // 100 * level / scale, so level 45 with scale 50 gives 90. A missing extra (-1) or a zero
        // scale leaves iLevel unchanged.
        BroadcastReceiver powerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                context.unregisterReceiver(this);
                int level = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                if (level >= 0 && scale > 0) {
                    int percent = 100 * level / scale;
                    Log.i("Unity","level: " + percent);
                    iLevel= percent;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        mainActivity.registerReceiver(powerReceiver,intentFilter);

        // onReceive runs later through the registering context, not inside this call. The returned
        // string may therefore be the level stored by an earlier call, and it is "-1" if nothing
        // has been delivered yet.
        return String.valueOf(iLevel);
    }

    public static String GetDeviceUserName(){
        String strUser = android.os.Build.MODEL;
        // Caps the model name at 31 characters.
        if (strUser.length() > 31)
            strUser = strUser.substring(0, 31);
        return strUser;
    }

    public static String GetIMSI() {
        return BokeDeviceUtil.getIMSI(mainActivity);
    }

    public static String GetMacAddr() {
        String strMacAddr = null;
        // Tries the first IMEI, then the MAC, then the Android ID, and returns the first non-empty
        // value. It returns "" when all three are null or empty, so the result is often not a MAC.
        String[] IMEIs = BokeDeviceUtil.getIMEI(mainActivity);
        if (IMEIs != null && IMEIs.length > 0) {
            strMacAddr = IMEIs[0];
            if (strMacAddr != null && !strMacAddr.isEmpty()) {
                Log.i("Unity", "GetMacAddr: imei=" + strMacAddr);
                return strMacAddr;
            }
        }

        strMacAddr = BokeDeviceUtil.getMac(mainActivity);
        if (strMacAddr != null && !strMacAddr.isEmpty()) {
            Log.i("Unity", "GetMacAddr: mac=" + strMacAddr);
            return strMacAddr;
        }

        strMacAddr = BokeDeviceUtil.getAndroidId(mainActivity);
        if (strMacAddr != null && !strMacAddr.isEmpty()) {
            Log.i("Unity", "GetMacAddr: androidId=" + strMacAddr);
            return strMacAddr;
        }

        return "";
    }

    public static String GetNetStatusName() {
        return DeviceUtil2.getNetworkType(mainActivity);
    }

    public static String GetNetWorkOperator(){
        return "" + DeviceUtil2.getOperatorType(mainActivity);
    }

    public static int GetNotSafeArea() {
        IsNotch();
        return 0;
    }

    public static String GetOsVersion(){
        String strOSVersion = android.os.Build.VERSION.RELEASE;
        // Caps the release string at 31 characters.
        if (strOSVersion.length() > 31)
            strOSVersion = strOSVersion.substring(0, 31);
        return strOSVersion;
    }

    public static String GetPhoneNum() {
        TelephonyManager tm = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String strPhoneNum = tm.getLine1Number();
        if (strPhoneNum != null) {
            // A 14-character number starting with +86 is cut to its last 11 digits. A null number,
            // or any length other than 11, becomes the literal string "null", so callers must
            // compare against "null" rather than test for null.
            if (strPhoneNum.length() == 14 && strPhoneNum.startsWith("+86")) {
                strPhoneNum = strPhoneNum.substring(3);
            }
            else if (strPhoneNum.length() != 11) {
                strPhoneNum = "null";
            }
        } else {
            strPhoneNum = "null";
        }
        Log.i("Unity", "GetPhoneNum  " + strPhoneNum);
        return strPhoneNum;
    }

    public static boolean bIsTest = false;

    public static String GetSDResPath(){
        return DeviceUtil2.getSdResPath(mainActivity, bIsTest);
    }

    public static String GetScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return String.valueOf(dm.heightPixels);
    }

    public static String GetScreenOrientation() {
        DisplayMetrics dm = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int heightPixels = dm.heightPixels;
        int widthPixels = dm.widthPixels;
        String screenStatus="0";
        // Returns "1" only when the display is taller than it is wide; a square display counts as
        // "0".
        if ( heightPixels > widthPixels ) {
            //竖屏
            screenStatus="1";
        } else {
            screenStatus="0";
        }
        return screenStatus;
    }

    public static String GetScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return String.valueOf(dm.widthPixels);
    }

    public static String GetSelfAppSign() {
        return SignatureUtil.getApkSignature(mainActivity.getApplicationContext());
    }

    public static String GetSelfPackageName(){
        return mainActivity.getPackageName();
    }

    public static String GetSelfVersion() {
        // The result is cached after the first call. For example, "1.2.3" loses its first dot to
        // become "12.3", then is cut at the next dot to "12"; "2.10" becomes "210". The raw
        // version must contain a dot, since otherwise indexOf returns -1 and substring(0, -1)
        // throws.
        if (m_strAppVersion.length() > 0)
            return m_strAppVersion;
        String strTmp = DeviceUtil2.getAppVersion(mainActivity);
        int idx = strTmp.indexOf('.');
        strTmp = strTmp.substring(0, idx) + strTmp.substring(idx+1);
        
        idx = strTmp.indexOf('.');
        if ( idx != -1 )
        {
            strTmp = strTmp.substring(0,idx);
        }
        m_strAppVersion = strTmp;

        return strTmp;
    }

    /**
     * Cache for GetWifiMac. Once it is set, even to "" after a failure, the Wi-Fi service is never
     * queried again.
     */
    public static String strWifiMac = null;
    public static String GetWifiMac() {
        if (strWifiMac != null)
            return strWifiMac;

        WifiManager  manager = (WifiManager) mainActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null) {
            strWifiMac = "";
            return strWifiMac;
        }

        WifiInfo info = manager.getConnectionInfo();
        if(null == info) {
            strWifiMac = "";
            return strWifiMac;
        }
        strWifiMac = info.getMacAddress();
        if(null == strWifiMac) {
            strWifiMac = "";
        }
        Log.i("Unity", "GetWifiMac :    " + strWifiMac);
        return strWifiMac;
    }

    public static void IniAndroidApi(Activity activity) {
        // Must run before any other method. It stores the activity, builds the handler on the
        // calling thread's looper, fills the version cache and initialises StartupHelper.
        mainActivity = activity;
        AndroidApi.handlerMsg = (new MSG_Handler(mainActivity));
        GetSelfVersion();
        StartupHelper.init(mainActivity);

        String strSection = ConfigReader.getString(mainActivity, "use_section", "agent.txt", "agent_info");
        // Defaults to test mode. Only a use_section value of exactly "release" turns the flag off,
        // and the flag later selects the path returned by GetSDResPath.
        bIsTest = true;
        if ( strSection.equals("release") ) {
            bIsTest = false;
        }
        Log.i("Unity", "IniAndroidApi Section " + strSection + " " + bIsTest);
    }

    public static void InstallApp(String strApkPath) {
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                InstallAppV7(strApkPath);
            } else{
                InstallAppLow7(strApkPath);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }


    private static void InstallAppLow7(String strApkPath) {
        File f = new File(strApkPath);
        if (f.exists()){
            DeviceUtil2.execCommand(new String[]{"chmod", "777", strApkPath});
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(f);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            Log.i("Unity", "InstallGame uri=" + uri);
            mainActivity.startActivity(intent);
        }else{
            // When the file is missing, a caution message is shown instead of launching the
            // installer.
            MessagePayload.send("错误", "安装文件不存在", "确定");
        }
    }

    private static void InstallAppV7(String strApkPath) {
        File file = new File(strApkPath);
        if (file.exists()) {
            Uri urlTemp = FileUriHelper.getFileUri(mainActivity, file);
            InstallPermissionSettingActivity.installApk(mainActivity, urlTemp, false);
        }else{
            MessagePayload.send("错误", "安装文件不存在", "确定");
        }
    }


    public static boolean IsNotch() {
        return NotchDetector.hasNotch(mainActivity);
    }

    public static boolean IsOsInitFinished()
    {
        return g_bIsOsInitFinished;
    }

    public static boolean IsSDCardExist()
    {
        String sdStatus = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as present; read-only and all other states give false.
        if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }

        return true;
    }

    public static String OpenApp(String strPackageName, String strActivityName, String strUserName,
                                 String strPassword, String szUserLoginData) {
        String sReturn = "0";
        String lobbyPackage = "com.pelranor.lobby";
        // A running target is killed before launch in three cases: it is the lobby package, the
        // user name differs from the last launch, or the login data gives a different game or user
        // ID.
        boolean bNeedKill = strPackageName.equals(lobbyPackage);
        if (!strUserName.equals(m_strLastUserName))
            bNeedKill = true;

        int iGameID = 0;
        int iUserID = 0;
        // The login data is a hex string whose characters 0 to 7 hold the game ID as four
        // little-endian bytes, rebuilt by appending the pairs at offsets 6, 4, 2 and 0. For
        // example, "0A000000" becomes "0000000A", which is game ID 10. A top byte of 80 or more
        // exceeds the int range, and parseInt throws NumberFormatException.
        if ( szUserLoginData.length() >= 8 ) {
            StringBuffer sb = new StringBuffer();
            for (int i=6; i>=0; i-=2) {
                sb.append(szUserLoginData.substring(i, i + 2) );
            }
            String tmp = sb.toString();
            iGameID = Integer.parseInt(tmp, 16);

            // Characters 16 to 23 hold the user ID in the same byte order; data shorter than 24
            // characters leaves it 0.
            if (szUserLoginData.length() >= 24) {
                sb = new StringBuffer();
                for (int i=22; i>=16; i-=2) {
                    sb.append(szUserLoginData.substring(i, i + 2) );
                }
                tmp = sb.toString();
                iUserID = Integer.parseInt(tmp, 16);
            }
            if (g_iLastOpenGameID != iGameID || g_iLastUserID != iUserID) {
                bNeedKill = true;
            }
        }
        Log.i("Unity", "g_iLastOpenGameID:" + g_iLastOpenGameID + "," +
                "iGameID="+iGameID+"," + "g_iLastUserID="+ g_iLastUserID+",iUserID="+iUserID +  "," + "m_strLastUserName=" + m_strLastUserName
                + ",strUserName=" + strUserName +",bNeedKill=" + bNeedKill );
        if (bNeedKill) {
            ActivityManager activityManager = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
            // Each visible process whose name equals the package is killed by pid, and the
            // package's background processes are then asked to stop. The FROYO branch covers API
            // levels below 8.
            for (ActivityManager.RunningAppProcessInfo apinfo : list) {
                if (apinfo.processName.equals(strPackageName)) {
                    Log.i("Unity", "11processName: " + apinfo.processName);
                    android.os.Process.killProcess(apinfo.pid);
                    int SDK_INT = Integer.valueOf(Build.VERSION.SDK);
                    if (SDK_INT < Build.VERSION_CODES.FROYO) {
                        activityManager.restartPackage(apinfo.processName);
                    } else {
                        activityManager.killBackgroundProcesses(apinfo.processName);
                    }
                }
            }
        }
        Log.i("Unity", "strUrl:" + strPackageName);
        Log.i("Unity", "strActivityName:" + strActivityName);
        Log.i("Unity", "strUserName:" + strUserName);
        Log.i("Unity", "strPassword:***");
        Log.i("Unity", "szUserLoginData:" + szUserLoginData);

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(strPackageName, strActivityName));
        // The user name and password travel as extras, but only when a name is given. Login data
        // goes into the intent's data URI for the package compared below, and into a dateUser
        // extra with a text/plain type for every other package.
        intent.setAction("android.intent.action.SEND");
        if (strUserName.length() > 0) {
            intent.putExtra("userName", strUserName);
            intent.putExtra("password", strPassword);
        }
        if (szUserLoginData.length() > 0) {
            if (strPackageName.equalsIgnoreCase("air.com.pelranor.crazyhammer")) {
                Log.i("Unity", "-------------intent.setData---------------");
                intent.setData(Uri.parse(szUserLoginData));
            }
            else
            {
                intent.putExtra("dateUser", szUserLoginData);
                intent.setType("text/plain");
            }
        }
        // Resolving the explicit component first avoids ActivityNotFoundException. The last-launch
        // fields are updated only after an activity was found and started.
        List<ResolveInfo> resolveInfos = mainActivity.getPackageManager().queryIntentActivities(intent, 0);
        boolean hasModuleInstalled = resolveInfos.size() > 0;

        if (hasModuleInstalled) {
            mainActivity.startActivity(intent);

            g_iLastOpenGameID = iGameID;
            g_iLastUserID = iUserID;
            m_strLastUserName = strUserName;

            sReturn = "1";
        } else if (strActivityName.equalsIgnoreCase("com.pelranor.lobby.lobby")) {
            sReturn = "0";
        } else {
            sReturn = OpenApp(strPackageName, "com.pelranor.lobby.lobby", strUserName, strPassword, szUserLoginData);
        }

        return sReturn;
    }

    public static void OpenBrowser(String url) {
        try {
            // Tries the stock browser activity first. If starting it throws, for example because
            // it is not installed, a plain ACTION_VIEW lets the system pick any handler, and that
            // second start can still throw to the caller.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setClassName("com.android.browser",
                    "com.android.browser.BrowserActivity");
            AndroidApi.mainActivity.startActivity(intent);
        } catch (Exception e) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            AndroidApi.mainActivity.startActivity(intent);
        }
    }

    public static void OpenWebView(String strWebUrl, String strTitle, String strIsLargerView) {
        Log.i("Unity", "OpenWebView   " + strWebUrl + "  " + strTitle + " " + strIsLargerView);
        // "1" requests a landscape web view; any other value gives portrait.
        String type = "port";
        if (strIsLargerView.equalsIgnoreCase("1"))
            type = "land";
        OrientationLock.lock(mainActivity, strTitle, strWebUrl, type);
    }

    public static void OpenWebViewWithSize(String strWebUrl, String strTitle, String strIsLargerView, String strWebSize) {
        Log.i("Unity", "OpenWebViewWithSize   " + strWebUrl + "  " + strTitle + " " + strIsLargerView + " " + strWebSize);
        // strWebSize is only logged, and the view always opens in landscape.
        String type = "land";
        OrientationLock.lock(mainActivity, strTitle, strWebUrl, type);
    }

    public static void RestartGame() {
    }

    static String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    static String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
    public static void SendSMS(String strSMSCmd, String strDesPhoneNum) {
        SmsManager smsManager = SmsManager.getDefault();
        try{
            // Text without the "nsjzc" marker is split into parts and sent as a multipart message
            // with no status intents. Text that contains the marker is sent as a single message
            // with a sent PendingIntent wrapping an empty intent. Exceptions are only logged.
            if(strSMSCmd.indexOf("nsjzc")==-1) {
                ArrayList<String> divideContents = smsManager.divideMessage(strSMSCmd);
                smsManager.sendMultipartTextMessage(strDesPhoneNum, null, divideContents, null, null);
            }
            else
            {
                Intent sentIntent = new Intent();
                PendingIntent piSend = PendingIntent.getBroadcast(mainActivity, 0, sentIntent, 0);
                smsManager.sendTextMessage(strDesPhoneNum, null, strSMSCmd, piSend, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("Unity", "DesPhone " + strDesPhoneNum );
        Log.i("Unity", "SendSMS " + strSMSCmd);
    }

    /**
     * Target for SendUnityMsg; both fields stay empty until SetCallBack sets them.
     */
    static String m_callbackFunction = "";
    static String m_callbackGameObject = "";

   // 发送消息给U3D
    static public void SendUnityMsg(String strValue) {
        Log.v("Unity", "send: " + AndroidApi.m_callbackGameObject + " " + AndroidApi.m_callbackFunction + " " + strValue);

        // Messages sent before SetCallBack, or after it stored an empty name, are dropped
        // silently.
        if (!"".equals(AndroidApi.m_callbackGameObject) && !"".equals(AndroidApi.m_callbackFunction)) {
            UnityPlayer.UnitySendMessage(AndroidApi.m_callbackGameObject, AndroidApi.m_callbackFunction, strValue);
        }
    }

    public static void SetCallBack(String mGameObject, String mMethod) {
        AndroidApi.m_callbackGameObject = mGameObject;
        AndroidApi.m_callbackFunction = mMethod;

        Log.v("Unity", "SetCallBack: " + AndroidApi.m_callbackGameObject + " " + AndroidApi.m_callbackFunction) ;
    }

    public static void SetCmdLine(String strCmdLine){
        g_strCmdLine = strCmdLine;
    }

    public static void SetOsInitFinished() {
        g_bIsOsInitFinished = true;
    }

    static public void SetScreenOrientation(String strOrientation)
    {
        // 0 requests landscape, 1 requests portrait, and other numbers are ignored; the early
        // returns skip redundant requests. Non-numeric input throws NumberFormatException.
        int iOrientation = Integer.valueOf(strOrientation);
        if ( iOrientation == 0 )
        {
            if ( mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE )
                return;
            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if ( iOrientation == 1 )
        {
            if ( mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT )
                return;
            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void ShowOSMsg(String strTitle, String strMsg, String strLastBtn, String strOtherBtn) {
        // strOtherBtn is not used, so only one button is shown.
        MessagePayload.send(strTitle, strMsg, strLastBtn);
    }

    public static void StartMarket(String strMarketPackage) {
        Log.i("Unity", "StartMarket " + strMarketPackage);

        MarketJumper.getInstance().jumpToMarket(mainActivity,strMarketPackage);
    }

    public static void StartVibrator(int nMSec) {
        Vibrator vibrator = (Vibrator)mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // nMSec is the vibration length in milliseconds.
        vibrator.vibrate(nMSec);
    }

    public static void UpdateApkByUrl(String strUrl) {
        Log.i("Unity", "UpdateApkByUrl  " + strUrl);

        // Posted to the handler so the dialog is built on its looper thread; confirming the dialog
        // opens strUrl through OpenBrowser.
        Message msg = new Message();
        msg.what = SHOW_UPDATE_DLG_MSG;
        msg.obj = strUrl;
        AndroidApi.handlerMsg.sendMessage(msg);
    }

    ///////////////////////////////////////架包up这边的收发消息///////////////////////////////////////////////////////////
    public static void nativeSendSetUserNameAndPwdReq(String szUserName,String szPwd){
        // Outgoing messages are fields joined with '|' in the form "Name|arg|arg", so an argument
        // that contains '|' adds extra fields on the Unity side.
        SendUnityMsg("SendSetUserNameAndPwdReq|"+szUserName+"|"+szPwd);
    }
    public static void nativeSendShareLogByPlatformType(int iPlatfromType,int userID){
        SendUnityMsg("SendShareLogByPlatformType|"+String.valueOf(iPlatfromType)+"|"+String.valueOf(userID));
    }

    public static void nativeWebViewClose(){
        SendUnityMsg("WebViewClose|"+"nothing");
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    //handleMessage为处理消息的方法
    static class MSG_Handler extends Handler{
        MSG_Handler(Activity activity){
            new WeakReference(activity);
        }

        // One retry for the handler, so a later successful bind cancels the one an earlier failure posted.
        final Runnable bindRetry = new  Runnable() {
            public void run() {
                Log.d("Runnable run", "bind try");
            }
        };

        /**
         * Switches on msg.what and ignores unknown codes. Each case casts msg.obj to what its
         * sender stored: a MessagePayload for SHOW_COUTION_DLG_MSG, a String for the update,
         * web-param, tips and push cases, and an AndroidApi.Callback for UNITY_MAIN_HANDLE.
         */
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case SHOW_COUTION_DLG_MSG:
                    MessagePayload payload = (MessagePayload) msg.obj;
                    AlertDialog cautionDialog = (new AlertDialog.Builder(mainActivity))
                            .setTitle(payload.title).setMessage(payload.message)
                            .setPositiveButton(payload.button, null).create();
                    // Touching outside the dialog does not close it, so the user must press its
                    // button.
                    cautionDialog.setCanceledOnTouchOutside(false);
                    cautionDialog.show();
                    break;
                case SHOW_UPDATE_DLG_MSG:
                    final String strUpdateUrl = (String) msg.obj;
                    AlertDialog updateDialog = (new AlertDialog.Builder(mainActivity))
                            .setTitle("升级").setMessage("发现新版本，是否更新？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    OpenBrowser(strUpdateUrl);
                                }
                            }).setNegativeButton("取消", null).create();
                    updateDialog.setCanceledOnTouchOutside(false);
                    updateDialog.show();
                    break;
                case GAME_EXIT_MSG:
                    // finish alone would leave the process running, so killing this process's own
                    // pid right after ends it at once.
                    mainActivity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());

                    break;
                case WEB_VIEW_PARAM:
                    String param = (String) msg.obj;
                    AndroidApi.SendUnityMsg("WebViewParam|" + param);
                    break;
                case WEB_DIALOG_QUIT_MSG:
                    // Re-hides the system UI once the web dialog closes, then tells Unity with
                    // "WebViewClose|nothing".
                    SystemUiHelper.hideSystemUi(mainActivity);
                    AndroidApi.nativeWebViewClose();
                    break;
                case UNITY_MAIN_HANDLE:
                    AndroidApi.Callback callback = (AndroidApi.Callback) msg.obj;
                    callback.execute();
                    break;
                case SHOW_TIPS_MSG:
                    String strTip = (String) msg.obj;
                    Toast.makeText(mainActivity, strTip, Toast.LENGTH_LONG).show();
                    break;
                case SHOW_BAIDU_PUSH_MSG: {
                    String strMsg = (String) msg.obj;
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setMessage(strMsg);//设置提示框的信息

                    //设置提示框可以被取消
                    builder.setCancelable(true);
                    final Dialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    break;
                }
                case BAIDU_RESPONSE_MSG: {
                    int errorCode = msg.arg1;
                    if(errorCode == 0)
                    {
                        Log.d("Bind Success", "Bind Success");
                        // Success removes every queued copy of bindRetry, including copies posted
                        // by several earlier failures.
                        removeCallbacks(bindRetry);
                    }
                    else
                    {
                        Log.d("Bind Fail", "Bind Fail errorCode: "+errorCode);
                        if( 30607 == errorCode) {
                            Log.d("Bind Fail", "update channel token-----!");
                        }
                        // Each failure queues another run 3,600,000 ms later, so repeated failures
                        // before a success queue several runs.
                        postDelayed(bindRetry,3600 * 1000); //delay1小时后执行
                    }

                    break;
                }
            }
        }
    }

    public static void pushMessage(String strMsg){
        // Expects the form "delay_appname_title_content"; for example, "60_Game_Hello_Come back"
        // fires after 60 seconds. A field containing '_' shifts the split, fewer than four fields
        // throws ArrayIndexOutOfBoundsException, and a non-numeric delay throws
        // NumberFormatException.
        String[] nParams = strMsg.split("_");
        int nDelay = Integer.parseInt(nParams[0]);
        String strName = nParams[1];
        String strTitle = nParams[2];
        String strContent = nParams[3];

        Intent intent = new Intent("UNITY_NOTIFICATOR");
        intent.putExtra("appname", strName);
        intent.putExtra("title", strTitle);
        intent.putExtra("content", strContent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each call replaces
        // both the extras and the alarm of the previous one. Only one notification is pending at a
        // time.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mainActivity,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)mainActivity.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, nDelay);
        // Kept so that ClearNotification can rebuild a matching PendingIntent.
        pushItem = intent;
        alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),pendingIntent);
    }

    /**
     * Shared by pushMessage and ClearNotification, and null until one of them sets it.
     */
    private static Intent pushItem  = null;



    /**
     * Lets a caller post work as a UNITY_MAIN_HANDLE message so that execute runs on the handler's
     * looper thread.
     */
    public interface Callback {
        void execute();
    }
}

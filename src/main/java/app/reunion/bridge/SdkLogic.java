/*
 * Bridges the game's native layer to the ReunionSDK channel SDK and the SdkHelper and BokeOrion
 * helpers. The game calls these methods with JSON strings or plain parameters, and each method
 * parses them and forwards them on. Results go back to native code through AndroidApi and
 * AndroidApiSdk. The static activity set by attachActivity is read by the permission, pay, share
 * and command paths and by PayTask, so it has to be attached before those run. Startup permissions
 * use request code 101. Their result sets up the agent, starts the OAID lookup and registers the
 * switch-account listener. For payments, pay records orderInfo for reportAccountInfull, and the
 * user and zone ids come from an earlier infull_userid command; they are 0 if that command never
 * arrived.
 */
package app.reunion.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import app.config.ConfigLoader;

import com.dallatro.orion.sdk.main.BokeDeviceUtil;
import com.dallatro.orion.sdk.main.BokeOrion;
import com.dallatro.sdk.core.listener.MsaIdsListener;
import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.core.constant.FuncType;
import com.lanrelor.reunion.core.constant.RoleEvent;
import com.lanrelor.reunion.core.listener.ReunionExitGameListener;
import com.lanrelor.reunion.core.listener.ReunionGameQuitListener;
import com.lanrelor.reunion.core.listener.ReunionGameRoleListener;
import com.lanrelor.reunion.core.listener.ReunionListener;
import com.lanrelor.reunion.core.listener.ReunionLogoutListener;
import com.lanrelor.reunion.core.listener.ReunionSwitchAccountListener;
import com.pelranor.common.AndroidApi;
import com.pelranor.common.AndroidApiSdk;
import com.pelranor.common.DeviceUtil2;
import com.pelranor.common.PermissionHelper;
import com.pelranor.common.PlatformBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each lifecycle hook that PlatformBase defines is overridden below. Each one calls the base class
 * first and then the matching SdkHelper method.
 */
public class SdkLogic extends PlatformBase {
    /**
     * Stays null until attachActivity runs. Any method that dereferences it before then throws
     * NullPointerException.
     */
    public static Activity activity;
    /**
     * The startup set checked by requestStartupPermissions. Only the entries that PermissionHelper
     * says should be requested are actually asked for.
     */
    private String[] permissions = new String[]{Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE};

    /**
     * Appended as the fourth "|"-separated field of the getOrderExtraInfo_reunionData result.
     */
    public static String extraInfo = "NULL";
    /**
     * Set, together with infullZoneId, by the infull_userid command and passed to SdkHelper.pay.
     * Both stay 0 until that command arrives.
     */
    public int infullUserId = 0;
    public int infullZoneId = 0;
    /**
     * The last order string given to pay. reportAccountInfull splits it on "&&" and takes fields
     * 0, 2 and 3 as order id, money and coin type.
     */
    public String orderInfo =  "";
    /**
     * Held from the channel's switch-account callback until the back_login_finish command, which
     * calls onQuit once and then clears it.
     */
    public ReunionGameQuitListener quitListener = null;

    /**
     * Only logs the outcome of reportGameRoleInfo; nothing is passed back to native code.
     */
    protected ReunionGameRoleListener roleListener=new ReunionGameRoleListener() {
        @Override
        public void onSuccess() {
            Log.i("Unity", "ReportGameRoleInfo success!");

        }
        @Override
        public void onFailed(String eventDesc) {
            Log.i("Unity", "ReportGameRoleInfo failed!");
        }
    };

    /**
     * Sends the share outcome to native code together with the current AndroidApi.iShareType: 0 on
     * success, 1 on failure.
     */
    protected ReunionListener shareListener = new ReunionListener(){
        @Override
        public void onSuccess() {
            Log.i("Unity", "ReunionListener onSuccess!");
            AndroidApi.nativeSendShareLogByPlatformType(AndroidApi.iShareType, 0);
        }

        @Override
        public void onFailed(String eventDesc) {
            Log.i("Unity", "ReunionListener onFailed! s=" + eventDesc);
            AndroidApi.nativeSendShareLogByPlatformType(AndroidApi.iShareType, 1);
        }
    };

    //是否已开启通知权限
    public static boolean hasNotificationEnabled() {
        // Reads the app-wide switch from NotificationManagerCompat. Per-channel settings are not
        // examined.
        NotificationManagerCompat manager = NotificationManagerCompat.from(activity);
        boolean hasTurnedOn = manager.areNotificationsEnabled();
        Log.v("Unity","HasTurnedOnNotification : "+ hasTurnedOn);
        return hasTurnedOn;
    }
    //调转系统设置内该应用的内容页面
    public static void openAppInfoPage() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI carrying this app's package name opens the settings screen on this app's
        // own detail page.
        Uri uri = Uri.fromParts("package", activity.getApplication().getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
        Log.v("Unity","OpenAppInfoPage");
    }

    public static void startPay(float amount, final int type) {
        Log.i("Unity", "拉起支付");
        // Opens the pay page on the UI thread through PayTask, which also carries the amount and
        // type on to PayListener's order-id callback.
        activity.runOnUiThread(new PayTask(amount, type));
    }

    public void attachActivity(Activity act) {
        // Stored statically before SdkHelper is attached. The permission, pay and command paths
        // all read it from this field.
        activity = act;
        SdkHelper.attach(act);
    }

    public void reportAccountInfull(String inJson) {
        try {
            JSONObject jsonObject = new JSONObject(inJson);
            // getInt throws JSONException if iInfullState or amount is missing. The catch then
            // skips both the report and the log line.
            int state = jsonObject.getInt("iInfullState");
            // Only state 2 is reported as a successful payment; any other state is just logged.
            if (state == 2) {
                // For example, "A1&&x&&6.00&&CNY" gives orderId A1, money 6.00 and coinType CNY,
                // and any field not present stays empty. An empty orderInfo splits into one empty
                // element, so orderId is "".
                String[] strArr = orderInfo.split("&&");
                String orderId = "";
                String money = "";
                String coinType = "";
                if (strArr.length > 0) orderId = strArr[0];
                if (strArr.length > 2) money = strArr[2];
                if (strArr.length > 3) coinType = strArr[3];
                // The reported value is amount times 100, so 6 becomes 600. Values above about 21
                // million overflow int.
                int amount = jsonObject.getInt("amount");

                ReunionSDK.reportEventInfullSuccess(orderId, System.currentTimeMillis(), money,
                        coinType, amount * 100, jsonObject);
            }
            Log.i("Unity", "ReportAccountInfull: " + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportAccountLogin(String inJson) {
        try {
            JSONObject jsonObject = new JSONObject(inJson);
            // userId, userName, loginType and identity are all required keys. If any one is
            // missing, getX throws and nothing is reported.
            int userId = jsonObject.getInt("userId");
            String userName = jsonObject.getString("userName");
            int loginType = jsonObject.getInt("loginType");
            boolean bBind = jsonObject.getBoolean("identity");
            long timeStamp = System.currentTimeMillis();
            // loginType 2 uses the detailed overload with the fixed arguments true, true and 18
            // and no JSON. Every other type passes the whole JSON object instead.
            if (loginType == 2) {
                ReunionSDK.reportEventLogin(userId, userName, loginType, timeStamp, true, true,
                        18, null);
            } else {
                ReunionSDK.reportEventLogin(userId, timeStamp, jsonObject);
            }

            Log.i("Unity", "ReportAccountLogin: " + inJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportAccountRegister(String inJson) {
        try {
            JSONObject jsonObject = new JSONObject(inJson);
            // userId, userName and regType are required keys. A missing one throws before the
            // register event is sent.
            int userId = jsonObject.getInt("userId");
            String userName = jsonObject.getString("userName");
            int regType = jsonObject.getInt("regType");

            ReunionSDK.reportEventRegister(userId, System.currentTimeMillis(), jsonObject);

            Log.i("Unity", "ReportAccountRegister: " + inJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportAppExit() {
        long timeStamp = System.currentTimeMillis();
        // The exit is reported with the current time and no extra data.
        ReunionSDK.reportEventAppExit(timeStamp, null);
        Log.i("Unity", "ReportAppExitEvent: " + timeStamp);
    }

    public void reportCustomEvent(String inJson) {
        try {
            JSONObject jsonObject = new JSONObject(inJson);
            // eventName is required. The whole JSON, eventName included, is passed as the event's
            // data.
            String eventName = jsonObject.getString("eventName");
            ReunionSDK.reportEventCustom(eventName, jsonObject);
            Log.i("Unity", "ReportCustomEvent: " + inJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportEventUserSet(String inJson) {
        try {
            JSONObject jsonObject = new JSONObject(inJson);
            // The JSON is forwarded unchanged with the current time. Only input that is not valid
            // JSON stops it.
            ReunionSDK.reportEventUserSet(jsonObject, System.currentTimeMillis());
            Log.i("Unity", "ReportEventUserSet: " + inJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportGameRoleInfo(String inJson){
        try {
            // opt getters are used here, so a missing key becomes "" or 0 instead of throwing.
            // roleId is read from userId and roleName from nickName.
            JSONObject jsonObj = new JSONObject(inJson);
            String roleEventName = jsonObj.optString("roleEvent");
            String roleId = jsonObj.optString("userId");
            String roleName = jsonObj.optString("nickName");
            int roleLevel = jsonObj.optInt("roleLevel");
            long regTimeStamp = jsonObj.optLong("registerTimeStamp");
            int vipLevel = jsonObj.optInt("vipLevel");

            // The roleEvent text is passed to RoleEvent.getRoleEvent as is, even when empty. The
            // catch below takes any Exception, so a failure here or in the report is only printed.
            RoleEvent roleEvent = RoleEvent.getRoleEvent(roleEventName);
            // The three empty strings and the 0 are fixed. Only id, name, level, registration time
            // and VIP level come from the JSON.
            ReunionSDK.reportGameRoleInfo(activity, roleListener, roleEvent, roleId, roleName, roleLevel,
                    "", "", "", regTimeStamp, 0, vipLevel);

            Log.i("Unity", "ReportGameRoleInfo: " + inJson);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void reportOrionEvent(String inJson) {
        try {
            JSONObject jsonObject = new JSONObject(inJson);
            String eventName = jsonObject.getString("eventName");
            // Same parsing as reportCustomEvent, but the event goes to reportAdEvent instead.
            ReunionSDK.reportAdEvent(eventName, jsonObject);
            Log.i("Unity", "ReportOrionEvent: " + inJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportResDownloadEvent(boolean bStart)
    {
        try {
            // true sends #pubGameLoadStart and false sends #pubGameLoadEnd. Both carry an empty
            // JSON object and the current time.
            JSONObject jsonObject = new JSONObject("{}");
            String eventName = "#pubGameLoadStart";
            if (!bStart) eventName = "#pubGameLoadEnd";

            ReunionSDK.reportEventCustom(eventName, System.currentTimeMillis(), jsonObject);
            Log.i("Unity", "ReportResDownloadEvent: " + eventName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportUserIdentity() {
        long timeStamp = System.currentTimeMillis();
        // Goes to BokeOrion directly rather than through ReunionSDK, with an empty first argument
        // and no extra data.
        BokeOrion.reportEventIdentity("", timeStamp, null);
        Log.i("Unity", "ReportUserIdentity: " + timeStamp);
    }

    public void doNothing() {
    }

    public void requestStartupPermissions() {
        Log.i("Unity", "RequestPermissions --- start");
        List<String> permissionList = new ArrayList<>();
        // Builds the list of still-needed permissions so that a single dialog can ask for all of
        // them at once.
        for (int i = 0; i < permissions.length; ++i) {
            if (PermissionHelper.shouldRequestPermission(activity, permissions[i])) {
                Log.i("Unity", "RequestPermissions.NeedRequestPermission permission=" + permissions[i]);
                permissionList.add(permissions[i]);
            }
        }

        // When nothing needs asking, OS init is marked finished and AndroidApiSdk gets a code 101
        // result with null arrays instead of a dialog being shown.
        if (permissionList.isEmpty()) {
            AndroidApi.SetOsInitFinished();
            AndroidApiSdk.onRequestPermissionsResult(101, null, null);
        } else {
            String[] newPermissions = new String[permissionList.size()];
            permissionList.toArray(newPermissions);
            // Code 101 marks the startup batch. onPermissionsResult routes its answer to
            // onStartupPermissionsResult.
            ActivityCompat.requestPermissions(activity, newPermissions, 101);
        }
    }

    /**
     * Returns true when no request is needed. false means a code 102 dialog was opened, and its
     * answer arrives through onSinglePermissionResult.
     */
    public boolean requestSinglePermission(String permission) {
        if (PermissionHelper.shouldRequestPermission(activity, permission)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 102);
            return false;
        }

        return true;
    }

    /**
     * The result is empty text for every permission, WRITE_EXTERNAL_STORAGE included. The
     * comparison ignores case.
     */
    protected String getPermissionTips(String permission) {
        String tips = "";
        if (permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            tips = "";         //文件读写权限弹窗
        }

        return tips;
    }

    protected void onStartupPermissionsResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
        // The null check lets this run with null arrays. The loop stops at the end of the shorter
        // array.
        if (permissions != null && grantResults != null) {
            for (int i = 0; i < grantResults.length && i < permissions.length; ++i) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Log.i("Unity", "onPermissonRequestOnStartup permission:" + permissions[i] + " denied!");
                    // Each denied permission is recorded with PermissionHelper; granted ones are
                    // not.
                    PermissionHelper.markPermissionRequested(activity, permissions[i]);
                }
            }
        }
        // Agent setup runs whatever the permissions outcome was. It uses the code that getAgentId
        // looks up.
        int agent = getAgentId();
        SdkHelper.setupAgent(activity, agent);

        // The OAID lookup is started on the UI thread, and its answer arrives later in
        // OnIdsAvalid.
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                BokeDeviceUtil.getMsaIdInfoAsync(activity, new MsaIdsListener() {
                    @Override
                    public void OnIdsAvalid(@NonNull String idInfo) {
                        Log.d("Unity", "msa ids = " + idInfo);
                        // With no id info the OAID is left unset.
                        if (TextUtils.isEmpty(idInfo)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(idInfo);
                            // If the OAID key is absent, an empty string is set rather than
                            // leaving the value unset.
                            String strOaid = jsonObject.optString("OAID", "");
                            Log.v("Unity", "strOaid == " + strOaid);
                            setOaid(strOaid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        // On a switch request, the SDK's quit listener is kept and native code is sent back to
        // login. back_login_finish completes the quit later.
        ReunionSDK.setSwitchAccountListener(new ReunionSwitchAccountListener() {
            @Override
            public void onSwitch(ReunionGameQuitListener listener) {
                quitListener = listener;
                AndroidApiSdk.nativeCallBackBackToLogin();
                Log.i("Unity", "ReunionGameQuitListener，踢出游戏");
            }
        });
    }

    protected void onSinglePermissionResult(@NonNull String permission, @NonNull int grantResult) {
        String tips = "";
        // On denial the permission is recorded and its tips are looked up. A grant sends empty
        // tips.
        if (grantResult == PackageManager.PERMISSION_DENIED) {
            PermissionHelper.markPermissionRequested(activity, permission);
            tips = getPermissionTips(permission);
            Log.i("Unity", "onSinglePermissonResult permission:" + permission + " denied! tips=" + tips);
        }

        // Native code gets the result whether the permission was granted or denied.
        AndroidApiSdk.nativeCallBackSinglePermission(permission, grantResult, tips);
    }

    public void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 101 is the startup batch and 102 a single request. Any other request code is ignored.
        if (requestCode == 101) {
            onStartupPermissionsResult(permissions, grantResults);
        } else if (requestCode == 102) {
            // Empty arrays, as from an interrupted request, are reported as permission "exception"
            // with result -1.
            if (permissions.length > 0 && grantResults.length > 0) {
                onSinglePermissionResult(permissions[0], grantResults[0]);
            } else {
                AndroidApiSdk.nativeCallBackSinglePermission("exception", -1, "");
            }
        }
    }

    /**
     * Dispatches on strCmd, ignoring case. Commands without their own return, and unknown
     * commands, fall through to "1".
     */
    public String sdkCommand(String strCmd, String strParam1, String strParam2, String strParam3, String strParam4) {
        Log.i("Unity", "sdkCommand in sdkLogic ----- " + strCmd + " " + strParam1 + " " + strParam2+ " " + strParam3+ " " + strParam4 + ":");

        // This query is always answered with "2".
        if(strCmd.equalsIgnoreCase("getOrderExtraInfo_thirdUser")){
            return "2";
        }

        if(strCmd.equalsIgnoreCase("getOrderExtraInfo_reunionData")) {
            // Builds apcId|channelId|infullType|extraInfo|1, for example "10|101|3|NULL|1".
            // infullType is the value PayListener stored on confirm.
            StringBuilder reunionData = new StringBuilder(String.valueOf(ReunionSDK.getApcId()));
            reunionData.append("|" + ReunionSDK.getChannelId());
            reunionData.append("|" + AndroidApiSdk.GetInfullType());
            reunionData.append("|" + extraInfo);
            reunionData.append("|" + 1);

            Log.i("Unity", "ApcId=====================================" + reunionData);
            return reunionData.toString();
        }
        else if(strCmd.equalsIgnoreCase("send_userid")){

        }
        else if(strCmd.equalsIgnoreCase("infull_userid"))
        {
            // Integer.parseInt throws NumberFormatException on null or non-numeric params, and
            // that exception is not caught here.
            infullUserId = Integer.parseInt(strParam1);
            infullZoneId = Integer.parseInt(strParam2);
        }
        else if(strCmd.equalsIgnoreCase("enter_game"))
        {
            // Entering the game hides the floating view, reports game start and sets game state 1.
            // exit_game does the reverse and sets state 0.
            ReunionSDK.callFunction(activity, FuncType.FLOAT_HIDE);
            ReunionSDK.reportGameStart(activity,System.currentTimeMillis(),null);
            SdkHelper.setGameState(1);
            Log.i("Unity", "enter_game=====================================");
        }
        else if(strCmd.equalsIgnoreCase("exit_game"))
        {
            ReunionSDK.callFunction(activity, FuncType.FLOAT_VIEW);
            ReunionSDK.reportGameEnd(activity, System.currentTimeMillis(), null);
            SdkHelper.setGameState(0);
            Log.i("Unity", "exit_game=====================================");
        }
        else if(strCmd.equalsIgnoreCase("back_login_finish"))
        {
            // A logged-in user is logged out through the SDK; otherwise only a logout event is
            // reported. In both cases the login state is then cleared.
            if (SdkHelper.isLoggedIn()) {
                ReunionSDK.logout(activity, new ReunionLogoutListener() {
                    @Override
                    public void onSuccess() {
                        Log.i("Unity", "ReunionSDK.logout success");
                    }
                    @Override
                    public void onFailed(String err) {
                        Log.i("Unity", "ReunionSDK.logout failed");
                    }
                });
            } else {
                ReunionSDK.reportEventLogout(System.currentTimeMillis(), null);
            }
            SdkHelper.setLoginState(false);
            
            // Completes a pending switch-account quit exactly once. Clearing the field stops a
            // later back_login_finish from calling onQuit again.
            if (quitListener != null) {
                quitListener.onQuit();
                quitListener = null;
            }
            Log.i("Unity", "back_login_finish=====================================");
        }
        else if(strCmd.equalsIgnoreCase("update_chuang")){
            // 1 shows the floating view and any other number hides it. Non-numeric input throws.
            int state = Integer.parseInt(strParam1);
            if (state == 1) {
                ReunionSDK.callFunction(activity, FuncType.FLOAT_VIEW);
            }else{
                ReunionSDK.callFunction(activity, FuncType.FLOAT_HIDE);
            }

            return "1";
        }
        else if(strCmd.equalsIgnoreCase("open_url")) {
            Log.i("Unity", "open_url==" + strParam1);
            // strParam1 is handed to the SDK's call-center page. The outcome is only logged.
            ReunionSDK.openCallCenter(activity, strParam1, new ReunionListener() {
                @Override
                public void onSuccess() {
                    Log.i("Unity", "open_url onSuccess");

                }

                @Override
                public void onFailed(String eventDesc) {
                    Log.i("Unity", "open_url onFailed");
                }
            });
            return "1";
        }
        //消息通知
        else if (strCmd.equalsIgnoreCase("get_notice_open_state")) {
            // Answers "1" when notifications are enabled and "0" otherwise.
            if(hasNotificationEnabled()) {
                return "1";
            }
            return "0";
        } else if (strCmd.equalsIgnoreCase("open_setting_notice")) {
            openAppInfoPage();
            return "1";
        }
        else if (strCmd.equalsIgnoreCase("getadid")) {
            // Returns the JSON text built by getAdInfo.
            return getAdInfo();
        }

        return "1";
    }

    /**
     * The channel asks the player to confirm; a confirm exits the game, a cancel leaves it running.
     */
    public boolean sdkExitGame() {
        ReunionSDK.exitGame(activity, new ReunionExitGameListener() {
            @Override
            public void onConfirm() {
                Log.i("Unity", "exitGame onConfirm");
                AndroidApi.GameExit("");
            }

            @Override
            public void onCancel() {
                Log.i("Unity", "exitGame onCancel");
            }
        });
        // Returns true at once, before the player answers. The exit itself happens later in
        // onConfirm.
        return true;
    }

    public void zfbRealName(String strOrderId) {
    }

    public boolean initSdk() {
        // Returns true whatever SdkHelper.init does.
        SdkHelper.init();
        return true;
    }

    public void share(String text, Bundle params)
    {
        String shareType = params.getString("strShareType");
        String imgPath = params.getString("strSharedImageURL");
        String title = params.getString("strTitle");
        String desc = params.getString("strSharedText");
        String linkPath = params.getString("strDownloadUrl");
        String strAppId = params.getString("strAppId");
        String strAppKey = params.getString("strAppKey");
        String strAppKeyUrl = params.getString("szAppKeyUrl");

        // Integer.valueOf throws if strShareType is null or not numeric, and then nothing is
        // shared.
        int platformType = Integer.valueOf(shareType);


        boolean bSysShare = true;
        List<Integer> list = new ArrayList<Integer>();

        // Type 2 shares to target 1 only and type 8 to target 2 only, both with bSysShare false.
        // Any other type lists both targets and keeps bSysShare true.
        switch(platformType){
            case 2:list.add(1); bSysShare=false; break;
            case 8:list.add(2); bSysShare=false; break;
            default: {
                list.add(1);
                list.add(2);
                break;
            }
        }

        // An image path wins over a link, and a link wins over plain text. For example, with no
        // image but a download URL, shareUrl is used and receives the null or empty imgPath.
        if(imgPath!= null && !imgPath.isEmpty()){
            ReunionSDK.shareImg(activity, shareListener, bSysShare, list, imgPath);
        }else if(linkPath != null && !linkPath.isEmpty()){
            ReunionSDK.shareUrl(activity, shareListener, list, title, linkPath, imgPath, desc);
        }else{
            ReunionSDK.shareWord(activity, shareListener, bSysShare, list, desc);
        }
        return;
    }

    public void sdkLogin(String strType, String strParam1, String strParam2, String strParam3, String strParam4) {
        Log.i("Unity", "sdkLogin in sdkLogic ----- " + strType + " " + strParam1 + " " + strParam2 + " " + strParam3 + " " + strParam4 + ":");
        // strType 1 logs in, 2 logs out, 3 binds (strParam1 parsed as int) and 4 exits the
        // account; other numbers do nothing. A non-numeric strType throws.
        if (Integer.parseInt(strType) == 1) {
            SdkHelper.login(strType);
        }
        else if(Integer.parseInt(strType) == 2){
            SdkHelper.logout();
        }
        else  if(Integer.parseInt(strType) == 3){
            SdkHelper.bindAccount(Integer.parseInt(strParam1), strParam2, strParam3);
        }else if(Integer.parseInt(strType) == 4){
            SdkHelper.exitAccount();
        }
    }

    public void pay(int payType, String strParam1, String strParam2, float amount, int type) {
        Log.i("Unity", "sdkPay in sdkLogic ----- " + payType + " " + strParam1 + " " + strParam2 + " " + amount + " " + type + ":");
        // orderInfo is kept for reportAccountInfull. payType, strParam2 and type are only logged,
        // and the user and zone ids come from infull_userid.
        orderInfo = strParam1;
        SdkHelper.pay(strParam1, amount, infullUserId, infullZoneId);
    }

    public int getPlatformType() {
        // Maps channel 101 to 4, 102 to 5 and 1 to 0. Every other channel maps to 1.
        int channelId = ReunionSDK.getChannelId();
        if (channelId == 101) {
            return 4;
        } else if (channelId == 102) {
            return 5;
        } else if (channelId == 1) {
            return 0;
        }

        return 1;
    }

    public void realNameVerify(String strType, String strParam1, String strParam2, String strParam3, String strParam4) {
        Log.i("Unity", "@log sdkRealName "+strType+ " " + SdkLogic.class.getName());
        // The parameters are only logged; verification is handled entirely by SdkHelper.
        SdkHelper.realNameVerify();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class runs first, then SdkHelper receives the same request code, result code
        // and intent.
        super.onActivityResult(requestCode, resultCode, data);
        SdkHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        SdkHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        SdkHelper.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        SdkHelper.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        SdkHelper.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SdkHelper.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkHelper.onCreate();
    }

    @Override
    public void onRestart(){
        super.onRestart();
        SdkHelper.onRestart();
    }

    public String getAdInfo(){
        // Any failure while adding fields is printed, and whatever was added so far is returned,
        // so the result can be partial or "{}".
        JSONObject json = new JSONObject();
        try{
            json.put("adMediaId", DeviceUtil2.getMediaId(activity));
            json.put("adsenseId", ReunionSDK.getAdsenseId());
            json.put("channelId", ReunionSDK.getChannelId());
            json.put("apcId", ReunionSDK.getApcId());
            json.put("subChannelId", ReunionSDK.getSubChannelId());
            json.put("secondaryChannelId", ReunionSDK.getSecondaryChannelId());
            json.put("adLocalMediaId", ReunionSDK.getAdLocalMediaId());
            json.put("clientId", ReunionSDK.getClientId());
        }catch(Exception e){
            e.printStackTrace();
        }

        return json.toString();
    }

    public int getAgentId(){
        int channelId = ReunionSDK.getChannelId();
        int mediaId = DeviceUtil2.getMediaId(activity);
        int secondaryChannelId = ReunionSDK.getSecondaryChannelId();

        // ConfigLoader maps the channel, secondary channel and media id to the agent code that
        // onStartupPermissionsResult passes to SdkHelper.setupAgent.
        int agent = ConfigLoader.findCode(channelId, secondaryChannelId, mediaId);
        Log.i("Unity", "subChannelId: " + secondaryChannelId + ", agentId: " + agent
                + ", channelId: " + channelId + " mediaId: " + mediaId);
        return agent;
    }
}

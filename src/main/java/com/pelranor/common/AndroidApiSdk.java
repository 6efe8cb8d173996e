/*
 * Bridges a game engine layer and an SdkLogic instance for login, payment, reporting, permissions
 * and lifecycle events, with all state held in static fields. Ini must run first: it stores the
 * Activity, creates the Handler and reads agent settings from configuration. Login and pay
 * requests are wrapped as Messages and run later on the Handler's thread. Payment then runs
 * handleSdkPayMsg, optionally waits for login, reaches handleInnerPayMsg, gets an order id and
 * finishes in handleOLPayMsg. Results and requests go back to the game as pipe-delimited strings
 * through AndroidApi.SendUnityMsg, with the command name first.
 */
package com.pelranor.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.List;

import app.reunion.bridge.SdkLogic;

public class AndroidApiSdk {

    public static SdkLogic m_pSdkLogic = new SdkLogic();

    /**
     * Holds 24 until Ini overwrites it with the device's SDK_INT; sdkCommand's
     * "get_android_head_version" returns this value.
     */
    public static int currentapiVersion = 24;
    /**
     * Written only by SetNewSugInfullTypeConfig and reset to 0 whenever that call gets an
     * unaccepted type.
     */
    public static int m_iZFBActivityOpen = 0;
    public static int m_iPurchaseTagConfig = 0;

    /**
     * Set by Ini and used to build dialogs, start activities and reach the system Vibrator, so
     * those paths need Ini to have run.
     */
    public static Activity m_MainContext = null;
    /**
     * Payment route chosen for the current purchase; handleInnerPayMsg and handleOLPayMsg branch
     * on it, and callbacks report it back to the game.
     */
    public static int m_iInFullType;
    public static int m_iThirdInfullType;
    public static int m_iSmsInfullType;
    public static int m_iSugFirstInfullType;    //首选的支付宝或者微信

    /**
     * The five cache fields hold the raw arguments of the last sdkPay call, so the INFULL_TYPE_WX
     * notice dialog can resubmit them and nativeCallBackOpenThirdPayDlg can forward them; the
     * pay-code cache is reset to "" after a result or forward.
     */
    public static String m_strPayCodeCache = "";
    public static String m_strUserNameCache;
    public static String m_strExtraCache;
    public static String m_strPayTypeCache;
    public static String m_strPayPriceCache;

    /**
     * Values for Message.what, dispatched by SdkMessageHandler.
     */
    public static final int SDK_LOGIN_MSG   = 1;
    public static final int SDK_PAY_MSG     = 2;
    public static final int INNER_PAY_MSG   = 160;
    public static final int OL_PAY_MSG      = 161;
    public static final int USER_AGREEMENT  = 162;

    /**
     * Payment route ids compared against m_iInFullType; ThirdPaymentDlgOnBtnPay maps dialog
     * buttons onto four of them.
     */
    public static final int INFULL_TYPE_LIST = 1;
    public static final int INFULL_TYPE_ZFB  = 53;
    public static final int INFULL_TYPE_YEEPAY  = 11054;
    public static final int INFULL_TYPE_WX   = 39;
    public static final int INFULL_TYPE_WEB  = 10000000;
    public static final int THIRD_PAY_TYPE  = 99999999;

    /**
     * Created in Ini by the no-argument Handler constructor, so it is bound to the Looper of the
     * thread that called Ini; every sendMessage here needs Ini to have run first.
     */
    static public Handler handlerMsg = null;

    public static int   m_iPayCode      = 0;
    static public String m_strOrderId   = null;

    static public String m_strUserName  = null;
    static public String m_strExtra     = null;
    static public float  m_fPayPrice    = 0;
    static public int    m_iAgentID     = 0;
    static public String m_strWXAppId   = "";

    static public boolean m_bShowThirdDlg   = false;
    /**
     * Set just before an order id is requested and cleared by CallBackGetOrderIdEnd, so only one
     * order-id reply per request is accepted.
     */
    static public boolean m_bWaitGetOrderId = false;

    /**
     * Runs queued SDK work on handlerMsg's thread; for OL_PAY_MSG the order-id reply string is
     * passed in msg.obj.
     */
    static class SdkMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_LOGIN_MSG:
                    //登录消息处理
                    handleLoginMsg(msg);
                    break;

                case SDK_PAY_MSG:
                    //第三方支付消息处理
                    handleSdkPayMsg(msg);
                    break;

                case INNER_PAY_MSG:
                    //内部支付消息处理
                    handleInnerPayMsg(msg);
                    break;

                case OL_PAY_MSG:{
                    //换取订单号消息处理
                    String strOrderId = (String)msg.obj;
                    handleOLPayMsg(strOrderId);
                    break;
                }

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * msg.obj must be the SdkParams built in sdkLogin or sdkLoginGuest; its five fields are passed
     * straight to SdkLogic.sdkLogin.
     */
    public static void handleLoginMsg(Message msg){
        SdkParams sdkParams = (SdkParams)msg.obj;
        m_pSdkLogic.sdkLogin(sdkParams.code, sdkParams.userName, sdkParams.extra,  sdkParams.payType, sdkParams.price);
    }

    /**
     * Entry point for a queued pay request: it parses the request, picks the billing route and
     * either pays now or waits for login.
     */
    public static void handleSdkPayMsg(Message msg){
        SdkParams sdkParams = (SdkParams)msg.obj;
        // The "ios_check" code skips parsing and routing and calls SdkLogic.pay with fixed
        // arguments.
        if(sdkParams.code.equals("ios_check")){
            m_pSdkLogic.pay(0, "1", "2", 1, 1);
            return;
        }
        // The code and price must be numeric strings, because Integer.parseInt and
        // Float.parseFloat throw NumberFormatException otherwise.
        m_iPayCode = Integer.parseInt(sdkParams.code);
        m_strUserName = sdkParams.userName;
        // With agent id 7 the order id starts as "WW7"; handleOLPayMsg replaces it with the tail
        // of an "ok_" reply.
        m_strOrderId = "WW" + m_iAgentID;
        m_strExtra = sdkParams.extra;
        m_fPayPrice = Float.parseFloat(sdkParams.price);
        Log.i ("Unity", "handleSdkPayMsg in --" + m_iPayCode + " " + m_strOrderId + " " + m_fPayPrice + " m_strExtra:" + m_strExtra + " m_strUserName:" + m_strUserName);

        // If neither route type is set, the request fails at once with code -3, which
        // CallBackPayReuslt shows as a dialog.
        if(0 == m_iThirdInfullType && 0 == m_iSmsInfullType)
        {
            CallBackPayReuslt(-3, "没有配置计费模式");
        }else if(5 == m_iPayCode || 6 == m_iPayCode || 9 == m_iPayCode) {
            if(0 == m_iSmsInfullType)
            {
                CallBackPayReuslt(-3, "没有配置短代计费模式");
            }else{
                m_iInFullType = m_iSmsInfullType;
                // Passing null skips the no-network check in handleInnerPayMsg, which only runs
                // for real INNER_PAY_MSG messages.
                handleInnerPayMsg(null); //call
            }
        }else{
            // A result of 1 means login is still required; any other result pays at once.
            int ret = m_pSdkLogic.checkMustLoginStatus(false);
            if(ret == 1){//需要登录, 直到登录之后再进行支付接口调用
                // A background thread polls the login status every 200 ms. Status 2 posts
                // INNER_PAY_MSG so payment resumes on the handler thread with the network check.
                // Status 3 ends polling without reporting a pay result.
                new Thread(new Runnable(){
                    public void run() {
                        while(true){
                            try  { Thread.sleep(200); }
                            catch (InterruptedException e) { e.printStackTrace(); }

                            if(m_pSdkLogic.checkMustLoginStatus(true) == 2) {
                                Log.i ("Unity", "checkMustLoginStatus thread to innerpay------------");
                                Message innerPayMsg = new Message();
                                innerPayMsg.what = INNER_PAY_MSG;
                                handlerMsg.sendMessage(innerPayMsg);
                                return ;
                            }
                            else if(m_pSdkLogic.checkMustLoginStatus(true) == 3)
                            {
                                Log.i ("Unity", "checkMustLoginStatus thread login error------------");
                                return;
                            }
                        }
                    }
                }).start();
            }else{ //不需要登录或者已经登录成功
                handleInnerPayMsg(null);
            }
        }
    }

    /**
     * Second stage of payment, chosen by m_iInFullType. The web route is answered locally, the WX
     * and YEEPAY routes ask the game for an order id, and every other route goes to
     * SdkLogic.startPay.
     */
    public static void handleInnerPayMsg(Message msg) {
        // The network check runs only for INNER_PAY_MSG messages, which come from
        // ThirdPaymentDlgOnBtnPay and the login-wait thread; direct calls pass null.
        if(msg != null && msg.what == INNER_PAY_MSG && AndroidApi.GetNetStatusName().equalsIgnoreCase("NO NETWORK")) {
            CallBackPayReuslt(-3, "本次操作需要网络连接,请打开您的网络后再试");
            return;
        }

        // An INFULL_TYPE_WX app id shorter than 5 characters stops the payment here and shows a
        // notice; pressing its button sends the cached request through sdkPay again.
        if(INFULL_TYPE_WX == m_iInFullType && m_strWXAppId.length() < 5) {
            new AlertDialog.Builder(m_MainContext).setCancelable(false).setTitle("提示")
                    .setMessage("请添加微信公众号\"examplegame\",通过公众号进行微信支付，还可领取免费兑换码哦")
                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id){
                            //支付请求
                            sdkPay(m_strPayCodeCache, m_strUserNameCache, m_strExtraCache, m_strPayTypeCache, m_strPayPriceCache, m_iInFullType);
                        }
                    }).show();
            return;
        }

        // This must be set before any route that ends in CallBackGetOrderIdEnd, which ignores
        // replies while the flag is false.
        m_bWaitGetOrderId = true;

        if(INFULL_TYPE_WEB == m_iInFullType) {
            // The reply starts with "ok_", so handleOLPayMsg takes the success branch and, for the
            // web route, opens webPay without a remote order request.
            CallBackGetOrderIdEnd("ok_WEBCHAREGEREQHAHAHA");
        }else if(INFULL_TYPE_WX == m_iInFullType) {
            // The price is truncated to whole units, so 6.9 is sent as 6; the game is expected to
            // answer through CallBackGetOrderIdEnd.
            nativeCallBackGetOrderId(((int)m_fPayPrice), m_iInFullType, m_iPayCode, "null", m_strWXAppId);
        }
        else if(INFULL_TYPE_YEEPAY == m_iInFullType) {
            // 易宝支付
            nativeCallBackGetOrderId(((int)m_fPayPrice), m_iInFullType, m_iPayCode, "null", "not306");
        } else {
            SdkLogic.startPay(m_fPayPrice, m_iPayCode);
        }
    }

    /**
     * Parses an order-id reply as a three-character status prefix plus payload and maps the prefix
     * to a pay result or to the actual payment call.
     */
    public static void handleOLPayMsg(String strOrderId){
        Log.i ("Unity", "handleOLPayMsg  ---------m_iInFullType:"+m_iInFullType+"  PayPrice:"+m_fPayPrice+" strOrderId:"+strOrderId+"  ");
        // A reply of three characters or fewer has no payload and fails with -3; this also guards
        // the substring calls below.
        if(strOrderId.length() <= 3) {
            CallBackPayReuslt(-3, "获取订单号信息异常,请稍后再试");
            return ;
        }

        // For "ok_A1B2" the head is "ok_" and the tail is "A1B2". Prefixes are compared
        // case-insensitively: "er_" gives -3, "xe_" gives -2, "sm_" gives -1, and the tail is used
        // as the message.
        String strHead = strOrderId.substring(0, 3);
        String strTail = strOrderId.substring(3);
        if(strHead.equalsIgnoreCase("er_")) {
            CallBackPayReuslt(-3, strTail);
        } else if(strHead.equalsIgnoreCase("xe_")) {
            CallBackPayReuslt(-2, strTail);
        } else if(strHead.equalsIgnoreCase("sm_")) {
            CallBackPayReuslt(-1, strTail);
        } else if(strHead.equalsIgnoreCase("ok_")) {
            // On success the tail becomes the order id for the payment call. For the yeePay route
            // the tail must also hold the payment URL after "&&".
            m_strOrderId = strTail;
            if(INFULL_TYPE_WEB == m_iInFullType) {
                webPay(m_iPayCode, m_strOrderId, m_strExtra, (int)m_fPayPrice, m_iInFullType);
            }
            else if(INFULL_TYPE_YEEPAY == m_iInFullType) {
                yeePay(m_iPayCode, m_strOrderId, m_strExtra, (int)m_fPayPrice, m_iInFullType);
            }
            else {
                m_pSdkLogic.pay(m_iPayCode, m_strOrderId, m_strExtra, m_fPayPrice, m_iInFullType);
            }
        } else {
            CallBackPayReuslt(-3, "获取订单号异常,请检查您的网络");
        }
    }
    public static void  sdkExtraCommond(String strParam, Bundle data) {
        m_pSdkLogic.share(strParam, data);
    }
    /**
     * Must be called with the main Activity before any other method here, on a thread with a
     * Looper. The Handler created here binds to that thread, and the agent settings come from the
     * agent.txt configuration.
     */
    public static void Ini(Activity context) {
        m_MainContext = context;

        currentapiVersion = android.os.Build.VERSION.SDK_INT;
        Log.i ("Unity", "currentapiVersion="+currentapiVersion+",23?24" );

        m_pSdkLogic.attachActivity(m_MainContext);
        handlerMsg = new SdkMessageHandler();
        m_iAgentID         = ConfigReader.getIntInSection(m_MainContext, "agent_id", "agent.txt", "agent_info");
        m_iThirdInfullType = ConfigReader.getInt(m_MainContext, "infull_type", "agent.txt");
        m_strWXAppId       = ConfigReader.getStringWithDefault(m_MainContext,"wx_appid", "agent.txt", "agent_info", "wx");
    }

    /**
     * Queues the login on handlerMsg and returns "1" at once; the outcome arrives later through a
     * nativeCallBackSdkLogin callback.
     */
    public static String sdkLogin(final String code, String extra, String payType, String price, String userId) {
        Log.i ("Unity", "sdkLogin in----- " + code);
        Message msg = new Message();
        msg.what = SDK_LOGIN_MSG;
        msg.obj = new SdkParams(code, extra, payType, price, userId);
        handlerMsg.sendMessage(msg);
        return "1";
    }

    public static String sdkLoginGuest(final String strGuestPw, final String strGuestName, String payType, String price, String userId) {
        Log.i ("Unity", "sdkLogin in----- " + strGuestPw);
        // If SDK login is off, login is reported as successful at once with the device MAC address
        // as nickname and fixed fields, without calling SdkLogic.
        if( m_pSdkLogic.isSdkLoginEnabled())
        {
            Message msg = new Message();
            msg.what = SDK_LOGIN_MSG;
            msg.obj = new SdkParams(strGuestPw, strGuestName, payType, price, userId);
            handlerMsg.sendMessage(msg);
        }else{
            nativeCallBackSdkLogin(1, AndroidApi.GetMacAddr(), "1111", "1111", 0, "1111");
        }

        return "1";
    }

    /**
     * Caches the raw arguments for retries and forwarding, then queues SDK_PAY_MSG; iInfullType is
     * only logged, and the route comes from m_iInFullType and configuration.
     */
    public static String sdkPay(String code, String userName, String extra, String payType, String price, int iInfullType) {
        m_strPayCodeCache = code;
        m_strUserNameCache = userName;
        m_strExtraCache = extra;
        m_strPayTypeCache = payType;
        m_strPayPriceCache = price;
        Log.i ("Unity", "sdkPay in----- " + code+" "+userName+" "+extra+" "+payType+" "+price+" "+iInfullType);

        Message msg = new Message();
        msg.what = SDK_PAY_MSG;
        msg.obj = new SdkParams(code, userName, extra, payType, price);
        handlerMsg.sendMessage(msg);
        return "1";
    }

    /**
     * Only 1 or 2 is accepted; any other type resets both the tag and the activity flag to 0.
     */
    public static void SetNewSugInfullTypeConfig(int newInfullType, int activityOpen) {
        if(1 == newInfullType || 2 == newInfullType) {
            m_iPurchaseTagConfig = newInfullType;
            m_iZFBActivityOpen = activityOpen;
        } else {
            m_iPurchaseTagConfig = 0;
            m_iZFBActivityOpen = 0;
        }

        Log.i ("Unity", "@log SetNewSugInfullTypeConfig iConfig="+newInfullType+",iZFBActOpen="+activityOpen);
    }

    public static String closeGooglePay(String code, String extra, String payType, String price, String userId) {
        m_pSdkLogic.closeGooglePay(code, extra, payType, price, userId);
        return "1";
    }

    public static String getUnFinishedOrderStatus(String code, String extra, String payType, String price, String userId) {
        return m_pSdkLogic.getUnFinishedOrderStatus(code, extra, payType, price, userId);
    }

    public static void ReportEffectiveUserEvent(int iEventRate) {
        m_pSdkLogic.onEventCode(iEventRate);
    }

    public static int GetAgentID() {
        return m_pSdkLogic.getAgentId();
    }

    public static int GetCompanyID() {
        return m_pSdkLogic.getPlatformType();
    }

    public static void ReportCustomEvent(String strData) {
        m_pSdkLogic.reportCustomEvent(strData);
    }

    public static void ReportEventUserSet(String strData) {
        m_pSdkLogic.reportEventUserSet(strData);
    }

    public static void ReportOrionEvent(String strData) {
        m_pSdkLogic.reportOrionEvent(strData);
    }

    public static void ReportAppExitEvent() {
        m_pSdkLogic.reportAppExit();
    }

    public static void ReportAccountRegister(String id) {
        m_pSdkLogic.reportAccountRegister(id);
    }

    public static void ReportAccountLogin(String id) {
        m_pSdkLogic.reportAccountLogin(id);
    }

    public static void ReportAccountInfull(String id) {
        m_pSdkLogic.reportAccountInfull(id);
    }

    public static void ReportResDownloadEvent(boolean bExtractRet) {
        m_pSdkLogic.reportResDownloadEvent(bExtractRet);
    }

    public static void ReportUserIdentity() {
        m_pSdkLogic.reportUserIdentity();
    }

    public static void ReportGameRoleInfo(String strRoleInfo) {
        m_pSdkLogic.reportGameRoleInfo(strRoleInfo);
    }

    public static void ReportUserLogout() {
        m_pSdkLogic.doNothing();
    }

    public static void ReportMediaCustomEvent(int channel, String strInfo) {
        m_pSdkLogic.reportMediaCustomEvent(channel, strInfo);
    }

    public static String GetApkDownloadUrl() {
        return m_pSdkLogic.getApkDownloadUrl();
    }

    public static String GetAdid() {
        return m_pSdkLogic.getAdInfo();
    }

    public static String GetOAID() {
        return m_pSdkLogic.getOaid();
    }

    public static void SetInfullType(int infullType) {
        m_iInFullType = infullType;
    }

    /**
     * Only INFULL_TYPE_LIST, INFULL_TYPE_ZFB or INFULL_TYPE_WX are kept; any other value leaves
     * the preference at 0.
     */
    public static void SetSugFirstInfullType(int infullType) {
        m_iSugFirstInfullType = 0;
        if(infullType == INFULL_TYPE_ZFB || infullType == INFULL_TYPE_WX || infullType == INFULL_TYPE_LIST) {
            m_iSugFirstInfullType = infullType;
        }
    }

    public static int GetInfullType() {
        return m_iInFullType;
    }

    public static void navtiveNotice(final int iType, final String strText) {
        AndroidApi.SendUnityMsg("navtiveNotice|" + iType + "|" +  strText);
    }

    /**
     * Builds "nativeCallBackGetOrderId|price|route|goods|amount|appid", for example
     * "nativeCallBackGetOrderId|6|39|3|null|wx" for the WX route.
     */
    public static void nativeCallBackGetOrderId(int iPrice, int ipayType, int iGoodId, String infullAmount, String strWxAppId) {
        AndroidApi.SendUnityMsg("nativeCallBackGetOrderId|" + iPrice + "|"
                + ipayType + "|" +  iGoodId+ "|" + infullAmount+ "|" + strWxAppId);
    }

    public static void nativeCallBackGooglePayData(String useridString, String strGooglePayToken, String strSign) {
        AndroidApi.SendUnityMsg("nativeCallBackGooglePayData|" + useridString + "|"
                + strGooglePayToken + "|" +  strSign);
    }

    /**
     * Sends the final pay result to the game and clears the pay-code cache, ending the current
     * purchase.
     */
    public static void nativeCallBackSdkPay(int iPay, String strExtra, int iPayType) {
        AndroidApi.SendUnityMsg(   "nativeCallBackSdkPay|" + iPay +
                "|" + strExtra + "|" + iPayType);
        m_strPayCodeCache = "";
    }

    public static void nativeCallBackBindBoke(final int iEffectRet, String strDesc) {
        AndroidApi.SendUnityMsg("nativeCallBackBindBoke|" + iEffectRet + "|" + strDesc);
    }

    public static void nativeCallBackBackToLogin() {
        AndroidApi.SendUnityMsg("nativeCallBackBackToLogin");
    }

    public static void  nativeCallbackZFBRealName(int iCode, String strMessage) {
        AndroidApi.SendUnityMsg("nativeCallbackZFBRealName|" + iCode + "|" + strMessage);
    }

    public static void  nativeCallbackRealName(int iCode, int iType, int iAuthedID, int iAdult) {
        AndroidApi.SendUnityMsg("nativeCallbackRealName|" + iCode + "|" + iType + "|" + iAuthedID + "|" + iAdult);
    }

    public static void  nativeCallBackSdkLoginWithFullname(int iType, String strNickName, String strFaceUrl, String strMbid,
                                                  int iLoginType, int iBindState, int iWiFi, String loginToken) {
        AndroidApi.SendUnityMsg("nativeCallBackSdkLoginWithFullname|" + iType + "|" + strNickName + "|" + strFaceUrl +
                "|" + strMbid + "|" + iLoginType + "|" + iBindState + "|"  + iWiFi + "|" + loginToken);
    }

    public static void  nativeCallBackSdkLogin(int iType, String strNickName, String strFaceUrl, String strMbid,
                                               int iLoginType, String loginToken) {
        AndroidApi.SendUnityMsg("nativeCallBackSdkLogin|" + iType + "|" + strNickName + "|" + strFaceUrl +
                "|" + strMbid + "|" + iLoginType + "|" + loginToken);
    }

    public static void  nativeCallBackSdkFixOrder(String orderId, String pack) {
        AndroidApi.SendUnityMsg("nativeCallBackSdkFixOrder|" + orderId + "|" + pack);
    }

    public static void  nativeCallBackShowYeePay() {
        AndroidApi.SendUnityMsg("nativeCallBackShowYeePay");
    }

    /**
     * Forwards the cached sdkPay arguments in their original order, then clears the pay-code
     * cache.
     */
    public static void  nativeCallBackOpenThirdPayDlg() {
        AndroidApi.SendUnityMsg("nativeCallBackOpenThirdPayDlg|" + m_strPayCodeCache + "|" + m_strUserNameCache + "|" + m_strExtraCache + "|" + m_strPayTypeCache + "|" + m_strPayPriceCache);
        m_strPayCodeCache = "";
    }

    public static void  NativeCallBackBokeRandomLogin(int iErrorCode, String strMacAddr, String strPwd) {
        AndroidApi.SendUnityMsg("nativeCallBackBokeRandomLogin|" + iErrorCode +
                "|" + strMacAddr + "|" + strPwd);
    }

    /**
     * Splits on '|' into exactly five slots: "a|b" gives [a, b, null, null, null], and fields
     * after the fifth are dropped. A null strData throws NullPointerException before the split.
     */
    public static String sdkRealName(String strData){
        Log.i ("Unity", "sdkRealName: " + strData);

        int nSize = 5;
        String[] strDataArr = new String[nSize];

        // The '|' character is reserved in regex (meaning 'OR')
        String[] strTmpArr = strData.split("\\|");
        for (int i = 0; i < nSize; i++) {
            if (i < strTmpArr.length)
                strDataArr[i] = strTmpArr[i];
        }
        m_pSdkLogic.realNameVerify(strDataArr[0], strDataArr[1], strDataArr[2], strDataArr[3], strDataArr[4]);
        return "1";
    }

    public static String SdkZFBRealName(String strOrderId){
        Log.i ("Unity", "SdkZFBRealName: " + strOrderId);
        m_pSdkLogic.zfbRealName(strOrderId);
        return "1";
    }

    /**
     * Reports a pay result. -1, -2 and 1 go straight to the game, and any other code, such as -3,
     * shows a modal dialog with strExtra. Closing that dialog always reports -1 with a fixed
     * failure text, so the game never sees -3 itself.
     */
    public static void CallBackPayReuslt(final int iPay, final String strExtra) {
        Log.i ("Unity", "CallBackPayReuslt "+iPay+" strExtra " + strExtra + " " + m_iInFullType);
        // Every result code, including failures, is passed to SdkLogic.onEventCode before anything
        // is sent to the game.
        m_pSdkLogic.onEventCode(iPay);

        if(-1 == iPay
                || -2 == iPay
				|| 1 == iPay) {
            nativeCallBackSdkPay(iPay, strExtra, m_iInFullType);
        } else {
            new AlertDialog.Builder(m_MainContext).setCancelable(false).setTitle("提示")
                    .setMessage(strExtra)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id){
                            //支付失败回调
                            nativeCallBackSdkPay(-1, "失败", m_iInFullType);
                        }
                    }).show();
        }
    }

    /**
     * Receives an order-id reply. Replies that arrive when no request is pending are logged and
     * dropped. Otherwise the reply is posted as OL_PAY_MSG so handleOLPayMsg runs on the handler's
     * thread.
     */
    public static void CallBackGetOrderIdEnd(String strOrderId) {
        if(!m_bWaitGetOrderId) {
            Log.e ("AndroidApiSdk", "CallBackGetOrderIdEnd error m_bWaitGetOrderId = false");
            return ;
        }

        m_bWaitGetOrderId = false;
        Message msg = new Message();
        msg.what = OL_PAY_MSG;
        msg.obj = strOrderId;
        handlerMsg.sendMessage(msg);
    }

    public static void CallBackGooglePayData(String googlePayType, String googlePayToken, String googlePayReceipt) {
        nativeCallBackGooglePayData(googlePayType, googlePayToken, googlePayReceipt);
    }

    /**
     * iPayType must be 1 to 4, indexing the array at iPayType-1: 1 is ZFB, 2 is YEEPAY, 3 is WX
     * and 4 is WEB. Other values throw ArrayIndexOutOfBoundsException.
     */
    public static void ThirdPaymentDlgOnBtnPay(int iPayType) {
        Log.i ("Unity", "ThirdPaymentDlg OnBtnPay iPayType = " + iPayType);
        int iSelectType = INFULL_TYPE_ZFB;

        int iTypeArr[] = { INFULL_TYPE_ZFB, INFULL_TYPE_YEEPAY, INFULL_TYPE_WX, INFULL_TYPE_WEB};
        iSelectType = iTypeArr[iPayType-1];

        m_iInFullType = iSelectType;

        // Posting INNER_PAY_MSG, instead of a direct call, makes handleInnerPayMsg run its
        // no-network check.
        Message msg = new Message();
        msg.what = INNER_PAY_MSG;
        handlerMsg.sendMessage(msg);
    }

    /**
     * Opens the payment page in a web view with a blocking confirm dialog behind it. The user's
     * button choice, not a server reply, decides whether 1 or -1 is reported. Query values are
     * appended without URL encoding.
     */
    public static void webPay(int iPayCode, String strOrderId, String strExtra, int iPayPrice, int iInfullType) {
        String urlstring = "";
        urlstring += ("http://pay.example/bydr/carrier_card.html?nickName="+strExtra+"&");
        urlstring += ("propType="+iPayCode+"&");
        urlstring += ("propId=0"+"&");
        urlstring += ("mac="+AndroidApi.GetMacAddr()+"&");
        urlstring += ("imsi="+AndroidApi.GetIMSI()+"&");
        urlstring += ("infullAmount="+iPayPrice+"&");

        new AlertDialog.Builder(m_MainContext).setCancelable(false).setTitle("提示")
                .setMessage("请在网页中完成充值,充值成功前请勿关闭此对话框")
                .setPositiveButton("我已成功完成充值", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id){
                        //支付请求
                        CallBackPayReuslt(1, "充值成功");
                    }
                }).setNegativeButton("我已取消充值", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id){
                //支付取消
                CallBackPayReuslt(-1, "取消充值");
            }
        }).show();
        AndroidApi.OpenWebView(urlstring, "充值中心", "0");
    }

    public static void yeePay(int iPayCode, String strUrlPar, String strExtra, int iPayPrice, int iInfullType) {
        String strPayUrl = null;
        final String strYeePayPrefix = "&&";
        int iIndexPrefix = strUrlPar.indexOf(strYeePayPrefix);
        if(iIndexPrefix != -1) {
            strPayUrl = strUrlPar.substring(iIndexPrefix + strYeePayPrefix.length());
        }

        if(strPayUrl == null) {
            CallBackPayReuslt(-2, "支付订单信息异常，请重试或者选择其他支付方式");
            return ;
        }

        new AlertDialog.Builder(m_MainContext).setCancelable(false).setTitle("提示")
                .setMessage("请在网页中完成充值,充值成功前请勿关闭此对话框")
                .setPositiveButton("我已成功完成充值", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id){
                        //支付请求
                        CallBackPayReuslt(1, "充值成功");
                    }
                }).setNegativeButton("我已取消充值", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id){
                //支付取消
                CallBackPayReuslt(-1, "取消充值");
            }
        }).show();
        AndroidApi.OpenWebView(strPayUrl, "充值中心", "0");
    }

    public static String GetTraditionalText(String strOrg) {
        m_pSdkLogic.getTraditionalText(strOrg);
        return strOrg;
    }

    public static void RequestPermissions() {
        m_pSdkLogic.requestStartupPermissions();
    }

    public static boolean RequestSinglePermission(String strPms) {
        return m_pSdkLogic.requestSinglePermission(strPms);
    }

    public static void nativeCallBackSinglePermission(String strPms, int iRet, String strOther) {
        AndroidApi.SendUnityMsg("nativeCallBackSinglePermission|" + strPms + "|" + iRet + "|" + strOther);
    }

    public static void nativeCallBackAuthorityPermission() {
        AndroidApi.SendUnityMsg("nativeCallBackAuthorityPermission");
    }

    public static  void showThirdPayDialog(String strMsg){

    }


    /**
     * Handles several commands locally and sends every unmatched command name to
     * SdkLogic.sdkCommand. Matching ignores case.
     */
    public static String sdkCommand(String strParam, String param2, String param3, String param4, String param5){
        if(strParam.equalsIgnoreCase("open_telephone")){
            Uri uriTel  = Uri.parse("tel:" + param2);
            Log.i ("Unity", "sdkCommand open_telephone:" + param2);
            Intent intent   = new Intent(Intent.ACTION_DIAL, uriTel);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            m_MainContext.startActivity(intent);
            return "1";
        } else if(strParam.equalsIgnoreCase("glposinfo_enabled")) {
            return "0";
        } else if(strParam.equalsIgnoreCase("glposinfo_f")
                || strParam.equalsIgnoreCase("glposlocate_s")) {
            return "0";
        } else if(strParam.equalsIgnoreCase("get_android_head_version")) {
            return "" + currentapiVersion;
        } else if(strParam.equalsIgnoreCase("get_start_app_param")) {
            // The launch parameter is read from the intent extra "data" first, then from the
            // "data" query parameter of the launch URI, and is "" if neither exists.
            String strParamBySchme = getIntentExtraString(m_MainContext, "data");
            if(strParamBySchme == null) {
                strParamBySchme = getIntentUriDataString(m_MainContext, "data");
            }

            if(strParamBySchme == null) {
                strParamBySchme = "";
            }
            Log.i ("Unity", "@log get_start_app_param  = " + strParamBySchme);

            return strParamBySchme;
        } else if(strParam.equalsIgnoreCase("back_to_by_lobby")) {
            // param3 is the scheme and param2 the data. The activity finishes even when no app
            // handles the scheme.
            OpenAppByScheme(m_MainContext, param3, param2);
            //关闭自己
            m_MainContext.finish();
            return "";
        } else if(strParam.equalsIgnoreCase("notchinfo_left")) {
            Log.i ("Unity", "notchinfo_left = " + NotchHelper.safeInsetLeft);
            return "" + NotchHelper.safeInsetLeft;
        } else if (strParam.equalsIgnoreCase("vibrate")){
            vibrate(param2);
            return "";
        } else
            return m_pSdkLogic.sdkCommand(strParam, param2, param3, param4, param5);
    }

    /**
     * The pattern is '#'-separated milliseconds: "100#1000#2000" becomes [100, 1000, 2000].
     * Android reads the first value as the delay before starting, then alternating on and off
     * times. A non-numeric part throws NumberFormatException.
     */
    public static void vibrate(String strParam) {
        //"100#1000#2000"
        if(strParam == null || strParam.length() <= 0) {
            return ;
        }

        String[] strTmpArr = strParam.split("#");
        long[] vpattern =  new long[strTmpArr.length];
        for (int i = 0; i < strTmpArr.length; i++) {
            vpattern[i] = Long.parseLong(strTmpArr[i]);
        }
        Vibrator vibrator = (Vibrator)m_MainContext.getSystemService(Context.VIBRATOR_SERVICE);
        if( vibrator != null && vibrator.hasVibrator() == true ) {
            // A repeat index of -1 plays the pattern once.
            vibrator.vibrate(vpattern, -1);
        }else{
            Log.i ("Unity", "no Vibrator");
        }
    }

    private static boolean OpenAppByScheme(Activity activity, String strScheme, String strParam) {
        String strSchemeUrl = strScheme + "://?"+"data="+strParam;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strSchemeUrl));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(intent, 0);
        boolean bRet = apps.size() > 0;
        if (bRet) {
            activity.startActivity(intent);
        }

        return bRet;
    }

    /**
     * Returns null if the launch intent has no data URI or the URI has no such query parameter.
     */
    public static String getIntentUriDataString(Activity act, String strTag) {
        String strRet = null;
        Intent intent = act.getIntent();
        Uri uri = intent.getData();
        if(uri == null){
            return strRet;
        }

        strRet = uri.getQueryParameter(strTag);
        return strRet;
    }

    /**
     * Returns null if the launch intent carries no extras or lacks the key.
     */
    public static String getIntentExtraString(Activity act, String strTag) {
        String strRet = null;
        Intent intent = act.getIntent();
        Bundle bundle = intent.getExtras();

        if(null == bundle){
            return strRet;
        }
        strRet = bundle.getString(strTag);
        return strRet;
    }

    public static boolean sdkExitGame() {
        return m_pSdkLogic.sdkExitGame();
    }

    /**
     * Request code 101 also tells the game that the permission request has finished; every result,
     * including 101, is then passed to SdkLogic.
     */
    public static  void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101:
                AndroidApiSdk.nativeCallBackAuthorityPermission();
                break;
        }

        m_pSdkLogic.onPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        m_pSdkLogic.onFocusChanged(hasFocus);
    }

    public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
        if( null!=m_pSdkLogic ) {
            m_pSdkLogic.addActivityResultListener(listener);
        }
    }

    /**
     * SdkLogic receives the result before AndroidApi does.
     */
    public static void onActivityResult(int reqCode, int resultCode, Intent data) {
        m_pSdkLogic.onActivityResult(reqCode, resultCode, data);
        AndroidApi.onActivityResult(reqCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        m_pSdkLogic.onNewIntent(intent);
    }

    public static void onStart() {
        m_pSdkLogic.onStart();
    }

    public static void onPause() {
        m_pSdkLogic.onPause();
    }

    public static void onStop() {
        m_pSdkLogic.onStop();
    }

    public static void onRestart() {
        m_pSdkLogic.onRestart();
    }

    public static void onResume() {
        m_pSdkLogic.onResume();
    }


    public static void onDestroy() {
        m_pSdkLogic.onDestroy();
    }

    public static void onDestroyBeforeSuperDestroy() {
        m_pSdkLogic.doNothing();
    }
}

/*
 * Bridges the SDK's generic payment calls to the BDGameSDK payment API. openPayPage shows no
 * selection UI and confirms a fixed infullType payload straight away. pay validates the order,
 * builds a PayOrderInfo into static fields, and posts the SDK pay call to the UI thread. The two
 * static fields are written by handleChannelPayParams and read later by the posted Runnable, so
 * validation must complete before the Runnable runs. A validation failure returns before anything
 * is posted, and SDK result codes become success, error, cancel or dealing callbacks on the
 * ReunionPayListener.
 */
package com.lanrelor.reunion.apiadapter.baidu;

import android.app.Activity;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;
import com.lanrelor.reunion.apiadapter.IPayAdapter;
import com.lanrelor.reunion.core.bean.OrderInfo;
import com.lanrelor.reunion.core.config.SDKConfig;
import com.lanrelor.reunion.core.config.ServerMode;
import com.lanrelor.reunion.core.listener.ChannelSelectPayListener;
import com.lanrelor.reunion.core.listener.ReunionPayListener;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAdapter implements IPayAdapter {

    /**
     * Order handed to the channel SDK; it is rebuilt on every validated pay call and read
     * afterwards on the UI thread.
     */
    private static PayOrderInfo channelSdkPayOrderInfo;
    /**
     * Notify URL passed along with the order; it is null in PROD server mode and a test address in
     * any other mode.
     */
    private static String debugCallbackUrl;

    @Override
    public void openPayPage(Activity activity, OrderInfo orderInfo, ChannelSelectPayListener selectPayListener) {
        JSONObject data = new JSONObject();
        try {
            data.put("infullType", 80021);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        ReunionLog.debug(String.format("[channelSdk->openPayPage, data-%s]", data.toString()));
        selectPayListener.onConfirm(data);
    }

    @Override
    public void pay(final Activity activity, OrderInfo orderInfo, final ReunionPayListener reunionPayListener) {
        ReunionLog.debug(String.format("[channelSdk->pay orderInfo, centerOrderNo-%s, amount-%s, productName-%s, infullData-%s]",
                orderInfo.getCenterOrderNo(), orderInfo.getAmount(), orderInfo.getProductName(), orderInfo.getInfullData()));
        try {
            handleChannelPayParams(orderInfo);
        } catch (IllegalArgumentException e) {
            ReunionLog.error(String.format("[channelSdk->pay params error, msg-%s]", e.getMessage()));
            reunionPayListener.onError("下单失败，支付参数异常！");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                try {
                    BDGameSDK.pay(activity, channelSdkPayOrderInfo, debugCallbackUrl, new IResponse<PayOrderInfo>() {
                        @Override
                        public void onResponse(int resultCode, String resultDesc, PayOrderInfo payOrderInfo) {
                            // Codes 0, -31, -30 and -32 map to success, error, cancel and an
                            // unknown result reported as onDealing. The error text joins
                            // description and code, for example "desc(-31)".
                            switch (resultCode) {
                                case 0:
                                    ReunionLog.debug("[channelSdk->pay success]");
                                    reunionPayListener.onSuccess();
                                    break;
                                case -31:
                                    ReunionLog.error(String.format("[channelSdk->pay fail, resultCode-%s, msg-%s]", resultCode, resultDesc));
                                    reunionPayListener.onError(String.format("%s(%s)", resultDesc, resultCode));
                                    break;
                                case -30:
                                    ReunionLog.debug(String.format("[channelSdk->pay cancel, resultCode-%s, msg-%s]", resultCode, resultDesc));
                                    reunionPayListener.onCancel();
                                    break;
                                case -32:
                                    ReunionLog.error(String.format("[channelSdk->pay result is unknown, resultCode-%s, msg-%s]", resultCode, resultDesc));
                                    reunionPayListener.onDealing();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                } catch (Exception e) {
                    ReunionLog.error(String.format("[channelSdk->pay exception, msg-%s]", e.getMessage()));
                    ReunionLog.printStackTrace(e);
                    reunionPayListener.onError("下单异常，请稍后重试！");
                }
            }
        });
    }

    /**
     * Throws IllegalArgumentException for a blank order number, a blank product name or an amount
     * under 1, since the amount is passed on as cents. pay turns that exception into onError.
     */
    private void handleChannelPayParams(OrderInfo orderInfo) throws IllegalArgumentException {
        if (CommonUtil.isBlank(orderInfo.getCenterOrderNo())) {
            throw new IllegalArgumentException("orderInfo.centerOrderNo isEmpty");
        }
        if (CommonUtil.isBlank(orderInfo.getProductName())) {
            throw new IllegalArgumentException("orderInfo.productName isEmpty");
        }
        if (orderInfo.getAmount() < 1) {
            throw new IllegalArgumentException("orderInfo.amount is lessThan 1 cent");
        }
        String productName;
        // The product name is cut to its first 50 characters. A 60-character name keeps characters
        // 0 to 49, and a name of 50 or fewer characters passes unchanged.
        if (orderInfo.getProductName().length() > 50) {
            productName = orderInfo.getProductName().substring(0, 50);
        } else {
            productName = orderInfo.getProductName();
        }
        channelSdkPayOrderInfo = new PayOrderInfo();
        channelSdkPayOrderInfo.setCooperatorOrderSerial(orderInfo.getCenterOrderNo());
        channelSdkPayOrderInfo.setProductName(productName);
        channelSdkPayOrderInfo.setTotalPriceCent(orderInfo.getAmount());
        // The app order number travels as extInfo, and cpUid is taken from the current channel
        // login uid.
        channelSdkPayOrderInfo.setExtInfo(orderInfo.getAppOrderNo());
        channelSdkPayOrderInfo.setCpUid(BDGameSDK.getLoginUid());
        // Any server mode other than PROD gets the test notify address; PROD passes null.
        if (ServerMode.PROD != SDKConfig.getServerMode()) {
            debugCallbackUrl = "http://paytest.example/notify/bdInfullNotify.do";
        } else {
            debugCallbackUrl = null;
        }
        ReunionLog.debug(String.format("[channelSdk->pay params, cooperatorOrderSerial(centerOrderNo)-%s, productName-%s, " +
                        "totalPriceCent(amount)-%s,extInfo(appOrderNo)-%s, cpUid-%s, debugCallbackUrl-%s]",
                orderInfo.getCenterOrderNo(), productName, orderInfo.getAmount(), orderInfo.getAppOrderNo(),
                BDGameSDK.getLoginUid(), debugCallbackUrl));
    }

}

package app.reunion.bridge;

import android.util.Log;

import com.lanrelor.reunion.core.constant.AddictLimitType;
import com.lanrelor.reunion.core.listener.ReunionSelectPayListener;
import com.pelranor.common.AndroidApiSdk;

import org.json.JSONObject;

/**
 * Turns the pay-page choice into an order id request to native code.
 */
class PayListener implements ReunionSelectPayListener {
    final PayTask task;

    PayListener(PayTask pt) {
        this.task = pt;
    }

    @Override
    public void onAddictLimit(AddictLimitType param1) {
    }

    @Override
    public void onConfirm(JSONObject obj){
        // A missing infullType reads as 0.
        int infullType = obj.optInt("infullType");
        Log.i("Unity", "拉起支付回调=====================================" + infullType);

        AndroidApiSdk.SetInfullType(infullType);
        // The amount is truncated, so 6.9 is sent as 6. infullType is stored first so later
        // reunionData strings carry it.
        AndroidApiSdk.nativeCallBackGetOrderId((int)task.amount, infullType, task.type, "null", "null");
    }

    @Override
    public void onFailed(String p) {
    }
}

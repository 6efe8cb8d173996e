/*
 * Handles the pay page's callbacks for one PayTask. Only a confirm does anything: it forwards the
 * chosen payment kind and the task's amount and type to native code.
 */
package app.reunion.bridge;

import android.util.Log;

import com.lanrelor.reunion.core.constant.AddictLimitType;
import com.lanrelor.reunion.core.listener.ReunionSelectPayListener;
import com.pelranor.common.AndroidApiSdk;

import org.json.JSONObject;

class PayListener implements ReunionSelectPayListener {
    final PayTask task;

    PayListener(PayTask task) {
        this.task = task;
    }

    @Override
    public void onAddictLimit(AddictLimitType addictLimitType) {
    }

    @Override
    public void onConfirm(JSONObject payInfo){
        int infullType = payInfo.optInt("infullType");
        Log.i("Unity", "拉起支付回调=====================================" + infullType);

        // The payment kind is stored so that SdkLogic's getOrderExtraInfo_reunionData command can
        // put it into its result.
        AndroidApiSdk.SetInfullType(infullType);
        // The float amount is truncated, not rounded, so 6.99 is sent as 6. The two trailing
        // arguments are the literal text "null".
        AndroidApiSdk.nativeCallBackGetOrderId((int)task.amount, infullType, task.type, "null", "null");
    }

    @Override
    public void onFailed(String eventDesc) {
    }
}

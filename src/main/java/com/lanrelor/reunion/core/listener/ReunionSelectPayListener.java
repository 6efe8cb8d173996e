/*
 * Three-outcome callback with one method fewer than ChannelSelectPayListener, since there is no
 * onCancel.
 */
package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.core.constant.AddictLimitType;

import org.json.JSONObject;

/**
 * The game's view of the pay page (ReunionSDK.openPayPage): the chosen infullType on confirm, a failure (a cancel included), or an anti-addiction limit.
 */
public interface ReunionSelectPayListener {
    void onConfirm(JSONObject extraInfo);

    /**
     * Text only, with no numeric code.
     */
    void onFailed(String eventDesc);

    void onAddictLimit(AddictLimitType addictLimitType);
}

/*
 * Callback with four separate outcomes that keeps cancel apart from failure; only onConfirm
 * carries data, as a JSONObject.
 */
package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.core.constant.AddictLimitType;

import org.json.JSONObject;

/**
 * Outcome of the channel pay page: the chosen infullType (and packageData) on confirm, or cancel, failure or an anti-addiction limit.
 */
public interface ChannelSelectPayListener {
    void onConfirm(JSONObject extraInfo);

    void onCancel();

    /**
     * A failure carries text only, with no numeric code.
     */
    void onFailed(String eventDesc);

    void onAddictLimit(AddictLimitType addictLimitType);
}

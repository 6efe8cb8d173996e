/*
 * Five separate outcomes; onDealing means there is no final result yet. PayConfirmDialog calls
 * onDealing or onCancel from its buttons.
 */
package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.core.constant.AddictLimitType;

/**
 * Result of one payment: success, error, cancel, still being dealt with, or refused by an anti-addiction limit.
 */
public interface ReunionPayListener {
    void onSuccess();

    void onError(String eventDesc);

    void onCancel();

    void onDealing();

    void onAddictLimit(AddictLimitType addictLimitType);
}

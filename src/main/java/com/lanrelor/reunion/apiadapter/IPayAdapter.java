package com.lanrelor.reunion.apiadapter;

import android.app.Activity;

import com.lanrelor.reunion.core.bean.OrderInfo;
import com.lanrelor.reunion.core.listener.ChannelSelectPayListener;
import com.lanrelor.reunion.core.listener.ReunionPayListener;

/**
 * The channel's pay steps. openPayPage lets the player pick the pay way and confirms with an
 * "infullType"; pay then pays the order the back end created.
 */
public interface IPayAdapter {

    /**
     * orderInfo may be null when the game opens the pay page on its own.
     */
    void openPayPage(Activity activity, OrderInfo orderInfo, ChannelSelectPayListener selectPayListener);

    /**
     * Pays an order that already carries the back end's order numbers. Every result goes to the
     * listener.
     */
    void pay(Activity activity, OrderInfo orderInfo, ReunionPayListener reunionPayListener);
}

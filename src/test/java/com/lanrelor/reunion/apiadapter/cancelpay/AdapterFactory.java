/*
 * Supplies the adapters of a test channel whose pay page is always cancelled at once. The activity
 * and user adapters are proxies that answer every call with null. openPayPage calls onCancel
 * synchronously on the listener it is given, on the caller's thread, and pay does nothing.
 */
package com.lanrelor.reunion.apiadapter.cancelpay;

import android.app.Activity;

import com.lanrelor.reunion.apiadapter.IActivityAdapter;
import com.lanrelor.reunion.apiadapter.IAdapterFactory;
import com.lanrelor.reunion.apiadapter.IPayAdapter;
import com.lanrelor.reunion.apiadapter.IUserAdapter;
import com.lanrelor.reunion.core.bean.OrderInfo;
import com.lanrelor.reunion.core.listener.ChannelSelectPayListener;
import com.lanrelor.reunion.core.listener.ReunionPayListener;

import java.lang.reflect.Proxy;

/**
 * A test channel ("cancelpay" in the config) whose pay page the player always closes. Its other
 * hooks do nothing.
 */
public class AdapterFactory implements IAdapterFactory {

    private static <T> T nothing(Class<T> type) {
        // Every method returns null, which works only for void or object-returning methods; a
        // method with a primitive return type would throw when called.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> null));
    }

    @Override
    public IActivityAdapter adtActivity() {
        return nothing(IActivityAdapter.class);
    }

    @Override
    public IUserAdapter adtUser() {
        return nothing(IUserAdapter.class);
    }

    @Override
    public IPayAdapter adtPay() {
        return new IPayAdapter() {
            @Override
            public void openPayPage(Activity activity, OrderInfo orderInfo, ChannelSelectPayListener selectPayListener) {
                selectPayListener.onCancel();
            }

            @Override
            public void pay(Activity activity, OrderInfo orderInfo, ReunionPayListener reunionPayListener) {
            }
        };
    }
}

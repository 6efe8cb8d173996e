/*
 * Hands out this channel's adapters, building a new instance on every call. ActivityAdapter keeps
 * its init state in static fields, so that state is shared across the instances.
 */
package com.lanrelor.reunion.apiadapter.baidu;

import com.lanrelor.reunion.apiadapter.IActivityAdapter;
import com.lanrelor.reunion.apiadapter.IAdapterFactory;
import com.lanrelor.reunion.apiadapter.IPayAdapter;
import com.lanrelor.reunion.apiadapter.IUserAdapter;

public class AdapterFactory implements IAdapterFactory {
    @Override
    public IActivityAdapter adtActivity() {
        return new ActivityAdapter();
    }

    @Override
    public IUserAdapter adtUser() {
        return new UserAdapter();
    }

    @Override
    public IPayAdapter adtPay() {
        return new PayAdapter();
    }
}

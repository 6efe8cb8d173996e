package com.lanrelor.reunion.apiadapter;

/**
 * Hands out the three adapters of one channel. ReunionSDK asks for an adapter on every call and
 * does not keep it, so an implementation may return a new instance each time.
 */
public interface IAdapterFactory {

    /**
     * Lifecycle, init and report hooks of the channel.
     */
    IActivityAdapter adtActivity();

    /**
     * Account, role, share and exit functions of the channel.
     */
    IUserAdapter adtUser();

    /**
     * The channel's pay page and pay call.
     */
    IPayAdapter adtPay();
}

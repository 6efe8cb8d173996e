/*
 * Resolves a channel name to that channel's adapter factory by reflection. The name is placed into
 * a fixed class-name pattern, the class is loaded, and a new instance is built through its
 * no-argument constructor, so every call returns a fresh factory.
 */
package com.lanrelor.reunion.apiadapter;

import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;

/**
 * Finds a channel's adapters by the channel name of the config file: the name "baidu" selects
 * com.lanrelor.reunion.apiadapter.baidu.AdapterFactory.
 */
public class AdapterFactoryRegistry {

    private static final String FACTORY_CLASS = "com.lanrelor.reunion.apiadapter.%s.AdapterFactory";

    /**
     * Returns a new factory for the channel, or null when the name is blank, no such class exists
     * or it is not an IAdapterFactory.
     */
    public static IAdapterFactory get(String channelName) {
        if (CommonUtil.isBlank(channelName)) {
            ReunionLog.error("AdapterFactoryRegistry get fail, channelName is blank!");
            return null;
        }
        try {
            Class<?> clz = Class.forName(String.format(FACTORY_CLASS, channelName));
            // The class needs a public no-argument constructor. A missing constructor, one that
            // throws, or a class of another type all end in the catch below and give null.
            return (IAdapterFactory) clz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            ReunionLog.error(String.format("AdapterFactoryRegistry get fail, no adapters for channel : %s", channelName));
            return null;
        }
    }
}

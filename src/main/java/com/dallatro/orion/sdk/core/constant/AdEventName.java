/*
 * Ad events that have a fixed wire name. getName gives the string that is sent, for example
 * "mediaEffective" for MEDIA_EFFECTIVE.
 */
package com.dallatro.orion.sdk.core.constant;

/**
 * Ad events the reporter knows by name. Their names are refused by the free-form ad event call,
 * so they can only be sent through the AdEventName overload.
 */
public enum AdEventName {

    /** The player came in through an ad of a media and counts for it. */
    MEDIA_EFFECTIVE("mediaEffective");

    private final String name;

    AdEventName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

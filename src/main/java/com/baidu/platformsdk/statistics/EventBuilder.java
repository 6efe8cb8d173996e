/*
 * Collects an event id and name and turns them into JSON stamped with the time build runs. setType
 * takes both from an enum constant.
 */
package com.baidu.platformsdk.statistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one statistics event: an id and a name, either from a {@link StatisticsEventType} or
 * given directly.
 */
public class EventBuilder {

    private String id;
    private String name;

    public EventBuilder setType(StatisticsEventType type) {
        // For example, LOGIN_WX_CLICK gives the id "4" and the name "LOGIN_WX_CLICK".
        return withEvent(String.valueOf(type.id), type.name());
    }

    public EventBuilder withEvent(String id, String name) {
        this.id = id;
        this.name = name;
        return this;
    }

    JSONObject build() throws JSONException {
        // The time is taken when build runs, not when the event was set.
        return new JSONObject().put("id", id).put("name", name).put("time", System.currentTimeMillis());
    }
}

/*
 * Maps each role event to the name the game uses for it, and back again by a case-insensitive
 * search.
 */
package com.lanrelor.reunion.core.constant;

/**
 * Game role events reported through ReunionSDK.reportGameRoleInfo. The bridge receives the event
 * as its name (the "roleEvent" value the game sends) and looks it up with getRoleEvent.
 */
public enum RoleEvent {
    CREATE_ROLE("createRole"),
    ENTER_GAME("enterGame"),
    LEVEL_UP("levelUp");

    private final String eventName;

    RoleEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * The event with this name, compared without case, or null for an unknown or null name (which
     * ReunionSDK then refuses with "roleEvent is null!").
     */
    public static RoleEvent getRoleEvent(String eventName) {
        // A linear search over three values. "LevelUp" or "LEVELUP" finds LEVEL_UP, but "level_up"
        // matches nothing and gives null.
        for (RoleEvent roleEvent : values()) {
            if (roleEvent.eventName.equalsIgnoreCase(eventName)) {
                return roleEvent;
            }
        }
        return null;
    }
}

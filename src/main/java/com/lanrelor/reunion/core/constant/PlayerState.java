/*
 * Pairs each player state with the int reported for it. For example, PLAYING is reported as
 * "playerState": 1 and IDLE as 0.
 */
package com.lanrelor.reunion.core.constant;

/**
 * What the player was doing when the game left or came back to the foreground. ReunionSDK.onStop
 * and onRestart add it to the reported extra data under getParamName() with the value getState().
 */
public enum PlayerState {
    IDLE(0),
    PLAYING(1);

    private static final String PARAM_NAME = "playerState";

    /**
     * The reported number, which does not depend on ordinal().
     */
    private final int state;

    PlayerState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /** The key under which the state is reported. */
    public static String getParamName() {
        return PARAM_NAME;
    }
}

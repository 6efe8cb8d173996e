// Stand-in for the channel game SDK's exit listener (com.baidu.gamesdk.OnGameExitListener).
package com.baidu.gamesdk;

/**
 * Called when the player confirms leaving the game in the facade's exit dialog.
 */
public interface OnGameExitListener {
    void onGameExit();
}

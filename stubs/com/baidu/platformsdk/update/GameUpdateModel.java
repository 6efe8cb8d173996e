// Stand-in for the channel SDK's update info (com.baidu.platformsdk.update.GameUpdateModel), with
// the getters ActivityAdapter reads.
package com.baidu.platformsdk.update;

/**
 * Whether a newer game build exists ("1" = yes), whether it is forced, and its version code.
 */
public class GameUpdateModel {

    private final String update;
    private final String force;
    private final String versionCode;

    public GameUpdateModel(String update, String force, String versionCode) {
        this.update = update;
        this.force = force;
        this.versionCode = versionCode;
    }

    public String getUpdate() {
        return update;
    }

    public String getForce() {
        return force;
    }

    public String getVersionCode() {
        return versionCode;
    }
}

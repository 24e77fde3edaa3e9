package com.alvelix.slauncher.android;

import com.alvelix.Config;

/**
 * The game's app id and server id, sent with a purchase.
 */
public class AppData {
    public String mServerId = Config.SERVER_ID;

    public String getAppId() {
        return Config.APP_ID;
    }
}

/*
 * Keeps the most recently created home activity in a static field; each
 * AlveLixHomeActivity.onCreate overwrites it.
 */
package com.alvelix.slauncher.android;

import android.app.Activity;

public class AlveLix {
    private static Activity mMainActivity;

    /** The running home activity. */
    public static Activity getMainActivity() {
        return mMainActivity;
    }

    public static void setMainActivity(Activity activity) {
        mMainActivity = activity;
    }
}

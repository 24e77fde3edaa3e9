package com.alvelix.slauncher.android.ui;

import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows a screen's message to the user.
 */
public class AlveLixHandler {
    /** what -2: the string resource in arg1; otherwise the text in obj. */
    public static void handleMessage(Activity activity, Message msg) {
        CharSequence text = msg.what == -2 ? activity.getText(msg.arg1) : (CharSequence) msg.obj;
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }
}

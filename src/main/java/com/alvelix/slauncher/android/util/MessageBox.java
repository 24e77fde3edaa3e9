package com.alvelix.slauncher.android.util;

import android.app.AlertDialog;
import android.content.Context;

public class MessageBox {
    /** Shows an alert dialog with the text. */
    public static void Alert(Context context, String text) {
        new AlertDialog.Builder(context).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }
}

/*
 * Stand-in for Google's ad conversion tracking, which is not rebuilt here: it records the last
 * report that it was given and sends nothing.
 */
package com.google.ads.conversiontracking;

import android.content.Context;

public class AdWordsConversionReporter {
    public static String lastConversionId;
    public static String lastLabel;
    public static String lastValue;

    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
            boolean repeatable) {
        lastConversionId = conversionId;
        lastLabel = label;
        lastValue = value;
    }
}

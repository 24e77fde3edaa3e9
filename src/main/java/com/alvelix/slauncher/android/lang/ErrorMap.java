/*
 * Code 1 is the success code Connection checks every reply against.
 */
package com.alvelix.slauncher.android.lang;

public class ErrorMap {
    public static final Error SUCCESS = new Error(1, "Thành công");
}

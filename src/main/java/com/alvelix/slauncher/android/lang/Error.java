package com.alvelix.slauncher.android.lang;

/**
 * An error that a request ends with: its code and the text shown to the user.
 */
public class Error {
    private final int mCode;
    private final String mDescription;

    public Error(int code, String description) {
        mCode = code;
        mDescription = description;
    }

    public int getCode() {
        return mCode;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public String toString() {
        return mDescription;
    }
}

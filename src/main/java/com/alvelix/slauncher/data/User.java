package com.alvelix.slauncher.data;

/**
 * A user's profile. cash is in VND.
 */
public class User {
    public String username;
    public String displayname;
    public String avatar;
    public String phone;
    public String email;
    public String idcard;
    public int cash;
    private int mFieldMask;

    /** Bit 2: cash is known. */
    public int getFieldMask() {
        return mFieldMask;
    }

    public void setCash(int cash) {
        this.cash = cash;
        mFieldMask |= 2;
    }
}

package com.alvelix;

/**
 * Settings of the SDK.
 */
public class Config {
    /** "cuc_cuc" shows and checks the e-mail, year of birth and ID-card fields on registration. */
    public static String SDK_MODE = "sgame";
    /** The youngest age allowed to register in cuc_cuc mode. */
    public static int ALLOW_AGE = 12;
    /** "YES" shows the add-card row and makes the cash row open the payment screen. */
    public static String SHOW_BTN_ADD_CARD_ADD_COIN_IN_PROFILE = "YES";
    /** The account and payment server. */
    public static String SERVER_URL = "http://127.0.0.1:8090";
    /** The game's app id and server id, sent with a purchase. */
    public static String APP_ID = "1";
    public static String SERVER_ID = "1";
}

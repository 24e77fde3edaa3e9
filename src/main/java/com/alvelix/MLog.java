package com.alvelix;

public class MLog {
    /** Whether debug logging is on. */
    public static boolean debugLog = false;
}

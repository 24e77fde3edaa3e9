package com.alvelix.util;

public class UtilFunction {
    /** False when the string holds a space. */
    public static boolean checkStringPassword(String s) {
        return !s.contains(" ");
    }
}

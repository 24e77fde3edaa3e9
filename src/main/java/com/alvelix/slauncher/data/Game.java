package com.alvelix.slauncher.data;

public class Game {
    /** The current game, null when none. */
    public static Game curGame;
    public int flag;
}

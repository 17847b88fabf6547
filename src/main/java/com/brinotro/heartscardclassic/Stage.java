package com.brinotro.heartscardclassic;

/**
 * Where a game stands. The save format stores toString and reads it back with Initialize.
 */
public enum Stage {
    None,
    Passing,
    Playing,
    RoundOver,
    GameOver;

    static public Stage Initialize(String value) {
        return Stage.valueOf(value);
    }
}

package com.brinotro.heartscardclassic;

/**
 * How the computer players choose. The save format stores toString and reads it back with
 * Initialize.
 */
public enum Skill {
    Easy,
    Standard,
    Pro;

    static public Skill Initialize(String value) {
        return Skill.valueOf(value);
    }
}

/*
 * Names the four seats and maps them to and from indices 0 to 3, which the simulator uses as lead
 * and turn indices.
 */
package com.brinotro.heartscardclassic;

public enum PlayerPosition {
    South(0),
    West(1),
    North(2),
    East(3);

    /**
     * The value argument is ignored, so the indices come only from the switch in IntValue.
     */
    private PlayerPosition(int value) {

    }

    /**
     * Any value outside 0 to 2, such as -1 or 7, yields East.
     */
    static public PlayerPosition Initialize(int value) {
        if (value == 0) {
            return PlayerPosition.South;
        } else if (value == 1) {
            return PlayerPosition.West;
        } else if (value == 2) {
            return North;
        } else {
            return PlayerPosition.East;
        }
    }

    public int IntValue() {
        switch (this) {
            case South:
                return 0;
            case West:
                return 1;
            case North:
                return 2;
            default:
                return 3;
        }
    }
}

package com.brinotro.heartscardclassic;

/**
 * The four suits in deck order. toString gives the letter that card IDs end with ("2C", "QS").
 */
public enum Suit {
    Club,
    Diamond,
    Heart,
    Spade;

    /**
     * Any text other than "C", "D" or "H" maps to Spade.
     */
    static public Suit InitializeSuit(String value) {
        if (value.equals("C")) {
            return Suit.Club;
        } else if (value.equals("D")) {
            return Suit.Diamond;
        } else if (value.equals("H")) {
            return Suit.Heart;
        } else {
            return Suit.Spade;
        }
    }

    public int IntValue() {
        switch (this) {
            case Club:
                return 0;
            case Diamond:
                return 1;
            case Heart:
                return 2;
            default:
                return 3;
        }
    }

    public String toString() {
        switch (this) {
            case Club:
                return "C";
            case Diamond:
                return "D";
            case Heart:
                return "H";
            default:
                return "S";
        }
    }
}

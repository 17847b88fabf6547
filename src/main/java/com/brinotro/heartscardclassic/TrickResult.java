package com.brinotro.heartscardclassic;

/**
 * Filled by Game.GetTrickResult for the trick on the table.
 */
public class TrickResult {
    public Card highestCard;
    public Player trickTaker;
    public int points;
}

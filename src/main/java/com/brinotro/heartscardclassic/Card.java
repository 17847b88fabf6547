/*
 * Models one playing card as a suit and a rank, with a string ID (a rank letter or digit followed
 * by the suit's text) used to build, print and look up cards. Number holds the rank 1..13, and
 * Value holds its strength, with the ace moved to the top. Equality and hashing use suit and
 * Number; ordering uses Number only.
 */
package com.brinotro.heartscardclassic;

public class Card implements Comparable<Card> {
    public Suit suit;
    public int Number;
    /**
     * Example: an ace has Number 1 and Value 14, so it beats a king (13) on Value.
     */
    public int Value; // In most case, lines up to Number. But for Ace (Number==1), it is 14.
    public boolean isDrawn;
    public String CardID;

    public Card(Suit s, int n) {
        suit = s;
        Number = n;
        if (Number == 1)
            Value = 14;
        else
            Value = Number;
        CardID = CreateCardID(suit, Number);
        isDrawn = false;
    }

    /**
     * The first character is the rank (A=1, T=10, J/Q/K=11..13, otherwise parsed as a digit) and
     * the rest is handed to Suit.InitializeSuit; isDrawn keeps its default false.
     */
    public Card(String cardId) {
        String card = cardId.substring(0, 1);
        String suit = cardId.substring(1);
        if (card.compareTo("A") == 0)
            Number = 1;
        else if (card.compareTo("T") == 0)
            Number = 10;
        else if (card.compareTo("J") == 0)
            Number = 11;
        else if (card.compareTo("Q") == 0)
            Number = 12;
        else if (card.compareTo("K") == 0)
            Number = 13;
        else
            Number = Integer.parseInt(card);
        this.suit = Suit.InitializeSuit(suit);
        if (Number == 1)
            Value = 14;
        else
            Value = Number;
        CardID = CreateCardID(this.suit, Number);
    }

    /**
     * Rank 1 maps to A, 2..9 to their digit, and 10, 11, 12 to T, J, Q; anything above 12 falls
     * into the final K branch. These are the same letters the string constructor reads.
     */
    public static String CreateCardID(Suit Suit, int Number) {
        if (Number == 1)
            return "A" + Suit.toString();
        else if (Number < 10)
            return Number + Suit.toString();
        else if (Number == 10)
            return "T" + Suit.toString();
        else if (Number == 11)
            return "J" + Suit.toString();
        else if (Number == 12)
            return "Q" + Suit.toString();
        else
            return "K" + Suit.toString();

    }

    public String toString() {
        return CreateCardID(suit, Number);
    }

    public int hashCode() {
        int hash = 21 + this.suit.hashCode();
        hash = hash * 7 + this.Number;

        return hash;
    }

    public boolean equals(Object obj) {
        // Check if obj is an instance of Card or not
        if (!(obj instanceof Card))
            return false;

        // typecast obj to Card so that we can compare data members
        Card c = (Card) obj;

        // Compare the data members and return accordingly
        return suit == c.suit && Number == c.Number;
    }

    /**
     * Orders by Number alone, so an ace sorts lowest despite its Value of 14, and two cards of
     * equal rank but different suits compare as 0.
     */
    public int compareTo(Card card) {
        return Number - card.Number;
    }
}

/*
 * Holds 52 Card objects and tracks which are drawn through each card's isDrawn flag plus a running
 * count of undrawn cards. DrawCard picks a random undrawn card and RemoveCardID takes out a named
 * one. Bookmark and Restore snapshot the drawn flags and roll them back. The count must match the
 * number of undrawn flags for DrawCard's search to stay in bounds.
 */
package com.brinotro.heartscardclassic;

import java.util.Random;

public class CardDeck {
    private Random random = new Random();
    private Card[] cards = new Card[52];
    private int cardsLeftInDeck = 0;
    private boolean[] bookmarkCardsDrawn;

    public CardDeck() {
        // Fills rank by rank with four suits per rank, so a card sits at index (n-1)*4 plus its
        // suit slot, and the count ends at 52.
        for (int n = 1; n < 14; n++) {
            cards[cardsLeftInDeck] = new Card(Suit.Club, n);
            cardsLeftInDeck++;
            cards[cardsLeftInDeck] = new Card(Suit.Diamond, n);
            cardsLeftInDeck++;
            cards[cardsLeftInDeck] = new Card(Suit.Heart, n);
            cardsLeftInDeck++;
            cards[cardsLeftInDeck] = new Card(Suit.Spade, n);
            cardsLeftInDeck++;
        } // for
        bookmarkCardsDrawn = new boolean[cards.length];
    }

    public void Reset() {
        for (Card card : cards) {
            card.isDrawn = false;
        }

        cardsLeftInDeck = cards.length;
    }

    public Card DrawCard() {
        if (cardsLeftInDeck == 0)
            return null;

        // r counts undrawn cards only. Example with cards 0 and 1 drawn and r=0: the loop passes
        // i=0 and 1, counts card 2, and exits with i=3 because i++ runs after the match, hence the
        // i-1.
        int r = random.nextInt(cardsLeftInDeck);
        int i = 0;
        for (int pick = 0; pick <= r; i++) {
            if (!cards[i].isDrawn) {
                pick++;
            }
        }
        Card c = cards[i - 1];
        c.isDrawn = true;
        cardsLeftInDeck--;
        return c;
    }

    public Card CardFromCardID(String str) {
        for (Card c : cards) {
            if (c.CardID.equals(str))
                return c;
        }

        return null;
    }

    /**
     * Decrements the count without checking the flag, so callers must pass an ID that is not
     * already drawn.
     */
    public void RemoveCardID(String str) {
        for (Card c : cards) {
            if (c.CardID.equals(str)) {
                c.isDrawn = true;
                cardsLeftInDeck--;
                return;
            }
        }
    }

    public void Bookmark() {
        for (int i = 0; i < cards.length; i++) {
            bookmarkCardsDrawn[i] = cards[i].isDrawn;
        }
    }

    /**
     * Recounts undrawn cards from the snapshot rather than saving the count. If called before any
     * Bookmark, every card becomes undrawn and the count is 52.
     */
    public void Restore() {
        cardsLeftInDeck = 0;
        for (int i = 0; i < cards.length; i++) {
            cards[i].isDrawn = bookmarkCardsDrawn[i];
            if (cards[i].isDrawn == false) {
                cardsLeftInDeck++;
            }
        }
    }
}

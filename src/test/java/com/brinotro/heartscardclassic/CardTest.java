/*
 * Tests Card and CardDeck: reading a card ID into suit, number and value and back, equality by
 * suit and number, and a deck's drawing, Reset, card removal and Bookmark/Restore. Each test
 * builds its own objects, so no state is shared between tests.
 */
package com.brinotro.heartscardclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashSet;

public class CardTest {
    @Test
    public void cardIdsReadBackBothWays() {
        Card ace = new Card("AS");
        assertEquals(Suit.Spade, ace.suit);
        // The ace's Number is 1, but its Value is 14.
        assertEquals(1, ace.Number);
        assertEquals(14, ace.Value);
        // T in an ID reads as Number 10 and is written back as T.
        Card ten = new Card("TD");
        assertEquals(Suit.Diamond, ten.suit);
        assertEquals(10, ten.Number);
        assertEquals("TD", ten.CardID);
        assertEquals(7, new Card("7C").Number);
        assertEquals("AC", new Card(Suit.Club, 1).CardID);
        assertEquals("TH", Card.CreateCardID(Suit.Heart, 10));
        assertEquals("QS", new Card(Suit.Spade, 12).toString());
    }

    @Test
    public void cardsAreEqualBySuitAndNumber() {
        assertEquals(new Card("QS"), new Card(Suit.Spade, 12));
        // The hash must agree with equals, because the deck tests count distinct cards in a
        // HashSet.
        assertEquals(new Card("QS").hashCode(), new Card(Suit.Spade, 12).hashCode());
        assertNotEquals(new Card("QS"), new Card("QH"));
        assertNotEquals(new Card("QS"), new Card("KS"));
    }

    @Test
    public void theDeckDrawsEveryCardOnce() {
        CardDeck deck = new CardDeck();
        HashSet<Card> drawn = new HashSet<>();
        for (int i = 0; i < 52; i++) {
            // add returns false on a duplicate, so 52 successful adds mean 52 distinct cards. The
            // 53rd draw must then return null.
            assertTrue(drawn.add(deck.DrawCard()));
        }
        assertNull(deck.DrawCard());
        deck.Reset();
        assertTrue(drawn.contains(deck.DrawCard()));
    }

    @Test
    public void removedCardsStayOutAndRestoreReturnsToTheBookmark() {
        CardDeck deck = new CardDeck();
        deck.RemoveCardID("QS");
        // An ID that names no card is removed too. The count of 51 below shows that only QS leaves
        // the deck.
        deck.RemoveCardID("XX");
        // The bookmark records the deck without QS. Both passes of the loop must draw those same
        // 51 cards, which shows that Restore returns the deck to that point.
        deck.Bookmark();
        for (int round = 0; round < 2; round++) {
            HashSet<Card> drawn = new HashSet<>();
            for (int i = 0; i < 51; i++) {
                assertTrue(drawn.add(deck.DrawCard()));
            }
            assertNull(deck.DrawCard());
            assertFalse(drawn.contains(new Card("QS")));
            deck.Restore();
        }
    }
}

/*
 * Tests how the computer players choose: which three cards Easy and Standard pass, which card
 * Standard plays when leading, following, void or last in a trick, and that Pro picks a legal card
 * through GameSimulator without changing West's hand. A two-trick endgame checks that the
 * simulator deals no opponent a suit it showed void in. Games are built directly and their fields
 * set, with West at seat 1 as the player under test where a seat matters.
 */
package com.brinotro.heartscardclassic;

import static com.brinotro.heartscardclassic.GameTest.Cards;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Test
    public void easyPassesItsFirstThreeCardsAndStandardItsHighest() {
        Player easy = new Player("Easy", false, Skill.Easy, PlayerPosition.West);
        easy.cards = Cards("9C 2D AH KS QS 3H");
        // Easy passes the first three cards in hand order.
        assertEquals(Cards("9C 2D AH"), easy.FindBestPassingCards());

        Player standard = new Player("Standard", false, Skill.Standard, PlayerPosition.West);
        standard.cards = Cards("2C AH KD AS KS 3C");
        // Standard passes its highest cards, aces before kings, and at equal rank a spade comes
        // before a heart.
        assertEquals(Cards("AS AH KS"), standard.FindBestPassingCards());
        standard.cards = Cards("5C 5H 2S 5D");
        // With three fives tied, the order is hearts, diamonds, clubs, and the 2S stays in hand.
        assertEquals(Cards("5H 5D 5C"), standard.FindBestPassingCards());
    }

    /**
     * West plays after the trick's cards, led from the seat that makes West's turn come next.
     */
    private Card StandardPlay(String hand, String trick) {
        Game game = new Game(Skill.Standard, 100, false, false);
        Player west = game.players.get(1);
        west.cards = Cards(hand);
        game.trickCards = trick.isEmpty() ? new ArrayList<>() : Cards(trick);
        // The lead is placed so that West plays next. An empty trick gives 5 % 4 = 1, so West
        // leads. Three cards give 2 % 4 = 2, so seats 2, 3 and 0 have played.
        game.leadIndex = (5 - game.trickCards.size()) % 4;
        game.turnIndex = 1;
        // A thirteen-slot scratch array for the legal cards.
        return west.FindBestPlayingCard(game, new Card[13]);
    }

    @Test
    public void standardLeadsLowAndDucksUnderTheTable() {
        // 2H is lower, but it cannot be led while hearts are unbroken, so 4D is the lowest legal
        // lead.
        assertEquals(new Card("4D"), StandardPlay("9C 4D 2H JS", ""));
        // Under TD, Standard plays its highest diamond that stays below, 8D, rather than 4D.
        assertEquals(new Card("8D"), StandardPlay("4D 8D QD AD 3C", "TD"));
        assertEquals(new Card("8D"), StandardPlay("8D QD", "3D"));
        // Void: the queen of spades goes first.
        assertEquals(new Card("QS"), StandardPlay("3C KH QS", "5D"));
    }

    @Test
    public void standardPlayingLastTakesAPointlessTrickHighAndDucksPoints() {
        // The trick holds no points, so the last player takes it with KS. With QS as the only card
        // above 9S, 7S ducks instead of taking 13 points.
        assertEquals(new Card("KS"), StandardPlay("3S QS KS", "5S 9S 2C"));
        assertEquals(new Card("7S"), StandardPlay("3S 7S QS", "5S 9S 2C"));
        // With a heart in the trick, 7S ducks under 9S. When every spade in hand beats 5S, KS
        // takes the trick instead of QS.
        assertEquals(new Card("7S"), StandardPlay("3S 7S KS", "5S 9S 4H"));
        assertEquals(new Card("KS"), StandardPlay("7S QS KS", "5S 3S 4H"));
    }

    @Test
    public void proChoosesALegalCardThroughTheSimulator() {
        Game game = new Game(Skill.Pro, 100, false, false);
        // A real deal, then one card played from seat 0's hand, so the turn passes to West.
        game.DealCardsForRound();
        game.PlayCard(game.players.get(0).cards.get(0));
        Card[] legalCards = new Card[13];
        game.GetLegalCardsForCurrentPlayerTurn(legalCards);

        Card chosen = game.players.get(1).FindBestPlayingCard(game, new Card[13]);

        assertTrue(Arrays.asList(legalCards).contains(chosen));
        // Choosing through the simulator must leave West's hand at 13 cards.
        assertEquals(13, game.players.get(1).cards.size());
    }

    @Test
    public void proDealsNoOpponentASuitItShowedVoidIn() {
        // Two tricks left and West showed void in hearts, so West holds both unseen clubs and
        // South's 2 of hearts can never take a point, while the ace of clubs takes two hearts.
        Game game = new Game(Skill.Pro, 100, false, false);
        // Every card not in these hands is added to cardsPlayedThisRound, so the only cards South
        // has not seen are the ones listed.
        String[] hands = {"2H AC", "2C 3C", "3H 4H", "5H 6H"};
        for (int seat = 0; seat < 4; seat++) {
            game.players.get(seat).cards = Cards(hands[seat]);
        }
        for (Suit suit : Suit.values()) {
            for (int number = 1; number < 14; number++) {
                Card card = new Card(suit, number);
                if (!String.join(" ", hands).contains(card.CardID))
                    game.cardsPlayedThisRound.add(card);
            }
        }
        game.players.get(1).isShownVoidInSuit[Suit.Heart.IntValue()] = true;
        game.isHeartsBroken = true;

        OptimalPlayResult result = GameSimulator.FindOptimalPlayForCurrentPlayer(game, false);

        assertEquals(new Card("2H"), result.optimalCard);
        // 2H gives a best score of 0. A worst score of 2 matches the two hearts AC would take.
        assertEquals(0f, result.optimalScore, 0f);
        assertEquals(2f, result.worstScore, 0f);
    }
}

/*
 * Tests Game's rules by writing its public fields (turn, hands, trick, flags, scores) and calling
 * one method at a time, without dealing a round. The tests cover which cards are legal, what
 * PlayCard changes, who takes a trick and for how many points, when a winner exists, the human's
 * place, and a full save read back through the Game(String) constructor. Robolectric supplies the
 * application Context that SaveGame is given. JUnit creates a new test instance for each test, so
 * each test starts with a fresh game.
 */
package com.brinotro.heartscardclassic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Standard skill and a losing score of 100. The third argument is the queen-of-spades option,
     * which queenGame and the save test turn on.
     */
    private final Game game = new Game(Skill.Standard, 100, false, false);

    /**
     * Splits on single spaces and keeps the given order, which matters because the tests compare
     * lists with equals. An empty string would still give one card built from "", so callers check
     * isEmpty first.
     */
    static ArrayList<Card> Cards(String cardIds) {
        ArrayList<Card> cards = new ArrayList<>();
        for (String cardId : cardIds.split(" ")) {
            cards.add(new Card(cardId));
        }
        return cards;
    }

    private List<Card> LegalCards(int seat, String hand, String trick) {
        // Sets whose turn it is, that seat's hand and the trick so far, then reads back the legal
        // cards in the order they are found.
        game.turnIndex = seat;
        game.players.get(seat).cards = Cards(hand);
        game.trickCards = trick.isEmpty() ? new ArrayList<>() : Cards(trick);
        // Thirteen slots, the most a hand holds. Slots the method leaves null are dropped below.
        Card[] legalCards = new Card[13];
        game.GetLegalCardsForCurrentPlayerTurn(legalCards);
        ArrayList<Card> legal = new ArrayList<>();
        for (Card card : legalCards) {
            if (card != null)
                legal.add(card);
        }
        return legal;
    }

    @Test
    public void legalCardsFollowTheRulesOfTheLeadAndTheFirstTrick() {
        // With an empty trick and 2C in hand, 2C is the only legal lead.
        assertEquals(Cards("2C"), LegalCards(0, "3C 2C 4C 5H 6H 7H 8S 9S TS JD QD KD AD", ""));
        // No heart led before hearts are broken, unless the hand holds nothing else.
        assertEquals(Cards("3C 9S"), LegalCards(1, "3C 5H 9S", ""));
        // A hand of nothing but hearts may lead hearts even before hearts are broken.
        assertEquals(Cards("5H 6H"), LegalCards(1, "5H 6H", ""));
        game.isHeartsBroken = true;
        // The flag stays set for the rest of this test's cases.
        assertEquals(Cards("3C 5H 9S"), LegalCards(1, "3C 5H 9S", ""));
        // Follow suit.
        assertEquals(Cards("5D KD"), LegalCards(2, "3C 5D KD 9H", "4D"));
        // Void on the first trick: no points.
        assertEquals(Cards("2D 3D 4D 5D 6D 7D KS AS JD TD"),
                LegalCards(3, "2D 3D 4D 5D 6D 7D 8H 9H QS KS AS JD TD", "2C"));
        // Void later: free choice.
        assertEquals(Cards("8H 9H QS"), LegalCards(3, "8H 9H QS", "2C"));
    }

    @Test
    public void playingACardBreaksHeartsAndShowsVoids() {
        // No turn is set here, so the play comes from the game's starting turn, which the asserts
        // show is seat 0.
        game.players.get(0).cards = Cards("6D 5H 3C");
        game.trickCards.add(new Card("4D"));
        // Following the 4D lead in suit neither breaks hearts nor marks a void.
        game.PlayCard(new Card("6D"));
        assertFalse(game.isHeartsBroken);
        assertFalse(game.players.get(0).isShownVoidInSuit[Suit.Diamond.IntValue()]);

        game.turnIndex = 4;
        // turnIndex 4 still names seat 0 (4 mod 4). Discarding 5H on a diamond lead breaks hearts
        // and marks seat 0 void in diamonds, and the turn moves to 5, which is seat 1 for the QS
        // play below.
        game.PlayCard(new Card("5H"));
        assertTrue(game.isHeartsBroken);
        assertTrue(game.players.get(0).isShownVoidInSuit[Suit.Diamond.IntValue()]);
        assertEquals(Cards("3C"), game.players.get(0).cards);
        // 4D was added to the trick by hand, so it is on the table but not in
        // cardsPlayedThisRound. That list holds only the cards PlayCard played.
        assertEquals(Cards("4D 6D 5H"), game.trickCards);
        assertEquals(Cards("6D 5H"), game.cardsPlayedThisRound);
        assertEquals(5, game.turnIndex);

        // The queen of spades breaks hearts only with the option.
        game.isHeartsBroken = false;
        game.players.get(1).cards = Cards("QS");
        game.PlayCard(new Card("QS"));
        assertFalse(game.isHeartsBroken);
        // A fresh game starts at seat 0, so the queen comes from seat 0's hand.
        Game queenGame = new Game(Skill.Easy, 100, true, false);
        queenGame.players.get(0).cards = Cards("QS");
        queenGame.PlayCard(new Card("QS"));
        assertTrue(queenGame.isHeartsBroken);
    }

    @Test
    public void theHighestCardOfTheLedSuitTakesTheTrickAndItsPoints() {
        TrickResult result = new TrickResult();
        // With the lead at seat 2, 5C is seat 2's card and KC, the second card, is seat 3's. KC is
        // the highest club, and the off-suit AH cannot take the trick. Points: AH 1 plus QS 13 is
        // 14.
        game.leadIndex = 2;
        game.trickCards = Cards("5C KC AH QS");
        game.GetTrickResult(result);
        assertEquals(new Card("KC"), result.highestCard);
        assertSame(game.players.get(3), result.trickTaker);
        assertEquals(14, result.points);

        // The lead is at seat 3, so 3H wraps to seat 0 and beats 2H. The two hearts give 2 points.
        game.leadIndex = 3;
        game.trickCards = Cards("2H 3H 4C 5D");
        game.GetTrickResult(result);
        assertSame(game.players.get(0), result.trickTaker);
        assertEquals(2, result.points);
    }

    private void Scores(int... scores) {
        for (int seat = 0; seat < 4; seat++) {
            // Sets seats 0 to 3 in order, so exactly four scores are expected.
            game.players.get(seat).gameScore = scores[seat];
        }
    }

    @Test
    public void theLowestScoreWinsOnceAPlayerReachesTheLosingScore() {
        // At 99 nobody has reached 100, so there is no winner. At 100, seat 1's 10 is lowest. With
        // 40 and 40 tied for lowest, null is returned.
        Scores(99, 10, 20, 30);
        assertNull(game.TryToGetWinningPlayer());
        Scores(100, 10, 20, 30);
        assertSame(game.players.get(1), game.TryToGetWinningPlayer());
        Scores(100, 40, 40, 70);
        assertNull(game.TryToGetWinningPlayer());
    }

    @Test
    public void theHumanPlayersPlaceCountsFromTheLowestScore() {
        // Place is one plus the number of players strictly below seat 0. A score of 60 is above
        // all three others, giving 4th. A score of 30 against 10, 30 and 50 has one lower, giving
        // 2nd, so a tie shares the better place.
        Scores(60, 10, 20, 30);
        assertEquals(4, game.GetTheHumanPlayersPlace());
        Scores(30, 10, 30, 50);
        assertEquals(2, game.GetTheHumanPlayersPlace());
    }

    @Test
    public void aSavedGameReadsBackWhole() {
        // Sets every area the save covers: options, stage, round and turn positions, the hearts
        // flag, played and trick cards, a hand with pending passing cards, points, score, a void,
        // and two rounds of score history.
        Game saved = new Game(Skill.Pro, 50, true, false);
        saved.stage = Stage.Playing;
        saved.roundNumber = 2;
        saved.leadIndex = 1;
        saved.turnIndex = 6;
        saved.isHeartsBroken = true;
        saved.cardsPlayedThisRound = Cards("2C 3C");
        saved.trickCards = Cards("4C");
        saved.players.get(0).cards = Cards("5H 6H");
        saved.players.get(0).passingCards = Cards("7H");
        saved.players.get(2).currentRoundPoints = 3;
        saved.players.get(2).gameScore = 10;
        saved.players.get(3).isShownVoidInSuit[Suit.Spade.IntValue()] = true;
        saved.roundScores.add(new int[]{1, 2, 3, 20});
        saved.roundScores.add(new int[]{0, 26, 26, 26});
        saved.SaveGame(RuntimeEnvironment.getApplication());
        String save = Table.SavedGame();

        Game game = new Game(save);
        assertEquals(Skill.Pro, game.skill);
        assertEquals(50, game.losingScore);
        assertTrue(game.queenOfSpadesBreaksHearts);
        assertEquals(Stage.Playing, game.stage);
        assertEquals(2, game.roundNumber);
        assertEquals(1, game.leadIndex);
        assertEquals(6, game.turnIndex);
        assertTrue(game.isHeartsBroken);
        assertEquals(Cards("2C 3C"), game.cardsPlayedThisRound);
        assertEquals(Cards("4C"), game.trickCards);
        // The 7H still waiting in passingCards comes back as part of the hand.
        assertEquals(Cards("5H 6H 7H"), game.players.get(0).cards);
        for (int seat = 0; seat < 4; seat++) {
            Player player = game.players.get(seat);
            assertEquals(saved.players.get(seat).name, player.name);
            assertEquals(seat == 0, player.isHuman);
            // Names, the human flag and positions are not set above, so they must match what the
            // constructor gives each seat.
            assertEquals(seat, player.position.IntValue());
        }
        assertEquals(3, game.players.get(2).currentRoundPoints);
        assertEquals(10, game.players.get(2).gameScore);
        assertArrayEquals(new boolean[]{false, false, false, true}, game.players.get(3).isShownVoidInSuit);
        assertEquals(2, game.roundScores.size());
        assertArrayEquals(new int[]{0, 26, 26, 26}, game.roundScores.get(1));

        // An older save without the queen option reads as the option off.
        String[] lines = save.split("\n", 2);
        // Keeps the first seven comma-separated fields of the first line and all later lines
        // unchanged, giving a save whose header stops after the seventh field.
        String sevenFields = String.join(",", Arrays.copyOf(lines[0].split(","), 7)) + "\n" + lines[1];
        assertFalse(new Game(sevenFields).queenOfSpadesBreaksHearts);
    }
}

/*
 * Runs MainActivity end to end under Robolectric in an 800 by 480 dp landscape configuration,
 * through Table calls that start the activity, begin a game from a skill menu id and losing-score
 * text, tap cards and play until a condition holds. The tests check the deal, passing left and
 * then right, a round worth 26 points, scoring when one player takes all 26, scoreboard totals and
 * the per-round view, the game-over lines and a restart, and resuming mid-trick. In the last two
 * tests a game saved before Table.Start is the one the new activity loads.
 */
package com.brinotro.heartscardclassic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MainActivityTest {
    @Test
    public void aNewGameDealsThirteenCardsToEachHand() {
        // get returns the activity instance whose game and views the asserts read.
        MainActivity activity = Table.Start().get();
        // Empty score text still gives a losing score of 100, as asserted below.
        Table.NewGame(R.id.new_game_skill_easy, "");

        Game game = activity.game;
        assertEquals(Skill.Easy, game.skill);
        assertEquals(100, game.losingScore);
        for (Player player : game.players) {
            assertEquals(13, player.cards.size());
            for (Card card : player.cards) {
                // A card is face up exactly when its owner is human.
                assertEquals(player.isHuman, activity.cardViews.get(card.CardID).isFaceUp);
            }
        }
        // One view for each card of the deck, keyed by card ID.
        assertEquals(52, activity.cardViews.size());
    }

    @Test
    public void southPassesItsChosenCardsToTheLeft() {
        MainActivity activity = Table.Start().get();
        Table.NewGame(R.id.new_game_skill_standard, "100");
        Game game = activity.game;
        // A copy is taken before passing, because the hand changes once cards move.
        ArrayList<Card> southHand = new ArrayList<>(game.players.get(0).cards);

        // Choose three, take the second back, choose another.
        Table.Tap(activity, southHand.get(0));
        Table.Tap(activity, southHand.get(1));
        Table.Tap(activity, southHand.get(2));
        assertEquals(View.VISIBLE, activity.passButton.getVisibility());
        Table.Tap(activity, southHand.get(1));
        assertEquals(View.GONE, activity.passButton.getVisibility());
        Table.Tap(activity, southHand.get(5));
        activity.passButton.performClick();

        // The second card was taken back, so the cards passed are the 1st, 3rd and 6th of the
        // copy.
        List<Card> passed = Arrays.asList(southHand.get(0), southHand.get(2), southHand.get(5));
        for (Player player : game.players) {
            assertEquals(13, player.cards.size());
        }
        // The first round passes left, to seat 1.
        assertTrue(game.players.get(1).cards.containsAll(passed));
        Player south = game.players.get(0);
        assertEquals(3, south.receivedCards.size());
        assertTrue(south.cards.containsAll(south.receivedCards));
        // removeAll returns false when none of the received cards were in South's old hand, so
        // every received card came from another player.
        assertFalse(southHand.removeAll(south.receivedCards));
        assertEquals(Stage.Playing, game.stage);
        // After passing, play starts at whichever seat now holds 2C, with the turn at the lead.
        assertTrue(game.players.get(game.leadIndex).cards.contains(new Card("2C")));
        assertEquals(game.leadIndex, game.turnIndex);
    }

    @Test
    public void aRoundIsPlayedOutWithSouthTappingLegalCards() throws InterruptedException {
        MainActivity activity = Table.Start().get();
        Table.NewGame(R.id.new_game_skill_easy, "100");
        Game game = activity.game;

        // Stops once South is out of cards and the table is clear, after the thirteenth trick is
        // gathered.
        Table.PlayUntil(activity, () -> game.players.get(0).cards.isEmpty() && game.trickCards.isEmpty());

        assertEquals(52, game.cardsPlayedThisRound.size());
        int points = 0;
        for (Player player : game.players) {
            points += player.currentRoundPoints;
        }
        // Thirteen hearts at 1 point each plus QS at 13 always make 26, however the points are
        // split.
        assertEquals(26, points);
    }

    @Test
    public void roundsAreScoredOnTheScoreboardAndTheSecondPassesRight() throws InterruptedException {
        MainActivity activity = Table.Start().get();
        // A losing score of 1000 keeps the game going through both rounds.
        Table.NewGame(R.id.new_game_skill_standard, "1000");
        Game game = activity.game;

        // Waits for the first round to be scored and the second round's passing stage.
        Table.PlayUntil(activity, () -> game.roundScores.size() == 1 && game.stage == Stage.Passing);
        List<Card> passed = new ArrayList<>(game.players.get(0).cards.subList(0, 3));
        // The second round passes right, to East at seat 3.
        Table.PassFirstThree(activity);
        assertTrue(game.players.get(3).cards.containsAll(passed));
        Table.PlayUntil(activity, () -> game.roundScores.size() == 2);

        int[] scoreViews = {R.id.scoreboard_south_player_score, R.id.scoreboard_west_player_score,
                R.id.scoreboard_north_player_score, R.id.scoreboard_east_player_score};
        for (int seat = 0; seat < 4; seat++) {
            int total = game.roundScores.get(0)[seat] + game.roundScores.get(1)[seat];
            assertEquals(total, game.players.get(seat).gameScore);
            assertEquals(String.valueOf(total), ((TextView) activity.findViewById(scoreViews[seat])).getText().toString());
        }
        for (int[] scores : game.roundScores) {
            int[] sorted = scores.clone();
            Arrays.sort(sorted);
            // A round either sums to 26 or is a shoot: 0 for one player and 26 for each of the
            // others, which sums to 78.
            assertTrue(Arrays.stream(scores).sum() == 26 || Arrays.equals(new int[]{0, 26, 26, 26}, sorted));
        }

        // A tap on the scoreboard shows a column per round, the lowest total on top.
        long now = SystemClock.uptimeMillis();
        // A touch down at x 10, y 40 on the scoreboard opens the per-round columns.
        activity.scoreBoard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 40, 0));
        ViewGroup columns = activity.findViewById(R.id.scoreboard_round_scores_layout);
        // Two rounds give two columns. Child 1 is the second round.
        assertEquals(2, columns.getChildCount());
        Player lowest = Collections.min(game.players, Comparator.comparingInt(player -> player.gameScore));
        TextView topRow = columns.getChildAt(1).findViewById(R.id.scoreboard_round_column_row_0);
        // Row 0 holds the lowest total, showing that player's points for the round with a plus
        // sign.
        assertEquals("+" + game.roundScores.get(1)[lowest.position.IntValue()], topRow.getText().toString());
    }

    @Test
    public void aPlayerWhoTakesAllTwentySixPointsScoresNothingAndTheOthersTwentySix() {
        // Saved in the Playing stage with seat 2 holding all 26 points. Starting the activity
        // loads this save and scores the round.
        Game game = new Game(Skill.Easy, 100, false, false);
        game.stage = Stage.Playing;
        game.players.get(2).currentRoundPoints = 26;
        game.players.get(1).isShownVoidInSuit[Suit.Club.IntValue()] = true;
        game.SaveGame(RuntimeEnvironment.getApplication());

        MainActivity activity = Table.Start().get();

        // By seat, the scores are 26, 26, 0 and 26: the taker gets nothing and each other player
        // gets 26.
        assertArrayEquals(new int[]{26, 26, 0, 26}, activity.game.roundScores.get(0));
        assertEquals(0, activity.game.players.get(2).gameScore);
        assertEquals(26, activity.game.players.get(3).gameScore);
        // What a player showed void in last round says nothing of the new hand.
        assertFalse(activity.game.players.get(1).isShownVoidInSuit[Suit.Club.IntValue()]);
    }

    @Test
    public void theGameEndsAtTheLosingScoreAndATapStartsANewOne() throws InterruptedException {
        MainActivity activity = Table.Start().get();
        // A losing score of 1 can be reached in the first round.
        Table.NewGame(R.id.new_game_skill_easy, "1");
        Game game = activity.game;

        Table.PlayUntil(activity, () -> activity.gameOverView.getVisibility() == View.VISIBLE);

        Player south = game.players.get(0);
        Player winner = Collections.min(game.players, Comparator.comparingInt(player -> player.gameScore));
        // Place is one plus the number of players strictly below South, the same rule the place
        // test in GameTest checks.
        int place = 1;
        for (Player player : game.players) {
            if (player.gameScore < south.gameScore)
                place++;
        }
        TextView topLine = activity.findViewById(R.id.game_over_view_top_line);
        TextView bottomLine = activity.findViewById(R.id.game_over_view_bottom_line);
        // Collections.min returns the first lowest player and South is seat 0, so a tie that
        // includes South counts as a win here. The other branch therefore always has a place of at
        // least 2, which the index place - 2 relies on.
        if (winner == south) {
            assertEquals("You won!", topLine.getText().toString());
            assertEquals("vs the easy players", bottomLine.getText().toString());
        } else {
            assertEquals(winner.name + " won.", topLine.getText().toString());
            assertEquals("You finished in " + new String[]{"2nd", "3rd", "4th"}[place - 2] + " place.",
                    bottomLine.getText().toString());
        }

        // After the game-over view is tapped, a new game starts with every score at zero and a
        // fresh deal of 13 cards.
        activity.gameOverView.performClick();
        Table.NewGame(R.id.new_game_skill_standard, "100");
        assertEquals(View.GONE, activity.gameOverView.getVisibility());
        assertEquals(Stage.Passing, activity.game.stage);
        for (Player player : activity.game.players) {
            assertEquals(0, player.gameScore);
            assertEquals(13, player.cards.size());
        }
    }

    @Test
    public void aGameStoppedMidTrickResumesAsItWasOnTheNextStart() throws InterruptedException {
        ActivityController<MainActivity> controller = Table.Start();
        MainActivity activity = controller.get();
        Table.NewGame(R.id.new_game_skill_standard, "100");
        Game game = activity.game;
        // Waits until more than two tricks are played, cards are on the table and some card view
        // accepts touches, so the stop happens mid-trick while South can act.
        Table.PlayUntil(activity, () -> game.cardsPlayedThisRound.size() > 8 && !game.trickCards.isEmpty()
                && activity.cardViews.values().stream().anyMatch(cardView -> cardView.isTouchActive));
        // The text read after the lifecycle ends is what the resumed game's own save must match.
        controller.pause().stop().destroy();
        String saved = Table.SavedGame();

        MainActivity resumed = Table.Start().get();

        // Saving the resumed game and comparing the texts checks that loading lost nothing.
        resumed.game.SaveGame(resumed);
        assertEquals(saved, Table.SavedGame());
        // On resume, cards on the table are face up and touch is active again.
        for (Card card : resumed.game.trickCards) {
            assertTrue(resumed.cardViews.get(card.CardID).isFaceUp);
        }
        assertTrue(resumed.cardViews.values().stream().anyMatch(cardView -> cardView.isTouchActive));
    }
}

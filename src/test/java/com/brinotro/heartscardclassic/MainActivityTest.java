package com.brinotro.heartscardclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MainActivityTest {
    @Test
    public void aNewGameDealsThirteenCardsToEachHand() {
        MainActivity activity = Table.Start().get();
        Table.NewGame(R.id.new_game_skill_easy, "");

        Game game = activity.game;
        assertEquals(Skill.Easy, game.skill);
        assertEquals(100, game.losingScore);
        for (Player player : game.players) {
            assertEquals(13, player.cards.size());
            for (Card card : player.cards) {
                assertEquals(player.isHuman, activity.cardViews.get(card.CardID).isFaceUp);
            }
        }
        assertEquals(52, activity.cardViews.size());
    }

    @Test
    public void southPassesItsChosenCardsToTheLeft() {
        MainActivity activity = Table.Start().get();
        Table.NewGame(R.id.new_game_skill_standard, "100");
        Game game = activity.game;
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

        List<Card> passed = Arrays.asList(southHand.get(0), southHand.get(2), southHand.get(5));
        for (Player player : game.players) {
            assertEquals(13, player.cards.size());
        }
        assertTrue(game.players.get(1).cards.containsAll(passed));
        Player south = game.players.get(0);
        assertEquals(3, south.receivedCards.size());
        assertTrue(south.cards.containsAll(south.receivedCards));
        assertFalse(southHand.removeAll(south.receivedCards));
        assertEquals(Stage.Playing, game.stage);
        assertTrue(game.players.get(game.leadIndex).cards.contains(new Card("2C")));
        assertEquals(game.leadIndex, game.turnIndex);
    }

    @Test
    public void aRoundIsPlayedOutWithSouthTappingLegalCards() throws InterruptedException {
        MainActivity activity = Table.Start().get();
        Table.NewGame(R.id.new_game_skill_easy, "100");
        Game game = activity.game;

        Table.PlayUntil(activity, () -> game.players.get(0).cards.isEmpty() && game.trickCards.isEmpty());

        assertEquals(52, game.cardsPlayedThisRound.size());
        int points = 0;
        for (Player player : game.players) {
            points += player.currentRoundPoints;
        }
        assertEquals(26, points);
    }
}

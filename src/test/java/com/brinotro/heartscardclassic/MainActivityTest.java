package com.brinotro.heartscardclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
}

package com.brinotro.heartscardclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Drives MainActivity as a person would: the new-game dialog, taps on cards, and time passing.
 */
class Table {
    static ActivityController<MainActivity> Start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Idle(100);
        return controller;
    }

    static void NewGame(int skillButtonId, String losingScore) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(skillButtonId).performClick();
        ((EditText) dialog.findViewById(R.id.new_game_losing_score)).setText(losingScore);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle(100);
    }

    static void Idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Taps the canvas at a visible part of the card: the first point, left to right along its
     * middle, where the canvas finds this card on top.
     */
    static void Tap(MainActivity activity, Card card) {
        CardView cardView = activity.cardViews.get(card.CardID);
        float y = cardView.desiredY - (cardView.isRaised ? 10 : 0);
        for (float x = cardView.desiredX - 100; x < cardView.desiredX + 100; x++) {
            if (activity.cardsCanvas.GetTouchedActiveCardView(x, y) == cardView) {
                long now = SystemClock.uptimeMillis();
                activity.cardsCanvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                activity.cardsCanvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no visible part of " + card + " takes a touch");
    }

    /**
     * Lets time pass until done, South playing the first of its cards that takes a touch
     * whenever it is asked. Computer players choose on background threads.
     */
    static void PlayUntil(MainActivity activity, BooleanSupplier done) throws InterruptedException {
        for (int step = 0; step < 20000 && !done.getAsBoolean(); step++) {
            Game game = activity.game;
            if (game.stage == Stage.Passing) {
                PassFirstThree(activity);
            } else if (game.stage == Stage.Playing && game.turnIndex % 4 == 0) {
                ArrayList<Card> touchable = new ArrayList<>();
                for (Card card : game.players.get(0).cards) {
                    if (activity.cardViews.get(card.CardID).isTouchActive)
                        touchable.add(card);
                }
                if (!touchable.isEmpty()) {
                    // Exactly the legal cards take a touch.
                    Card[] legalCards = new Card[13];
                    game.GetLegalCardsForCurrentPlayerTurn(legalCards);
                    assertEquals(Arrays.asList(legalCards).subList(0, touchable.size()), touchable);
                    assertNull(legalCards[touchable.size()]);
                    Tap(activity, touchable.get(0));
                }
            }
            Idle(100);
            Thread.sleep(1);
        }
        if (!done.getAsBoolean())
            throw new AssertionError("the game did not get there");
    }

    /**
     * Chooses the first three cards of South's hand and passes them.
     */
    static void PassFirstThree(MainActivity activity) {
        for (int i = 0; i < 3; i++) {
            Tap(activity, activity.game.players.get(0).cards.get(i));
        }
        activity.passButton.performClick();
        Idle(100);
    }

    static String SavedGame() {
        SettingsDatabase settings = new SettingsDatabase(RuntimeEnvironment.getApplication());
        settings.open();
        String savedGame = settings.getSetting("currentgame");
        settings.close();
        return savedGame;
    }
}

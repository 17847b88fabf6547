package com.brinotro.heartscardclassic;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;

/**
 * Starts the game in Robolectric, which stands in for the Android host here: it runs
 * MainActivity, lets its timers run, and saves what the screen shows to target/screen.png.
 * Each line typed on standard input is one action of the person at the table:
 * "new Easy|Standard|Pro [losing score] [queen]", "tap CARD" (a card ID such as 2C or QS),
 * "pass", "board" (the scoreboard), "next" (the game-over screen), "wait" (a second goes by),
 * "restart" (close the app and start it again) and "quit". After each action
 * the game goes on until the person is asked again, and the screen is saved anew.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Test
    public void start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        GoOn();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] words = line.trim().split("\\s+");
            try {
                Act(words);
            } catch (RuntimeException | AssertionError e) {
                System.out.println("Cannot do that: " + e);
            }
            GoOn();
        }
    }

    private void Act(String[] words) {
        switch (words[0]) {
            case "new": {
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                int skill = words[1].equals("Easy") ? R.id.new_game_skill_easy
                        : words[1].equals("Pro") ? R.id.new_game_skill_pro : R.id.new_game_skill_standard;
                dialog.findViewById(skill).performClick();
                if (words.length > 2)
                    ((EditText) dialog.findViewById(R.id.new_game_losing_score)).setText(words[2]);
                if (words.length > 3)
                    dialog.findViewById(R.id.new_game_queen_breaks_hearts).performClick();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                break;
            }
            case "tap":
                Table.Tap(activity, new Card(words[1]));
                break;
            case "pass":
                if (activity.passButton.getVisibility() == View.VISIBLE)
                    activity.passButton.performClick();
                else
                    System.out.println("The Pass button shows once three cards are chosen.");
                break;
            case "board":
                Touch(activity.scoreBoard, 10, 40);
                break;
            case "next":
                activity.gameOverView.performClick();
                break;
            case "wait":
                break;
            case "restart":
                // The app is closed, then started again.
                controller.pause().stop().destroy();
                controller = Robolectric.buildActivity(MainActivity.class).setup();
                activity = controller.get();
                break;
            default:
                System.out.println("Unknown action: " + words[0]);
        }
    }

    private static void Touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Lets the timers and the computer players run until the person is asked something, then
     * saves the screen and tells what it shows.
     */
    private void GoOn() throws Exception {
        // The timers move on with the real clock, which the drawing reads.
        for (int step = 0; step < 1200 && !IsPersonAsked(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Thread.sleep(600);
        SaveScreen();

        Game game = activity.game;
        if (game == null) {
            System.out.println("New game: type \"new Easy|Standard|Pro [losing score] [queen]\".");
            return;
        }
        StringBuilder status = new StringBuilder("Stage " + game.stage + ", round " + (game.roundNumber + 1) + ". Scores:");
        for (Player player : game.players) {
            status.append(" ").append(player.name).append(" ").append(player.gameScore)
                    .append(" (+").append(player.currentRoundPoints).append(")");
        }
        status.append("\nOn the table:");
        for (Card card : game.trickCards) {
            status.append(" ").append(card);
        }
        status.append("\nYour hand:");
        for (Card card : game.players.get(0).cards) {
            status.append(" ").append(card).append(activity.cardViews.get(card.CardID).isTouchActive ? "*" : "");
        }
        System.out.println(status.append("\n(* takes a tap)"));
    }

    private boolean IsPersonAsked() {
        Game game = activity.game;
        if (game == null || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                || game.stage == Stage.Passing || activity.gameOverView.getVisibility() == View.VISIBLE)
            return true;
        for (CardView cardView : activity.cardViews.values()) {
            if (cardView.isTouchActive)
                return true;
        }
        return false;
    }

    private void SaveScreen() throws Exception {
        View decorView = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A view animation reads the drawing time that the host sets before each frame: the first
        // draw starts the animations, the second, later one shows where they end.
        Object attachInfo = ReflectionHelpers.getField(decorView, "mAttachInfo");
        ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        decorView.draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        decorView.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) * 0.5f, (bitmap.getHeight() - dialogView.getHeight()) * 0.5f);
            dialogView.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
    }
}

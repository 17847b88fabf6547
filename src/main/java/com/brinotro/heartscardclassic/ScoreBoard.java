/*
 * Shows a four-seat Hearts scoreboard that expands on touch to reveal per-round score columns and
 * can slide up out of place. InitializeGame must run first: it stores the game, the density factor
 * and the card canvas, sets the width to 155dp, and fills in names and difficulty.
 * UpdateScoreboard redraws the totals, the fill bars and the score-ordered row positions. It
 * remembers each seat's last score and row offset in fields, so the next call animates from there.
 * ExpandView and ContractView animate width and background together, and a slid-up board ignores
 * expand requests.
 */
package com.brinotro.heartscardclassic;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ScoreBoard extends RelativeLayout
{
    private Game game;
    /**
     * Collapsed width in pixels, 155dp scaled by dipScalar and set once in InitializeGame; the
     * same 155dp is subtracted from expandedWidth to size the round-score scroll view.
     */
    private int contractedWidth;
    /**
     * Width the board grows to, recomputed by every ExpandView from the number of rounds;
     * ContractView animates back down from it.
     */
    private int expandedWidth;
    /**
     * Last total shown for each seat, kept so the next UpdateScoreboard can animate that seat's
     * fill bar from its previous scale.
     */
    private float currentPlayerSouthScore;
    private float currentPlayerWestScore;
    private float currentPlayerNorthScore;
    private float currentPlayerEastScore;
    /**
     * Last vertical offset in pixels given to each seat's row; the next UpdateScoreboard
     * translates the row from here to its new rank position.
     */
    private float currentRowSouthTop;
    private float currentRowWestTop;
    private float currentRowNorthTop;
    private float currentRowEastTop;
    /**
     * True while the board is moved up; while it is, touches and ExpandView do not expand it.
     */
    public boolean isSlidUp = false;
    private View cardsCanvas;

    /**
     * Whether the round columns are shown; it is flipped at the start of ExpandView and
     * ContractView, before their animations finish.
     */
    public boolean IsExpanded;
    public float dipScalar;

    public ScoreBoard(Context context)
    {
        super(context);
        Initialize(context);
    }

    public ScoreBoard(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        Initialize(context);
    }

    /**
     * Inflates the scoreboard layout into this view and installs a touch handler that toggles
     * between the collapsed and expanded widths.
     */
    private void Initialize(Context context)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.scoreboard, this, true);

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                int eventAction = motionEvent.getAction();
                float touchWidth = motionEvent.getX();
                // Only presses left of the board's current width count, and targetWidth follows
                // IsExpanded, so an expanded board accepts a wider area.
                float targetWidth = IsExpanded ? expandedWidth : contractedWidth;

                switch(eventAction)
                {
                    case MotionEvent.ACTION_DOWN: // one touch down
                    {
                        if(touchWidth < targetWidth)
                        {
                            if(!isSlidUp)
                            {
                                // When expanded, a tap in the left 155dp contracts; a tap further
                                // right reaches ExpandView, which returns at once because the
                                // board is already expanded. When collapsed, any tap inside it
                                // expands.
                                if(IsExpanded && touchWidth < contractedWidth)
                                    ContractView();

                                else
                                    ExpandView();
                            }

                            // The press is consumed whenever it falls inside the board, even while
                            // slid up, so it does not reach views underneath.
                            return true;
                        }
                    }
                }

                // Presses outside the board's width, and every action other than a press, are left
                // for other views.
                return false;
            }
        });
    }

    /**
     * Other methods read game, dipScalar and cardsCanvas, so this runs first. Players 0 to 3 are
     * shown as south, west, north and east, so game.players needs at least four entries.
     */
    public void InitializeGame(Game game, float dipScalar, View cardsCanvas)
    {
        this.game = game;
        this.dipScalar = dipScalar;
        this.cardsCanvas = cardsCanvas;
        contractedWidth = (int)(155 * dipScalar);
        getLayoutParams().width = contractedWidth;
        requestLayout();

        TextView playerName = findViewById(R.id.scoreboard_south_player_name);
        playerName.setText(game.players.get(0).name);

        playerName = findViewById(R.id.scoreboard_west_player_name);
        playerName.setText(game.players.get(1).name);

        playerName = findViewById(R.id.scoreboard_north_player_name);
        playerName.setText(game.players.get(2).name);

        playerName = findViewById(R.id.scoreboard_east_player_name);
        playerName.setText(game.players.get(3).name);

        // A skill outside these three cases leaves the difficulty label as inflated.
        switch(game.skill)
        {
            case Easy:
            {
                TextView tv = findViewById(R.id.scoreboard_difficulty);
                tv.setText("Difficulty: Easy");
                break;
            }
            case Standard:
            {
                TextView tv = findViewById(R.id.scoreboard_difficulty);
                tv.setText("Difficulty: Standard");
                break;
            }
            case Pro:
            {
                TextView tv = findViewById(R.id.scoreboard_difficulty);
                tv.setText("Difficulty: Pro");
                break;
            }
        }

        // The first update is unanimated and passes no activity; that works because the activity
        // callback is scheduled only when animate is true.
        UpdateScoreboard(false, null);
    }

    public void ClearDifficultyText()
    {
        TextView tv = findViewById(R.id.scoreboard_difficulty);
        tv.setText("");
    }

    /**
     * Reverses SlideUp: it snaps the width back to contractedWidth and animates the board from
     * 120dp above down to its place over 500ms.
     */
    public void SlideDown()
    {
        if(!isSlidUp)
            return;

        isSlidUp = false;
        // Returns to the collapsed width, contracting the board if it was expanded.
        ContractView();
        getLayoutParams().width = contractedWidth;
        requestLayout();

        TranslateAnimation anim = new TranslateAnimation(0, 0, -120 * dipScalar, 0);
        anim.setDuration(500);
        anim.setFillAfter(true);

        this.startAnimation(anim);
    }

    /**
     * Moves the board up by 120dp, animated over 500ms when activateView is true and otherwise at
     * once; a second call while already up does nothing.
     */
    public void SlideUp(boolean activateView)
    {
        if(isSlidUp)
            return;

        isSlidUp = true;

        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -120 * dipScalar);
        anim.setDuration(activateView ? 500 : 0);
        // Fill-after keeps the board drawn at the raised position; view animations move only the
        // drawing, so the laid-out position is unchanged.
        anim.setFillAfter(true);

        this.startAnimation(anim);
    }

    public void ExpandView()
    {
        if(isSlidUp)
            return;

        if(IsExpanded)
            return;

        IsExpanded = true;
        // Raised above sibling views so the wider board draws over them; ContractView later hands
        // the front back to cardsCanvas.
        this.bringToFront();


        // Uses the same ascending-by-total order as the rows in UpdateScoreboard, so row i of
        // every column lines up with the player of rank i. Collections.sort is stable, so ties
        // keep game.players order in both places.
        ArrayList<Player> players = new ArrayList(4);
        players.addAll(game.players);

        Collections.sort(players, new Comparator<Player>() {
            @Override
            public int compare(Player p1, Player p2) {
                return p1.gameScore - p2.gameScore;
            }

        });

        LinearLayout lLayout = findViewById(R.id.scoreboard_round_scores_layout);
        // Columns are rebuilt from game.roundScores on every expand, one per round, numbered from
        // 1.
        lLayout.removeAllViews();

        for(int i=0; i<game.roundScores.size(); i++)
        {
            ScoreboardRoundColumn column = new ScoreboardRoundColumn(getContext(), i+1);
            int[] scores = game.roundScores.get(i);

            for(int ind = 0; ind < 4; ind++)
            {
                // Each round's array is indexed by seat through position.IntValue(), while ind is
                // the player's rank in the sorted list.
                int score = scores[players.get(ind).position.IntValue()];

                switch(ind)
                {
                    case 0: {
                        TextView tv = column.findViewById(R.id.scoreboard_round_column_row_0);
                        tv.setText(String.format("+%d", score));
                        break;
                    }
                    case 1: {
                        TextView tv = column.findViewById(R.id.scoreboard_round_column_row_1);
                        tv.setText(String.format("+%d", score));
                        break;
                    }
                    case 2: {
                        TextView tv = column.findViewById(R.id.scoreboard_round_column_row_2);
                        tv.setText(String.format("+%d", score));
                        break;
                    }
                    case 3: {
                        TextView tv = column.findViewById(R.id.scoreboard_round_column_row_3);
                        tv.setText(String.format("+%d", score));
                        break;
                    }
                }
            }

            lLayout.addView(column);
        }

        int baseWidth = 160;
        // Example: 3 rounds give 160 + 150 = 310dp; 5 rounds give 410dp, which is capped to 400dp.
        int width = (int)((baseWidth + (50 * game.roundScores.size())) * dipScalar);

        if(width > (400 * dipScalar))
            expandedWidth = (int)(400 * dipScalar);

        else
            expandedWidth = width;

        final HorizontalScrollView roundScoresScrollView = findViewById(R.id.scoreboard_round_scores_scroll_view);
        // The scroll view gets whatever lies beyond the 155dp collapsed part, e.g. 400dp - 155dp =
        // 245dp when capped.
        roundScoresScrollView.getLayoutParams().width = (int)(expandedWidth - (155 * dipScalar));

        // Only when the columns are wider than the cap does it scroll right after a 150ms delay,
        // so the newest rounds are in view; HorizontalScrollView.scrollTo clamps to the end of the
        // content.
        if(width > expandedWidth)
        {
            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    roundScoresScrollView.scrollTo(expandedWidth, 0);
                }
            }, 150);
        }

        final GradientDrawable background = (GradientDrawable)findViewById(R.id.scoreboard_background_layout).getBackground();
        // The background fades from translucent black (alpha 76 of 255) to opaque black over the
        // same 300ms as the width change.
        final int oldColor = Color.argb(76, 0, 0, 0);
        ValueAnimator colorAnimator = ValueAnimator.ofObject (
                new ArgbEvaluator(),
                oldColor,
                Color.BLACK);

        colorAnimator.setDuration(300);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override public void onAnimationUpdate(ValueAnimator a)
            {
                background.setColor((Integer)a.getAnimatedValue());
            }
        });

        colorAnimator.start();

        // Width grows from contractedWidth to expandedWidth by rewriting the layout width and
        // requesting layout on each frame.
        ValueAnimator animator = ValueAnimator.ofInt(contractedWidth, expandedWidth);
        final ViewGroup layout = this;

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override public void onAnimationUpdate(ValueAnimator a)
            {
                int value = (Integer)a.getAnimatedValue();

                ViewGroup.LayoutParams lp = layout.getLayoutParams();
                lp.width = value;
                layout.requestLayout();
            }
        });

        animator.setDuration(300);
        animator.start();
    }

    /**
     * Reverses ExpandView's width and color animations; the round columns stay in place until the
     * next expand rebuilds them.
     */
    public void ContractView()
    {
        if(!IsExpanded)
            return;

        IsExpanded = false;

        Handler handler = new Handler();

        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                // Delayed by 300ms, the length of the shrink, so the board stays above the card
                // canvas until it has finished narrowing.
                cardsCanvas.bringToFront();
            }
        }, 300);

        final GradientDrawable background = (GradientDrawable)findViewById(R.id.scoreboard_background_layout).getBackground();
        final int oldColor = Color.argb(76, 0, 0, 0);
        ValueAnimator colorAnimator = ValueAnimator.ofObject (
                new ArgbEvaluator(),
                Color.BLACK,
                oldColor);

        colorAnimator.setDuration(300);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override public void onAnimationUpdate(ValueAnimator a)
            {
                background.setColor((Integer)a.getAnimatedValue());
            }
        });

        colorAnimator.start();

        ValueAnimator animator = ValueAnimator.ofInt(expandedWidth, contractedWidth);
        final ViewGroup layout = this;

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override public void onAnimationUpdate(ValueAnimator a)
            {
                int value = (Integer)a.getAnimatedValue();

                ViewGroup.LayoutParams lp = layout.getLayoutParams();
                lp.width = value;
                layout.requestLayout();
            }
        });

        animator.setDuration(300);
        animator.start();
    }

    /**
     * mainActivity must be non-null when animate is true, because it is called back 500ms later.
     */
    public void UpdateScoreboard(boolean animate, final MainActivity mainActivity)
    {
        for(Player player : game.players)
        {
            View fillView = null;
            TextView scoreTV = null;
            float oldScore = 0;

            switch (player.position)
            {
                case South: {
                    scoreTV = findViewById(R.id.scoreboard_south_player_score);
                    fillView = findViewById(R.id.scoreboard_south_fill);
                    oldScore = currentPlayerSouthScore;
                    // Storing the new total here makes it the start value of the next update's
                    // fill animation.
                    currentPlayerSouthScore = player.gameScore;
                    break;
                }
                case West: {
                    scoreTV = findViewById(R.id.scoreboard_west_player_score);
                    fillView = findViewById(R.id.scoreboard_west_fill);
                    oldScore = currentPlayerWestScore;
                    currentPlayerWestScore = player.gameScore;
                    break;
                }
                case North: {
                    scoreTV = findViewById(R.id.scoreboard_north_player_score);
                    fillView = findViewById(R.id.scoreboard_north_fill);
                    oldScore = currentPlayerNorthScore;
                    currentPlayerNorthScore = player.gameScore;
                    break;
                }
                case East: {
                    scoreTV = findViewById(R.id.scoreboard_east_player_score);
                    fillView = findViewById(R.id.scoreboard_east_fill);
                    oldScore = currentPlayerEastScore;
                    currentPlayerEastScore = player.gameScore;
                    break;
                }
            }

            scoreTV.setText(String.format("%d", player.gameScore));

            // Bar scale is the total as a fraction of losingScore, capped at 1: with losingScore
            // 100, a total of 45 gives 0.45 and 130 gives 1.
            float scaleScore = ((float) player.gameScore / (float) game.losingScore);
            if (scaleScore > 1)
                scaleScore = 1;

            float oldScaleScore = ((float) oldScore / (float) game.losingScore);
            if (oldScaleScore > 1)
                oldScaleScore = 1;

            // Scales only horizontally, pivoting on the left edge, from the previous fraction to
            // the new one; the 1ms duration effectively jumps when not animating.
            ScaleAnimation scaleAnimation = new ScaleAnimation(oldScaleScore, scaleScore, 1, 1, 0, 0);
            scaleAnimation.setDuration(animate ? 400 : 1);
            scaleAnimation.setFillAfter(true);

            fillView.startAnimation(scaleAnimation);
        }

        ArrayList<Player> sortedPlayers = new ArrayList(4);
        sortedPlayers.addAll(game.players);

        Collections.sort(sortedPlayers, new Comparator<Player>() {
            @Override
            public int compare(Player p1, Player p2) {
                return p1.gameScore - p2.gameScore;
            }

        });

        // Rows are placed by rank: the lowest total at offset 0, then 30dp, 60dp and 90dp, each
        // row sliding from its previous offset.
        final float rowHeight = 30 * dipScalar;
        float top = 0;

        for(Player player : sortedPlayers)
        {
            LinearLayout row = null;
            float oldTop = 0;

            switch(player.position)
            {
                case South:
                {
                    row = findViewById(R.id.scoreboard_south_row);
                    oldTop = currentRowSouthTop;
                    currentRowSouthTop = top;
                    break;
                }
                case West:
                {
                    row = findViewById(R.id.scoreboard_west_row);
                    oldTop = currentRowWestTop;
                    currentRowWestTop = top;
                    break;
                }
                case North:
                {
                    row = findViewById(R.id.scoreboard_north_row);
                    oldTop = currentRowNorthTop;
                    currentRowNorthTop = top;
                    break;
                }
                case East:
                {
                    row = findViewById(R.id.scoreboard_east_row);
                    oldTop = currentRowEastTop;
                    currentRowEastTop = top;
                    break;
                }
            }

            TranslateAnimation anim = new TranslateAnimation(0, 0, oldTop, top);
            anim.setDuration(animate ? 400 : 1);
            anim.setFillAfter(true);
            row.startAnimation(anim);
            top += rowHeight;
        }

        // The 500ms delay outlasts the 400ms bar and row animations before the activity is told to
        // continue.
        if(animate)
        {
            // Wait for the animations to finish before notifying the activity
            Handler handler = new Handler();

            handler.postDelayed(new Runnable()
            {
                public void run()
                {
                    mainActivity.OnFinishedAnimatingUpdateGameScoreboard();
                }
            }, 500);
        }
    }
}

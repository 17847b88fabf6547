/*
 * Custom Android view that paints the card table in layers: messages, four player name labels and
 * four round-score labels, passing-slot highlights, card views and trick score bubbles, with later
 * layers covering earlier ones. Each element draws itself and reports whether it is still
 * animating. onDraw then reposts a redraw 15 ms later until nothing moves, forming a simple frame
 * loop. The order of cardViews is the z-order for both drawing and touch hit-testing.
 * CreatePlayerInfoViews must run before the score and name methods, which dereference the labels
 * it creates.
 */
package com.brinotro.heartscardclassic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class CardsCanvas extends View {
    /**
     * Only a canvas with this flag set publishes its animation state into IsAnimatingCards, at the
     * end of each onDraw.
     */
    public boolean IsMainCanvas = false;
    public boolean IsAnimatingCards = false;
    public ArrayList<CardView> cardViews = new ArrayList<CardView>();
    public ArrayList<CardsCanvasPassingBaseView> passingBaseViews = new ArrayList<CardsCanvasPassingBaseView>();
    private Paint paint;
    private ArrayList<CardsCanvasTrickScoreBubble> scoreBubbles = new ArrayList<>();
    private ArrayList<CardsCanvasText> playerNames = new ArrayList<>(4);
    private ArrayList<CardsCanvasText> playerScores = new ArrayList<>(4);
    private ArrayList<CardsCanvasText> messages = new ArrayList<CardsCanvasText>();
    private CardsCanvasText PlayerNameSouthTextView;
    private CardsCanvasText PlayerNameWestTextView;
    private CardsCanvasText PlayerNameNorthTextView;
    private CardsCanvasText PlayerNameEastTextView;
    private CardsCanvasText PlayerScoreSouthTextView;
    private CardsCanvasText PlayerScoreWestTextView;
    private CardsCanvasText PlayerScoreEastTextView;
    private CardsCanvasText PlayerScoreNorthTextView;


    /**
     * Posted from onDraw while something animates; invalidating triggers the next onDraw, which
     * decides whether to post again.
     */
    private Runnable animationRunnable = () -> {
        invalidate();
    };

    public CardsCanvas(Context context) {
        super(context);
        Initialize();
    }

    public CardsCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        Initialize();
    }

    private void Initialize() {
        // A single anti-aliased paint is passed to every element's Draw each frame.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Appending places the card above all existing ones, both when drawn and when hit-tested.
     */
    public void AddCardView(CardView cardView) {
        cardView.ParentCardsCanvas = this;
        cardViews.add(cardView);
    }

    public void CreatePlayerInfoViews(Game game, float density, int canvasWidth, int canvasHeight,
                                      boolean isLargeTable) {
        long now = System.currentTimeMillis();
        // All sizes are multiplied by density so the layout keeps the same physical proportions
        // across screen densities.
        float playerNameTextSize = 16.0f * density;
        float scoreTextSize = 30.0f * density;
        float centerHandPadding = 120.0f * density;
        float shadowOffset = 2.0f * density;

        // Clearing first lets this run again without duplicate labels. Both lists end up
        // index-matched to players 0..3, placed South, West, North, East.
        playerNames.clear();
        playerScores.clear();

        Player player = game.players.get(0);
        // The South name sits above the south hand, raised by the full 120-unit padding on large
        // tables and by 80 units (120 / 1.5) otherwise.
        if (isLargeTable)
            PlayerNameSouthTextView = new CardsCanvasText(player.name,
                    canvasWidth * 0.5f - centerHandPadding - 10 * density,
                    MainActivity.handLocationSouthLeft.y - centerHandPadding, playerNameTextSize, now, 500);
        else
            PlayerNameSouthTextView = new CardsCanvasText(player.name,
                    canvasWidth * 0.5f - centerHandPadding - 10 * density,
                    MainActivity.handLocationSouthLeft.y - centerHandPadding / 1.5f, playerNameTextSize, now, 500);
        PlayerNameSouthTextView.ParentCardsCanvas = this;
        PlayerNameSouthTextView.shadowOffset = shadowOffset;
        PlayerNameSouthTextView.alignment = Paint.Align.CENTER;
        playerNames.add(PlayerNameSouthTextView);
        // The score text stays empty until the player has points, and it starts at exactly the
        // name's position. That is why the name is moved away when a score exists.
        PlayerScoreSouthTextView = new CardsCanvasText(player.currentRoundPoints > 0 ? String.format("%d",
                player.currentRoundPoints) : "", PlayerNameSouthTextView.X, PlayerNameSouthTextView.Y,
                scoreTextSize, now, 500);
        PlayerScoreSouthTextView.ParentCardsCanvas = this;
        PlayerScoreSouthTextView.shadowOffset = shadowOffset;
        PlayerScoreSouthTextView.alignment = Paint.Align.CENTER;
        playerScores.add(PlayerScoreSouthTextView);

        // With points already present, the name is shifted up by one score text height so the
        // score sits below it.
        if (player.currentRoundPoints > 0) {
            PlayerNameSouthTextView.AnimateTranslation(0, 1, PlayerScoreSouthTextView.X,
                    PlayerScoreSouthTextView.Y - scoreTextSize);
        }

        player = game.players.get(1);
        // West and East names are inset by this padding from their screen edges, with left and
        // right alignment respectively, and each score goes one score height below its name.
        float leftPadding = 32.0f * density;
        PlayerNameWestTextView = new CardsCanvasText(player.name, leftPadding, MainActivity.handLocationWestLeft.y,
                playerNameTextSize, now, 500);
        PlayerNameWestTextView.ParentCardsCanvas = this;
        PlayerNameWestTextView.shadowOffset = shadowOffset;
        PlayerNameWestTextView.alignment = Paint.Align.LEFT;
        playerNames.add(PlayerNameWestTextView);
        PlayerScoreWestTextView = new CardsCanvasText(player.currentRoundPoints > 0 ? String.format("%d",
                player.currentRoundPoints) : "", PlayerNameWestTextView.X, PlayerNameWestTextView.Y +
                scoreTextSize, scoreTextSize, now, 500);
        PlayerScoreWestTextView.ParentCardsCanvas = this;
        PlayerScoreWestTextView.shadowOffset = shadowOffset;
        PlayerScoreWestTextView.alignment = Paint.Align.LEFT;
        playerScores.add(PlayerScoreWestTextView);

        player = game.players.get(2);
        // The North name is placed to the right of the north hand's right edge, 70 density units
        // away on large tables and 60 otherwise, at y = scoreTextSize.
        if (isLargeTable)
            PlayerNameNorthTextView = new CardsCanvasText(player.name, MainActivity.handLocationNorthRight.x + 7.0f
                    * 10.0f * density, scoreTextSize,
                    playerNameTextSize, now, 500);
        else
            PlayerNameNorthTextView = new CardsCanvasText(player.name, MainActivity.handLocationNorthRight.x + 6.0f
                    * 10.0f * density, scoreTextSize,
                    playerNameTextSize, now, 500);
        PlayerNameNorthTextView.ParentCardsCanvas = this;
        PlayerNameNorthTextView.shadowOffset = shadowOffset;
        PlayerNameNorthTextView.alignment = Paint.Align.CENTER;
        playerNames.add(PlayerNameNorthTextView);
        PlayerScoreNorthTextView = new CardsCanvasText(player.currentRoundPoints > 0 ? String.format("%d",
                player.currentRoundPoints) : "", PlayerNameNorthTextView.X, PlayerNameNorthTextView.Y +
                scoreTextSize, scoreTextSize, now, 500);
        PlayerScoreNorthTextView.ParentCardsCanvas = this;
        PlayerScoreNorthTextView.shadowOffset = shadowOffset;
        PlayerScoreNorthTextView.alignment = Paint.Align.CENTER;
        playerScores.add(PlayerScoreNorthTextView);

        player = game.players.get(3);
        PlayerNameEastTextView = new CardsCanvasText(player.name, canvasWidth - leftPadding,
                MainActivity.handLocationEastLeft.y, playerNameTextSize, now, 500);
        PlayerNameEastTextView.ParentCardsCanvas = this;
        PlayerNameEastTextView.shadowOffset = shadowOffset;
        PlayerNameEastTextView.alignment = Paint.Align.RIGHT;
        playerNames.add(PlayerNameEastTextView);
        PlayerScoreEastTextView = new CardsCanvasText(player.currentRoundPoints > 0 ? String.format("%d",
                player.currentRoundPoints) : "", PlayerNameEastTextView.X, PlayerNameEastTextView.Y +
                scoreTextSize, scoreTextSize, now, 500);
        PlayerScoreEastTextView.ParentCardsCanvas = this;
        PlayerScoreEastTextView.shadowOffset = shadowOffset;
        PlayerScoreEastTextView.alignment = Paint.Align.RIGHT;
        playerScores.add(PlayerScoreEastTextView);

        invalidate();
    }

    public void UpdatePlayerRoundScore(Player player, float density) {
        CardsCanvasText target;
        long t = System.currentTimeMillis();
        float yTranslation = 30.0f * density;

        // Only South's name moves, because only South's score starts on top of its name; the West,
        // North and East scores already sit below their names.
        switch (player.position) {
            case South:
                target = PlayerScoreSouthTextView;
                // The empty-text check limits the name shift to the first time a score appears in
                // a round. The name starts moving 900 ms from now, ahead of the score text change
                // at 1400 ms.
                if (player.currentRoundPoints > 0 && target.Text.equals("")) {
                    PlayerNameSouthTextView.AnimateTranslation(t + 900, 500, PlayerScoreSouthTextView.X,
                            PlayerScoreSouthTextView.Y - yTranslation);
                }
                break;
            case West:
                target = PlayerScoreWestTextView;
                break;
            case North:
                target = PlayerScoreNorthTextView;
                break;
            case East:
                target = PlayerScoreEastTextView;
                break;
            default:
                target = null;
                break;
        }

        // Each matched position gets its new total with a 1400 ms delay, using the same
        // 30-density-unit offset as the South name move.
        target.ChangeText(String.format("%d", player.currentRoundPoints), yTranslation, density, t + 1400);
    }

    /**
     * Blanking the texts re-arms the empty-text check in UpdatePlayerRoundScore, and the South
     * name slides back onto the score position it started from.
     */
    public void ResetPlayerRoundScores() {
        PlayerScoreSouthTextView.Text = "";
        PlayerScoreWestTextView.Text = "";
        PlayerScoreNorthTextView.Text = "";
        PlayerScoreEastTextView.Text = "";
        long now = System.currentTimeMillis();
        PlayerNameSouthTextView.AnimateTranslation(now, 500, PlayerScoreSouthTextView.X, PlayerScoreSouthTextView.Y);
        invalidate();
    }

    public void HidePlayerNamesAndRoundScores() {
        // All eight labels share one start time and a 500 ms duration, so they disappear together.
        long startTime = System.currentTimeMillis();
        long duration = 500;
        PlayerScoreSouthTextView.AnimateDisappear(startTime, duration);
        PlayerScoreWestTextView.AnimateDisappear(startTime, duration);
        PlayerScoreNorthTextView.AnimateDisappear(startTime, duration);
        PlayerScoreEastTextView.AnimateDisappear(startTime, duration);
        PlayerNameSouthTextView.AnimateDisappear(startTime, duration);
        PlayerNameWestTextView.AnimateDisappear(startTime, duration);
        PlayerNameNorthTextView.AnimateDisappear(startTime, duration);
        PlayerNameEastTextView.AnimateDisappear(startTime, duration);
    }

    public void AddScoreBubble(CardsCanvasTrickScoreBubble bubble) {
        scoreBubbles.add(bubble);
        invalidate();
    }

    public void AddPassingCardBaseView(CardsCanvasPassingBaseView cardBaseView) {
        cardBaseView.ParentCardsCanvas = this;
        passingBaseViews.add(cardBaseView);
    }

    public void AddMessage(CardsCanvasText msg) {
        // A message already in the list is not added twice, but it still gets isAppearing set
        // again.
        if (!messages.contains(msg))
            messages.add(msg);
        msg.isAppearing = true;
        invalidate();
    }

    public void RemoveMessage(CardsCanvasText msg) {
        // Redraws only when something was actually removed.
        if (messages.contains(msg)) {
            messages.remove(msg);
            invalidate();
        }
    }

    public void ClearAllMessages() {
        messages.clear();
        invalidate();
    }

    public void ClearAllPassingBaseViews() {
        passingBaseViews.clear();
        invalidate();
    }

    public void BringCardViewToTop(CardView cardView) {
        // Removing then re-adding moves the card to the end of the list, the top of the stack;
        // AddCardView also sets its parent canvas again.
        cardViews.remove(cardView);
        AddCardView(cardView);
    }

    public void SendCardViewToBack(CardView cardView) {
        cardViews.remove(cardView);
        // Index 0 is drawn first, so it lies under every other card and is checked last by hit
        // tests.
        cardViews.add(0, cardView);
    }

    public CardView GetTouchedActiveCardView(float x, float y) {
        // Walks from the end so the topmost overlapping card wins; cards with isTouchActive false
        // are skipped even when hit.
        for (int i = cardViews.size() - 1; i >= 0; i--) {
            CardView cardView = cardViews.get(i);
            if (cardView.isTouchActive && cardView.IsTouchHit(x, y))
                return cardView;
        }
        return null;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        boolean isAnimating = false;

        // One capture time is shared by texts, bases and bubbles so their timed animations stay in
        // step within a frame; card views are not passed it.
        long captureTime = System.currentTimeMillis();
        for (CardsCanvasText text : messages) {
            // The |= keeps isAnimating true once any element reports ongoing animation, while
            // still drawing every element.
            isAnimating |= text.Draw(canvas, paint, captureTime);
        }

        for (CardsCanvasText text : playerNames) {
            isAnimating |= text.Draw(canvas, paint, captureTime);
        }

        for (CardsCanvasText text : playerScores) {
            isAnimating |= text.Draw(canvas, paint, captureTime);
        }

        for (CardsCanvasPassingBaseView baseView : passingBaseViews) {
            isAnimating |= baseView.Draw(canvas, paint, captureTime);
        }

        for (int i = 0; i < cardViews.size(); i++) {
            CardView cardView = cardViews.get(i);

            isAnimating |= cardView.Draw(canvas, paint);
        }

        // Uses an indexed loop so finished bubbles can be removed mid-iteration; the i-- stops the
        // next bubble from being skipped after the list shifts.
        for (int i = 0; i < scoreBubbles.size(); i++) {
            CardsCanvasTrickScoreBubble bubble = scoreBubbles.get(i);
            isAnimating |= bubble.Draw(canvas, paint, captureTime);

            if (bubble.IsReadyToRemoveFromView) {
                scoreBubbles.remove(bubble);
                i--;
            }
        }

        if (IsMainCanvas)
            IsAnimatingCards = isAnimating;

        // Redraws about every 15 ms while anything animates and stops once every element reports
        // done, so an idle table schedules no frames.
        if (isAnimating) {
            // schedule the next animation frame
            postDelayed(animationRunnable, 15);
        }
    } // onDraw()
}

/*
 * Runs a card game at one table: onCreate wires the touch, Pass and game-over handlers, then waits
 * for the canvas layout before OnCanvasReady builds a CardView for each of the 52 cards and either
 * resumes the saved game or asks for a new one. A round flows from StartRound through
 * StartPassing, the pass choices and OnPlayerFinishedChoosingPassCards, to StartPlaying;
 * ContinuePlay then loops through Handler posts, asking a Player to choose, animating the play in
 * OnPlayerChosePlayCard, and scoring in FinishTrick and FinishRound.
 * OnFinishedAnimatingUpdateGameScoreboard starts the next round or ends the game. The game and the
 * cardViews map, keyed by CardID, are shared by every step, and the game is saved after each
 * change of stage or play.
 */
package com.brinotro.heartscardclassic;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

/**
 * The table. It deals, passes and plays the rounds of a Game, asking each Player in turn, and
 * shows every step on the CardsCanvas and the ScoreBoard. The pace of play runs on Handler timers.
 */
public class MainActivity extends Activity {
    /**
     * Hand anchors in canvas pixels, set once the canvas has its size. South's is its first card's
     * center; West and East stand half off the sides and North half off the top.
     */
    public static PointF handLocationSouthLeft = new PointF();
    public static PointF handLocationWestLeft = new PointF();
    public static PointF handLocationNorthRight = new PointF();
    public static PointF handLocationEastLeft = new PointF();

    /**
     * Milliseconds the handler waits: PlayDelay before the next turn, TrickDelay once a trick
     * holds four cards so the full trick stays in view, and RoundEndDelay after the last trick of
     * a round.
     */
    public static long PlayDelay = 600;
    public static long TrickDelay = 1200;
    public static long RoundEndDelay = 2000;

    // Indexed by roundNumber % 4: left, right, across, then no passing.
    private static final String[] PassMessages = {"Pass three cards to the left", "Pass three cards to the right",
            "Pass three cards across"};
    /**
     * Seat added to the passer's seat, mod 4, to find the receiver, with seats 0 South, 1 West, 2
     * North, 3 East; e.g. left is 1, so South passes to West. Direction 3 has no entry because
     * StartPassing goes straight to play for it.
     */
    private static final int[] PassSeatOffsets = {1, 3, 2};

    public Game game;
    /**
     * Filled once in OnCanvasReady with all 52 cards and reused for every round and game; hands,
     * trick and passing code all look views up here by CardID.
     */
    public HashMap<String, CardView> cardViews = new HashMap<>();
    public CardsCanvas cardsCanvas;
    public ScoreBoard scoreBoard;
    public GameOverView gameOverView;
    public Button passButton;

    /**
     * Every paced step of play is posted here on the main looper, which is why onDestroy can drop
     * them all at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Random random = new Random();
    private CardsCanvasText passMessage;
    /**
     * Refilled by GetLegalCardsForCurrentPlayerTurn on each prompt; unused slots are null and
     * skipped.
     */
    private Card[] legalCards = new Card[13];
    /**
     * Reused for each trick; GetTrickResult writes the taker and the points into it.
     */
    private TrickResult trickResult = new TrickResult();
    private float density;
    private float canvasWidth;
    private float canvasHeight;
    private float cardWidth;
    private float cardHeight;
    private boolean isLargeTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        density = getResources().getDisplayMetrics().density;
        // A smallest width of 600 dp or more picks 80 dp cards instead of 60 dp and is passed on
        // to the player info views.
        isLargeTable = getResources().getConfiguration().smallestScreenWidthDp >= 600;

        cardsCanvas = findViewById(R.id.cards_canvas);
        cardsCanvas.IsMainCanvas = true;
        scoreBoard = findViewById(R.id.scoreboard);
        gameOverView = findViewById(R.id.game_over_view);
        passButton = findViewById(R.id.pass_button);

        // Only ACTION_DOWN on a touch-active card is consumed; any other event returns false and
        // is left to the rest of the view tree.
        cardsCanvas.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() != MotionEvent.ACTION_DOWN)
                return false;
            CardView cardView = cardsCanvas.GetTouchedActiveCardView(motionEvent.getX(), motionEvent.getY());
            if (cardView == null)
                return false;
            OnCardTapped(cardView);
            return true;
        });
        passButton.setOnClickListener(view -> OnPassButtonClicked());
        // Tapping the game-over view hides it, lowers the scoreboard and asks for the next game.
        gameOverView.setOnClickListener(view -> {
            gameOverView.setVisibility(View.GONE);
            scoreBoard.SlideDown();
            ShowNewGameDialog();
        });

        // Card sizes and hand anchors need the canvas size, so setup waits for a layout with
        // nonzero width, and the listener removes itself first so OnCanvasReady runs once per
        // activity.
        cardsCanvas.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (cardsCanvas.getWidth() == 0)
                    return;
                cardsCanvas.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                OnCanvasReady();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving here is what lets a restarted activity resume in OnCanvasReady.
        if (game != null)
            game.SaveGame(this);
    }

    /**
     * Timers and computer choices still on their way belong to this table alone; the next start
     * goes on from the save.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    private void OnCanvasReady() {
        canvasWidth = cardsCanvas.getWidth();
        canvasHeight = cardsCanvas.getHeight();
        // Sizes in pixels: with density 2 on a small table a card is 120 by 168.
        cardWidth = (isLargeTable ? 80 : 60) * density;
        cardHeight = cardWidth * 1.4f;

        // The first of 13 South cards sits six steps left of center; e.g. canvas 1600 wide, card
        // 120, density 2 gives a step of min(72, 120) = 72 and x = 800 - 432 = 368. Its y keeps a
        // 10 dp margin below the card.
        handLocationSouthLeft.set(canvasWidth * 0.5f - 6 * SouthCardStep(), canvasHeight - cardHeight * 0.5f - 10 * density);
        handLocationWestLeft.set(0, canvasHeight * 0.5f);
        handLocationNorthRight.set(canvasWidth * 0.5f + 6 * cardWidth * 0.15f, 0);
        handLocationEastLeft.set(canvasWidth, canvasHeight * 0.5f);

        for (Suit suit : Suit.values()) {
            for (int number = 1; number <= 13; number++) {
                CardView cardView = new CardView(this, new Card(suit, number), cardWidth, cardHeight);
                // Every card starts centered above the top edge, out of view until a hand or trick
                // places it.
                cardView.SetCenterPosition(canvasWidth * 0.5f, -cardHeight);
                cardsCanvas.AddCardView(cardView);
                cardViews.put(cardView.card.CardID, cardView);
            }
        }

        // The saved game lives under the key currentgame; a saved game already at GameOver is not
        // resumed, so the new-game dialog shows instead.
        SettingsDatabase settings = new SettingsDatabase(this);
        settings.open();
        String savedGameString = settings.getSetting("currentgame");
        settings.close();
        Game savedGame = savedGameString == null ? null : new Game(savedGameString);
        if (savedGame != null && savedGame.stage != Stage.GameOver)
            ResumeGame(savedGame);
        else
            ShowNewGameDialog();
    }

    private float SouthCardStep() {
        // Spacing of South's cards: 0.6 of a card width, shrunk when 12 steps plus one card and a
        // 20 dp margin would not fit the canvas width.
        return Math.min(cardWidth * 0.6f, (canvasWidth - cardWidth - 20 * density) / 12);
    }

    private void ShowNewGameDialog() {
        final View view = getLayoutInflater().inflate(R.layout.new_game_dialog, null);
        new AlertDialog.Builder(this)
                .setTitle("New game")
                .setView(view)
                .setCancelable(false)
                .setPositiveButton("Start", (dialog, which) -> {
                    // Standard is kept unless the Easy or Pro radio button is the checked one.
                    int skillId = ((RadioGroup) view.findViewById(R.id.new_game_skill)).getCheckedRadioButtonId();
                    Skill skill = Skill.Standard;
                    if (skillId == R.id.new_game_skill_easy)
                        skill = Skill.Easy;
                    else if (skillId == R.id.new_game_skill_pro)
                        skill = Skill.Pro;
                    String losingScore = ((EditText) view.findViewById(R.id.new_game_losing_score)).getText().toString();
                    boolean queenOfSpadesBreaksHearts = ((CheckBox) view.findViewById(R.id.new_game_queen_breaks_hearts)).isChecked();

                    // An empty losing score field means 100.
                    SetUpTable(new Game(skill, losingScore.isEmpty() ? 100 : Integer.parseInt(losingScore),
                            queenOfSpadesBreaksHearts, false));
                    StartRound();
                })
                .show();
    }

    /**
     * The scoreboard, names and round points show the game from here on.
     */
    private void SetUpTable(Game newGame) {
        game = newGame;
        scoreBoard.InitializeGame(game, density, cardsCanvas);
        cardsCanvas.CreatePlayerInfoViews(game, density, (int) canvasWidth, (int) canvasHeight, isLargeTable);
    }

    /**
     * Lays the saved table out as it was, then goes on from the saved stage.
     */
    private void ResumeGame(Game savedGame) {
        SetUpTable(savedGame);
        long now = System.currentTimeMillis();
        // Hands are laid out from now, so saved cards slide from the top into place over 300 ms.
        for (int seat = 0; seat < 4; seat++) {
            LayOutHand(seat, now);
        }
        for (int i = 0; i < game.trickCards.size(); i++) {
            // The i-th trick card belongs to the seat i places after the leader; e.g. leadIndex 3
            // with two cards puts East's card first, then South's.
            int seat = (game.leadIndex + i) % 4;
            CardView cardView = cardViews.get(game.trickCards.get(i).CardID);
            cardView.SetCenterPosition(TrickX(seat), TrickY(seat));
            cardView.FlipCardUp(false, now);
            cardsCanvas.BringCardViewToTop(cardView);
        }

        // Passing rebuilds the pass slots, RoundOver goes straight to the next-round or game-over
        // decision, and any other stage resumes the play loop.
        if (game.stage == Stage.Passing)
            StartPassing();
        else if (game.stage == Stage.RoundOver)
            OnFinishedAnimatingUpdateGameScoreboard();
        else
            ContinuePlay();
    }

    private void StartRound() {
        // After the deal every card is gathered face-first at the table center and made
        // untouchable, so LayOutHand deals from the middle and no stale card takes a tap.
        game.DealCardsForRound();
        for (CardView cardView : cardViews.values()) {
            cardView.SetCenterPosition(canvasWidth * 0.5f, canvasHeight * 0.5f);
            cardView.isTouchActive = false;
        }
        long now = System.currentTimeMillis();
        for (int seat = 0; seat < 4; seat++) {
            LayOutHand(seat, now);
        }
        StartPassing();
    }

    /**
     * Moves a seat's cards to their places in its hand, in hand order, South's face up and the
     * others face down. Cards waiting in a passing slot stay there.
     */
    private void LayOutHand(int seat, long startTime) {
        Player player = game.players.get(seat);
        int count = player.cards.size();
        for (int i = 0; i < count; i++) {
            Card card = player.cards.get(i);
            if (IsInPassingSlot(card))
                continue;
            CardView cardView = cardViews.get(card.CardID);
            // Offset is the card's distance from the middle of the hand; with 13 cards i = 0 gives
            // -6 and i = 12 gives +6, so South's first card lands on handLocationSouthLeft.x. The
            // other seats fan cards 0.15 of a card width apart.
            float offset = i - (count - 1) * 0.5f;
            float sideOffset = offset * cardWidth * 0.15f;
            switch (seat) {
                case 0:
                    cardView.AnimateTranslation(startTime, 300, canvasWidth * 0.5f + offset * SouthCardStep(), handLocationSouthLeft.y);
                    break;
                case 1:
                    cardView.AnimateTranslation(startTime, 300, handLocationWestLeft.x, handLocationWestLeft.y + sideOffset);
                    break;
                case 2:
                    cardView.AnimateTranslation(startTime, 300, canvasWidth * 0.5f + sideOffset, handLocationNorthRight.y);
                    break;
                default:
                    cardView.AnimateTranslation(startTime, 300, handLocationEastLeft.x, handLocationEastLeft.y + sideOffset);
                    break;
            }
            // Set without a flip, so a card passed out of South's hand turns face down at once and
            // a received card turns face up at once.
            cardView.isFaceUp = seat == 0;
            // Lowers any card still raised, such as cards received in the last pass.
            cardView.RaiseCard(false, startTime);
            // Cards are brought to the top in hand order, so each card draws over the one before
            // it.
            cardsCanvas.BringCardViewToTop(cardView);
        }
    }

    private boolean IsInPassingSlot(Card card) {
        for (CardsCanvasPassingBaseView slot : cardsCanvas.passingBaseViews) {
            if (card.equals(slot.card))
                return true;
        }
        return false;
    }

    private float TrickX(int seat) {
        // West and East play 0.9 card widths left and right of center; South and North play 0.35
        // card heights below and above it.
        return canvasWidth * 0.5f + (seat == 1 ? -0.9f : seat == 3 ? 0.9f : 0) * cardWidth;
    }

    private float TrickY(int seat) {
        return canvasHeight * 0.5f + (seat == 0 ? 0.35f : seat == 2 ? -0.35f : 0) * cardHeight;
    }

    private void StartPassing() {
        game.stage = Stage.Passing;
        // roundNumber % 4 picks left, right, across or, for 3, no pass; that case skips the save
        // here because StartPlaying saves.
        int direction = game.roundNumber % 4;
        if (direction == 3) {
            StartPlaying();
            return;
        }
        game.SaveGame(this);

        long now = System.currentTimeMillis();
        passMessage = new CardsCanvasText(PassMessages[direction], canvasWidth * 0.5f,
                canvasHeight * 0.5f - cardHeight * 0.6f, 20 * density, now, 500);
        cardsCanvas.AddMessage(passMessage);
        // Three slots sit a card height plus 16 dp above South's hand, 1.2 card widths apart; each
        // x and y passed is the slot center less half a card.
        float slotY = handLocationSouthLeft.y - cardHeight - 16 * density;
        for (int i = -1; i <= 1; i++) {
            CardsCanvasPassingBaseView slot = new CardsCanvasPassingBaseView(this, cardWidth, cardHeight,
                    canvasWidth * 0.5f + i * cardWidth * 1.2f - cardWidth * 0.5f, slotY - cardHeight * 0.5f);
            cardsCanvas.AddPassingCardBaseView(slot);
            slot.AnimateAppear();
        }
        for (Card card : game.players.get(0).cards) {
            cardViews.get(card.CardID).isTouchActive = true;
        }
    }

    private void OnCardTapped(CardView cardView) {
        Player south = game.players.get(0);
        // indexOf matches by equals, so this fetches South's own Card object that equals the
        // tapped view's card.
        Card card = south.cards.get(south.cards.indexOf(cardView.card));
        long now = System.currentTimeMillis();
        if (game.stage == Stage.Passing) {
            CardsCanvasPassingBaseView freeSlot = null;
            int chosenCount = 0;
            // Tapping a card already in a slot frees that slot, hides Pass and lays the hand out
            // again so the card returns; otherwise filled slots are counted and the first free one
            // is kept. With all three filled, a new tap does nothing.
            for (CardsCanvasPassingBaseView slot : cardsCanvas.passingBaseViews) {
                if (card.equals(slot.card)) {
                    slot.card = null;
                    passButton.setVisibility(View.GONE);
                    LayOutHand(0, now);
                    return;
                }
                if (slot.card != null)
                    chosenCount++;
                else if (freeSlot == null)
                    freeSlot = slot;
            }
            if (freeSlot == null)
                return;
            freeSlot.card = card;
            cardView.AnimateTranslation(now, 200, freeSlot.CenterX, freeSlot.CenterY);
            cardsCanvas.BringCardViewToTop(cardView);
            // chosenCount counts the slots filled before this tap, so 2 means this card is the
            // third and Pass appears.
            passButton.setVisibility(chosenCount == 2 ? View.VISIBLE : View.GONE);
        } else {
            // Every South card stops taking touches before the play, so a second tap cannot play
            // again while the turn goes on.
            for (Card handCard : south.cards) {
                cardViews.get(handCard.CardID).isTouchActive = false;
            }
            OnPlayerChosePlayCard(card);
        }
    }

    private void OnPassButtonClicked() {
        Player south = game.players.get(0);
        // This clears the last pass; the human's choice comes from the slots.
        south.ChoosePassingCards(this);
        for (CardsCanvasPassingBaseView slot : cardsCanvas.passingBaseViews) {
            // Slot order gives the pass order; the Pass button only shows with all three slots
            // filled.
            south.passingCards.add(slot.card);
        }
        south.cards.removeAll(south.passingCards);
        passButton.setVisibility(View.GONE);
        for (CardView cardView : cardViews.values()) {
            cardView.isTouchActive = false;
        }
        for (int seat = 1; seat < 4; seat++) {
            game.players.get(seat).ChoosePassingCards(this);
        }
    }

    /**
     * Once all four players have chosen, each player's passing cards go to its receiver.
     */
    public void OnPlayerFinishedChoosingPassCards() {
        // Returns until every player holds three passing cards, so it can be called after each
        // player's choice and acts only on the last.
        for (Player player : game.players) {
            if (player.passingCards.size() < 3)
                return;
        }
        // Example: roundNumber 5 gives 5 % 4 = 1 and offset 3, so seat 0 gives to seat 3 and seat
        // 1 to seat 0.
        int seatOffset = PassSeatOffsets[game.roundNumber % 4];
        for (Player player : game.players) {
            // Cleared for all players before any transfer so receivedCards holds only this pass.
            player.receivedCards.clear();
        }
        for (int seat = 0; seat < 4; seat++) {
            Player player = game.players.get(seat);
            Player receiver = game.players.get((seat + seatOffset) % 4);
            receiver.cards.addAll(player.passingCards);
            receiver.receivedCards.addAll(player.passingCards);
        }
        for (Player player : game.players) {
            player.passingCards.clear();
        }
        game.SortHumanPlayerCards();

        long now = System.currentTimeMillis();
        cardsCanvas.RemoveMessage(passMessage);
        for (CardsCanvasPassingBaseView slot : cardsCanvas.passingBaseViews) {
            slot.AnimateDisappear();
        }
        // The slots are removed 500 ms later, after their disappear animation has had time to run.
        handler.postDelayed(() -> cardsCanvas.ClearAllPassingBaseViews(), 500);
        for (int seat = 0; seat < 4; seat++) {
            LayOutHand(seat, now);
        }
        // LayOutHand has just lowered every card from now; raising the received cards at now + 300
        // lifts them once their 300 ms moves end.
        for (Card card : game.players.get(0).receivedCards) {
            cardViews.get(card.CardID).RaiseCard(true, now + 300);
        }
        StartPlaying();
    }

    private void StartPlaying() {
        game.stage = Stage.Playing;
        // Whoever holds 2C leads and plays first.
        for (int seat = 0; seat < 4; seat++) {
            for (Card card : game.players.get(seat).cards) {
                if (card.CardID.equals("2C")) {
                    game.leadIndex = seat;
                    game.turnIndex = seat;
                }
            }
        }
        game.SaveGame(this);
        handler.postDelayed(this::ContinuePlay, PlayDelay);
    }

    /**
     * Scores a full trick, scores a round whose hands are empty, or asks the player whose turn it
     * is.
     */
    private void ContinuePlay() {
        Player player = game.players.get(game.turnIndex % 4);
        // A full trick is scored first; after the last trick is cleared, an empty hand for the
        // leader means the round is over.
        if (game.trickCards.size() == 4)
            FinishTrick();
        else if (player.cards.isEmpty())
            FinishRound();
        else
            player.ChoosePlayCard(game, this);
    }

    /**
     * Only South's legal cards take a touch.
     */
    public void PromptPlayerToPlayCard() {
        // Only cards in legalCards become touchable; OnCardTapped then plays the tapped one.
        game.GetLegalCardsForCurrentPlayerTurn(legalCards);
        for (Card card : legalCards) {
            if (card != null)
                cardViews.get(card.CardID).isTouchActive = true;
        }
    }

    public void OnPlayerChosePlayCard(Card card) {
        // A choice that arrives after the activity has ended is dropped.
        if (isDestroyed())
            return;
        int seat = game.turnIndex % 4;
        long now = System.currentTimeMillis();
        game.PlayCard(card);
        // The hand is laid out after PlayCard, from what PlayCard leaves in it, so the remaining
        // cards close the gap.
        LayOutHand(seat, now);

        CardView cardView = cardViews.get(card.CardID);
        cardsCanvas.BringCardViewToTop(cardView);
        cardView.AnimateTranslation(now, 300, TrickX(seat), TrickY(seat));
        cardView.RaiseCard(false, now);
        if (!cardView.isFaceUp)
            cardView.FlipCardUp(true, now);

        game.SaveGame(this);
        // TrickDelay after the fourth card keeps the full trick visible before FinishTrick.
        handler.postDelayed(this::ContinuePlay, game.trickCards.size() == 4 ? TrickDelay : PlayDelay);
    }

    private void FinishTrick() {
        game.GetTrickResult(trickResult);
        Player taker = trickResult.trickTaker;
        int takerSeat = taker.position.IntValue();
        taker.currentRoundPoints += trickResult.points;

        long now = System.currentTimeMillis();
        if (trickResult.points > 0) {
            boolean hasQueenOfSpades = false;
            for (Card card : game.trickCards) {
                hasQueenOfSpades |= card.CardID.equals("QS");
            }
            cardsCanvas.AddScoreBubble(new CardsCanvasTrickScoreBubble(this, taker.position, trickResult.points,
                    !hasQueenOfSpades, now, canvasWidth * 0.5f, canvasHeight * 0.5f, density));
            cardsCanvas.UpdatePlayerRoundScore(taker, density);
        }

        // The cards slide off the table on the taker's side.
        float leaveX = canvasWidth * 0.5f + (takerSeat == 1 ? -1 : takerSeat == 3 ? 1 : 0) * (canvasWidth * 0.5f + cardWidth);
        // Cards leave a card beyond the taker's edge; e.g. taker North (seat 2) gives leaveX at
        // center and leaveY = -cardHeight, above the top.
        float leaveY = canvasHeight * 0.5f + (takerSeat == 0 ? 1 : takerSeat == 2 ? -1 : 0) * (canvasHeight * 0.5f + cardHeight);
        for (Card card : game.trickCards) {
            cardViews.get(card.CardID).AnimateTranslation(now, 400, leaveX, leaveY);
        }
        // The trick is cleared and the taker set to lead before saving, so a resume starts the
        // next trick with the taker.
        game.trickCards.clear();
        game.leadIndex = takerSeat;
        game.turnIndex = takerSeat;
        game.SaveGame(this);
        // After the last trick the round points on the table finish changing before they reset.
        handler.postDelayed(this::ContinuePlay, taker.cards.isEmpty() ? RoundEndDelay : PlayDelay);
    }

    /**
     * A player who took all 26 points scores 0 and every other player 26.
     */
    private void FinishRound() {
        // A player holding all 26 points of a round is the one who shot the moon.
        Player moonShooter = null;
        for (Player player : game.players) {
            if (player.currentRoundPoints == 26)
                moonShooter = player;
        }
        int[] scores = new int[4];
        for (Player player : game.players) {
            int points = player.currentRoundPoints;
            if (moonShooter != null)
                points = player == moonShooter ? 0 : 26;
            // Scores are indexed by seat position, so each roundScores entry lists seats in order.
            scores[player.position.IntValue()] = points;
            player.gameScore += points;
            player.currentRoundPoints = 0;
            // Voids shown during play are reset for the next round.
            Arrays.fill(player.isShownVoidInSuit, false);
        }
        game.roundScores.add(scores);
        cardsCanvas.ResetPlayerRoundScores();
        game.stage = Stage.RoundOver;
        game.SaveGame(this);
        scoreBoard.UpdateScoreboard(true, this);
    }

    public void OnFinishedAnimatingUpdateGameScoreboard() {
        Player winner = game.TryToGetWinningPlayer();
        if (winner == null) {
            // Raising roundNumber also turns the pass direction for the next round.
            game.roundNumber++;
            StartRound();
            return;
        }

        game.stage = Stage.GameOver;
        // Saving at GameOver makes the next start show the new-game dialog instead of resuming.
        game.SaveGame(this);
        gameOverView.SetGameOverResult(winner.name, game.GetTheHumanPlayersPlace(), game.skill);
        gameOverView.setVisibility(View.VISIBLE);
        gameOverView.bringToFront();
        cardsCanvas.HidePlayerNamesAndRoundScores();
        scoreBoard.ClearDifficultyText();
        scoreBoard.SlideUp(true);
        // nextInt(8) picks one of the values 0 to 7 for the card animation.
        GameOverAnimations.Animate(random.nextInt(8), density, cardViews, cardsCanvas, canvasWidth, canvasHeight,
                cardWidth, cardHeight);
    }
}

package com.brinotro.heartscardclassic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * One card drawn on a CardsCanvas, positioned by its center. It can move along key frames, flip
 * face up and be raised above its hand. The face and back bitmaps are decoded once and shared by
 * every card.
 */
public class CardView {
    public static final Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private static Bitmap faceImage;
    private static Bitmap backImage;
    public static long FlipDuration = 300;
    public static long RaiseDuration = 150;

    public CardsCanvas ParentCardsCanvas;
    public Card card;
    public boolean isTouchActive;
    public boolean isFaceUp;
    public boolean isRaised;
    public float X;
    public float Y;
    /**
     * Where the card rests once its current move ends.
     */
    public float desiredX;
    public float desiredY;
    private float width;
    private float height;

    private ArrayList<Long> keyFrameDurations;
    private ArrayList<Float> keyFrameXs;
    private ArrayList<Float> keyFrameYs;
    private long keyFrameStartTime;
    private float keyFrameStartX;
    private float keyFrameStartY;
    private Interpolator keyFrameInterpolator;

    private long flipStartTime;
    private long raiseStartTime;
    private float raiseStartOffset;
    private float raiseOffset;
    private RectF rect = new RectF();

    public CardView(Context context, Card aCard, float cardWidth, float cardHeight) {
        card = aCard;
        width = cardWidth;
        height = cardHeight;
        if (faceImage == null)
            faceImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_face);
        if (backImage == null)
            backImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_back);
    }

    /**
     * Places the card at once and ends any move.
     */
    public void SetCenterPosition(float x, float y) {
        X = x;
        Y = y;
        desiredX = x;
        desiredY = y;
        keyFrameDurations = null;
    }

    public void AnimateTranslation(long startTime, long duration, float endX, float endY) {
        ArrayList<Long> durations = new ArrayList<>();
        ArrayList<Float> xs = new ArrayList<>();
        ArrayList<Float> ys = new ArrayList<>();
        durations.add(duration);
        xs.add(endX);
        ys.add(endY);
        AnimateKeyFrames(startTime, X, Y, durations, xs, ys, true);
    }

    /**
     * From startTime the card moves from startX,startY to each point in turn, taking the matching
     * duration for each leg. Before startTime it stays where it is. Without isLinear each leg
     * accelerates.
     */
    public void AnimateKeyFrames(long startTime, float startX, float startY, ArrayList<Long> durations,
                                 ArrayList<Float> xs, ArrayList<Float> ys, boolean isLinear) {
        keyFrameStartTime = startTime;
        keyFrameStartX = startX;
        keyFrameStartY = startY;
        keyFrameDurations = durations;
        keyFrameXs = xs;
        keyFrameYs = ys;
        keyFrameInterpolator = isLinear ? null : accelerateInterpolator;
        desiredX = xs.get(xs.size() - 1);
        desiredY = ys.get(ys.size() - 1);
        SignalInvalidState();
    }

    /**
     * Face up from now on; with animate the card turns over from startTime.
     */
    public void FlipCardUp(boolean animate, long startTime) {
        isFaceUp = true;
        flipStartTime = animate ? startTime : 0;
        SignalInvalidState();
    }

    /**
     * From startTime the card lifts by a quarter of its height, or goes back down.
     */
    public void RaiseCard(boolean raise, long startTime) {
        isRaised = raise;
        raiseStartOffset = raiseOffset;
        raiseStartTime = startTime;
        SignalInvalidState();
    }

    /**
     * Tests the place where the card rests, so a card still moving there takes the touch.
     */
    public boolean IsTouchHit(float x, float y) {
        float restingY = desiredY - (isRaised ? height * 0.25f : 0);
        return Math.abs(x - desiredX) <= width * 0.5f && Math.abs(y - restingY) <= height * 0.5f;
    }

    private void SignalInvalidState() {
        if (ParentCardsCanvas != null)
            ParentCardsCanvas.invalidate();
    }

    /**
     * Returns true while the card still moves, flips or rises.
     */
    public boolean Draw(Canvas canvas, Paint paint) {
        long now = System.currentTimeMillis();
        boolean isAnimating = false;

        if (keyFrameDurations != null) {
            isAnimating = true;
            long elapsed = now - keyFrameStartTime;
            float fromX = keyFrameStartX;
            float fromY = keyFrameStartY;
            int i = 0;
            // Walk past the legs already done; the card sits on the leg that holds elapsed.
            while (elapsed >= 0 && i < keyFrameDurations.size() && elapsed >= keyFrameDurations.get(i)) {
                elapsed -= keyFrameDurations.get(i);
                fromX = keyFrameXs.get(i);
                fromY = keyFrameYs.get(i);
                i++;
            }
            if (i == keyFrameDurations.size()) {
                X = fromX;
                Y = fromY;
                keyFrameDurations = null;
            } else if (elapsed >= 0) {
                float t = elapsed / (float) keyFrameDurations.get(i);
                if (keyFrameInterpolator != null)
                    t = keyFrameInterpolator.getInterpolation(t);
                X = fromX + (keyFrameXs.get(i) - fromX) * t;
                Y = fromY + (keyFrameYs.get(i) - fromY) * t;
            }
        }

        float raiseTarget = isRaised ? height * 0.25f : 0;
        if (now >= raiseStartTime + RaiseDuration) {
            raiseOffset = raiseTarget;
        } else {
            isAnimating = true;
            if (now > raiseStartTime)
                raiseOffset = raiseStartOffset + (raiseTarget - raiseStartOffset) * (now - raiseStartTime) / RaiseDuration;
        }

        // A flip narrows the back to nothing, then widens the face.
        float flipScale = 1;
        boolean showFace = isFaceUp;
        if (isFaceUp && now < flipStartTime + FlipDuration) {
            isAnimating = true;
            float t = Math.max(0, now - flipStartTime) / (float) FlipDuration;
            showFace = t >= 0.5f;
            flipScale = Math.abs(1 - 2 * t);
        }

        canvas.save();
        canvas.translate(X, Y - raiseOffset);
        canvas.scale(flipScale, 1);
        rect.set(-width * 0.5f, -height * 0.5f, width * 0.5f, height * 0.5f);
        canvas.drawBitmap(showFace ? faceImage : backImage, null, rect, paint);
        if (showFace) {
            String rank = card.CardID.substring(0, 1);
            if (rank.equals("T"))
                rank = "10";
            boolean isRed = card.suit == Suit.Heart || card.suit == Suit.Diamond;
            paint.setColor(isRed ? Color.rgb(200, 0, 0) : Color.BLACK);
            paint.setTextAlign(Align.LEFT);
            paint.setTextSize(width * 0.26f);
            canvas.drawText(rank + "\u2663\u2666\u2665\u2660".charAt(card.suit.IntValue()),
                    -width * 0.45f, -height * 0.5f + width * 0.3f, paint);
            paint.setColor(Color.WHITE);
        }
        canvas.restore();
        return isAnimating;
    }
}

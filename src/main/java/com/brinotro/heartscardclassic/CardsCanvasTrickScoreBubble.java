/*
 * Draws a "+N" points bubble for a taken trick on a timeline measured from BeginTime. The bubble
 * grows from nothing to full size over AppearDuration, holds for PauseDuration, then slides toward
 * the taking player's side while fading over SlideUpDuration, after which it draws nothing and
 * sets IsReadyToRemoveFromView. The bubble bitmaps are static and shared, and all placement comes
 * from a matrix that centres the bitmap on X, Y.
 */
package com.brinotro.heartscardclassic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;

public class CardsCanvasTrickScoreBubble {
    /**
     * Decoded on first construction and then reused by every bubble.
     */
    public static Bitmap HeartsBubbleImage;
    public static Bitmap SpadesBubbleImage;
    /**
     * With these values and BeginTime 0: grow 0 to 300 ms, hold to 800 ms, slide to 1800 ms,
     * removable after that.
     */
    public static long AppearDuration = 300;
    public static long PauseDuration = 500;
    public static long SlideUpDuration = 1000;

    private String pointsText;
    private float Width, Height;
    private float DipScalar;
    private Matrix renderMatrix = new Matrix();

    private long BeginTime;
    private float X;
    private float Y;
    private float SlideOffEndY;
    private float SlideOffEndX;

    private Bitmap bubbleImage;
    private float scalarX;
    private float scalarY;

    public boolean IsReadyToRemoveFromView;

    public CardsCanvasTrickScoreBubble(Context context, PlayerPosition position, int points, boolean isHearts, long beginTime, float x, float y, float dipScalar) {
        DipScalar = dipScalar;
        if (HeartsBubbleImage == null) {
            HeartsBubbleImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.score_heart);
        }
        if (SpadesBubbleImage == null) {
            SpadesBubbleImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.score_spade);
        }

        if (isHearts) {
            Width = HeartsBubbleImage.getWidth();
            Height = HeartsBubbleImage.getHeight();
            bubbleImage = HeartsBubbleImage;
            // Scales the bitmap to 80 by 70 dip (82 by 70 for spades) whatever its pixel size.
            scalarX = 80 * dipScalar / Width;
            scalarY = 70 * dipScalar / Height;
        } else {
            Width = SpadesBubbleImage.getWidth();
            Height = SpadesBubbleImage.getHeight();
            bubbleImage = SpadesBubbleImage;
            scalarX = 82 * dipScalar / Width;
            scalarY = 70 * dipScalar / Height;
        }

        IsReadyToRemoveFromView = false;
        BeginTime = beginTime;
        X = x;
        Y = y;
        // North moves up 100 dip, South down 100 dip, East right 300 dip, West left 300 dip over
        // the slide phase.
        switch (position) {
            case North:
                SlideOffEndY = -100 * dipScalar;
                SlideOffEndX = 0;
                break;
            case East:
                SlideOffEndY = 0;
                SlideOffEndX = 300 * dipScalar;
                break;
            case South:
                SlideOffEndY = 100 * dipScalar;
                SlideOffEndX = 0;
                break;
            case West:
                SlideOffEndY = 0;
                SlideOffEndX = -300 * dipScalar;
                break;
        }
        // For example 13 points gives "+13".
        pointsText = String.format("+%d", points);
    }

    public boolean Draw(Canvas canvas, Paint p, long now) {
        // Past the end nothing is drawn; Draw returns true in every phase, so the removal flag is
        // what signals completion.
        if (now > BeginTime + AppearDuration + PauseDuration + SlideUpDuration) {
            IsReadyToRemoveFromView = true;
        } else if (now > BeginTime + AppearDuration + PauseDuration) {
            float diff = now - BeginTime - AppearDuration - PauseDuration;
            float ratio = diff / (float) SlideUpDuration;
            if (ratio > 1.0f) {
                ratio = 1.0f;
            }
            float easedRatio = CardView.accelerateInterpolator.getInterpolation(ratio);
            renderMatrix.reset();
            // Applied in order to bitmap points: shift so the bitmap centre is at the origin,
            // scale, then move that centre to the slid position.
            renderMatrix.preTranslate(-Width * 0.5f, -Height * 0.5f);
            renderMatrix.postScale(scalarX, scalarY);
            renderMatrix.postTranslate(X + SlideOffEndX * easedRatio, Y + SlideOffEndY * easedRatio);
            // The bubble fades as it slides, reaching alpha 0 at the end of the slide.
            int alpha = (int) (255f * (1f - easedRatio));
            p.setAlpha(alpha);
            // setColor resets alpha, so it is applied again right after.
            p.setColor(Color.WHITE);
            p.setAlpha(alpha);
            canvas.drawBitmap(bubbleImage, renderMatrix, p);
            p.setTextAlign(Align.CENTER);
            p.setTextSize(24 * DipScalar);
            canvas.drawText(pointsText, X - 5 * DipScalar + SlideOffEndX * easedRatio, Y + DipScalar * 4 + SlideOffEndY * easedRatio, p);
            // Resets typeface and alpha on the paint, which is passed in by the caller.
            p.setTypeface(Typeface.DEFAULT);
            p.setAlpha(255);
        } else if (now > BeginTime + AppearDuration) {
            renderMatrix.reset();
            renderMatrix.preTranslate(-Width * 0.5f, -Height * 0.5f);
            renderMatrix.postScale(scalarX, scalarY);
            // The hold phase draws at full size with the paint's current color and alpha.
            renderMatrix.postTranslate(X, Y);
            canvas.drawBitmap(bubbleImage, renderMatrix, p);
            p.setTextAlign(Align.CENTER);
            p.setTextSize(24 * DipScalar);
            canvas.drawText(pointsText, X - 5 * DipScalar, Y + DipScalar * 4, p);
        } else if (now > BeginTime) {
            float diff = now - BeginTime;
            // Example: 150 ms into the 300 ms grow gives ratio 0.5, so half-size bitmap and 12 dip
            // text, still centred on X, Y.
            float ratio = diff / (float) AppearDuration;
            if (ratio > 1.0f) {
                ratio = 1.0f;
            }
            renderMatrix.reset();
            renderMatrix.preTranslate(-Width * 0.5f, -Height * 0.5f);
            renderMatrix.postScale(scalarX * ratio, scalarY * ratio);
            renderMatrix.postTranslate(X, Y);
            canvas.drawBitmap(bubbleImage, renderMatrix, p);
            p.setTextAlign(Align.CENTER);
            p.setTextSize(24 * DipScalar * ratio);
            canvas.drawText(pointsText, X - 5 * DipScalar, Y + DipScalar * 4, p);
        }
        return true;
    }
}

/*
 * Draws a shared highlight bitmap, scaled to a given width at a position, and animates its opacity
 * and its position over time. The animation methods only record start times and targets and ask
 * the parent canvas to redraw. Draw then works out the current state from the clock each frame and
 * returns whether anything is still running, which CardsCanvas uses to keep redrawing. X, Y,
 * CenterX, CenterY and the matrix are updated together whenever the position changes.
 */
package com.brinotro.heartscardclassic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.animation.Interpolator;

public class CardsCanvasPassingBaseView {
    /**
     * Decoded once and shared by all instances, using whichever context constructs the first one.
     */
    private static Bitmap image;
    public long AppearDuration = 500;
    public float X;
    public float Y;
    public float DesiredX;
    public float DesiredY;
    public boolean isAppearing = false;
    public boolean isDisappearing = false;
    public long AppearTime;
    public Card card;
    public CardsCanvas ParentCardsCanvas;
    public float CenterX;
    public float CenterY;
    private long translateStartTime;
    private long translateDuration;
    private boolean isTranslating = false;
    private float translateStartX, translateStartY;
    private float translateEndX, translateEndY;
    private Interpolator translateInterpolator;
    private Matrix matrix = new Matrix();
    /**
     * Starts at 0, so a new view is invisible until Appear or AnimateAppear runs.
     */
    private int curAlpha = 0;
    private float viewWidth, viewHeight, scalar;

    public CardsCanvasPassingBaseView(Context context, float width, float height, float x, float y) {
        X = x;
        Y = y;
        viewWidth = width;
        viewHeight = height;
        CenterX = x + width * 0.5f;
        CenterY = y + height * 0.5f;

        if (image == null)
            image = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_highlight);

        // The scale comes from the width alone and is applied to both axes, so the bitmap keeps
        // its aspect ratio; the height only affects the center point.
        scalar = width / image.getWidth();
        matrix.setScale(scalar, scalar);
        matrix.postTranslate(x, y);
    }

    public void AnimateAppear() {
        // Fades in only from fully transparent, so calls made while visible or mid-fade do
        // nothing.
        if (curAlpha != 0)
            return;

        AppearTime = System.currentTimeMillis();
        isAppearing = true;
        SignalInvalidState();
    }

    public void Appear() {
        // Sets full opacity without scheduling a redraw, so it shows on the next draw.
        curAlpha = 255;
    }

    public void AnimateDisappear() {
        // Reuses AppearTime as the fade start. Draw checks isAppearing first, so the fade-in
        // branch takes precedence while that flag is still set.
        AppearTime = System.currentTimeMillis();
        isDisappearing = true;
        SignalInvalidState();
    }

    public void AnimateTranslation(long startTime, long duration, float endX, float endY, Interpolator interpolator) {
        translateStartX = X;
        translateStartY = Y;
        translateEndX = endX;
        translateEndY = endY;
        // The destination is published immediately so callers can read it before the move
        // finishes.
        DesiredX = translateEndX;
        DesiredY = translateEndY;
        translateStartTime = startTime;
        translateDuration = duration;
        translateInterpolator = interpolator;
        isTranslating = true;
        SignalInvalidState();
    }

    private void SignalInvalidState() {
        if (ParentCardsCanvas != null)
            ParentCardsCanvas.invalidate();
    }

    public boolean Draw(Canvas canvas, Paint paint, long captureTime) {
        if (isTranslating) {
            long now = System.currentTimeMillis();
            // Once past the end, the view snaps to the exact target. Before startTime nothing
            // changes, so a delayed start keeps the old position.
            if (now > translateStartTime + translateDuration) {
                isTranslating = false;
                X = translateEndX;
                Y = translateEndY;
                CenterX = X + viewWidth * 0.5f;
                CenterY = Y + viewHeight * 0.5f;
                matrix.reset();
                matrix.setScale(scalar, scalar);
                matrix.postTranslate(X, Y);
            } else if (now > translateStartTime) {
                // Example: start 1000, duration 400 and now 1100 give 0.25, so the view is a
                // quarter of the way along before the optional interpolator reshapes the fraction.
                float perc = (float) (now - translateStartTime) / (float) translateDuration;
                if (translateInterpolator != null)
                    perc = translateInterpolator.getInterpolation(perc);
                X = translateStartX + (translateEndX - translateStartX) * perc;
                Y = translateStartY + (translateEndY - translateStartY) * perc;
                CenterX = X + viewWidth * 0.5f;
                CenterY = Y + viewHeight * 0.5f;
                // The matrix is rebuilt as scale then translate, matching the constructor, so the
                // scaled bitmap's top-left corner lands at X, Y.
                matrix.reset();
                matrix.setScale(scalar, scalar);
                matrix.postTranslate(X, Y);
            }
        } // isTranslating

        if (isAppearing) {
            if (captureTime > AppearTime + AppearDuration) {
                isAppearing = false;
                curAlpha = 255;
            } else if (captureTime > AppearTime) {
                // Linear fade-in: with the 500 ms default, 250 ms in gives alpha 127 (from 127.5,
                // truncated).
                curAlpha = (int) ((captureTime - AppearTime) * 255.0f / AppearDuration);
            }
        } else if (isDisappearing) {
            if (captureTime > AppearTime + AppearDuration) {
                isDisappearing = false;
                curAlpha = 0;
            } else if (captureTime > AppearTime) {
                // Mirror of the fade-in: 250 ms into a 500 ms fade leaves 0.5, so alpha is 127.
                float perc = 1.0f - (float) (captureTime - AppearTime) / (float) AppearDuration;
                curAlpha = (int) (255 * perc);
            }
        }

        paint.setAlpha(curAlpha);
        canvas.drawBitmap(image, matrix, paint);
        // Alpha is reset because the same paint is shared with everything else CardsCanvas draws
        // in the frame.
        paint.setAlpha(255);
        // True while any of the three animations is running, which keeps the parent canvas
        // scheduling frames.
        return isAppearing | isDisappearing | isTranslating;
    }
}

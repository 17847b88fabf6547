/*
 * Draws white text with a black drop shadow and animates it: a fade-in from AppearTime, an
 * optional fade-out, a text swap that slides old text down and new text up inside a clip
 * rectangle, and a move to a new position. The Animate and ChangeText methods only record start
 * times and targets and request a redraw. Draw works out each frame from the time it is given,
 * updates X, Y, Text and the flags, and reports whether an animation is still running.
 */
package com.brinotro.heartscardclassic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.view.animation.Interpolator;

public class CardsCanvasText {

    public CardsCanvas ParentCardsCanvas;
    public float X;
    public float Y;
    public float TextSize;

    public boolean isHidden;
    public long AppearTime;
    public long AppearDuration;

    public boolean isDisappearing;
    public long DisappearStartTime;
    public long DisappearDuration;

    public String changeTextDesiredText;
    public long changeTextStartTime;
    /**
     * Length of the text-swap animation in milliseconds; Draw divides elapsed time by it to get a
     * 0 to 1 progress.
     */
    public long changeTextDuration = 500;
    public RectF changeTextClipRegion;

    public String Text;
    public float shadowOffset = 3;
    public Align alignment = Align.CENTER;

    /**
     * Starts true so Draw keeps reporting activity until the fade-in ends; only Draw clears it.
     */
    public boolean isAppearing = true;
    public boolean isChangingText;

    private boolean isTranslating = false;
    private long translateStartTime;
    private long translateDuration;
    private float translateStartX;
    private float translateStartY;
    private float translateEndX;
    private float translateEndY;
    private Interpolator translateInterpolator;

    public CardsCanvasText(String text, float x, float y, float textSize, long appearTime, long appearDuration) {
        Text = text;
        X = x;
        Y = y;
        TextSize = textSize;

        AppearTime = appearTime;
        AppearDuration = appearDuration;
    }

    /**
     * With no parent set, the state still changes but no redraw is requested here.
     */
    private void SignalInvalidState() {
        if (ParentCardsCanvas != null) {
            ParentCardsCanvas.invalidate();
        }
    }

    public void ChangeText(String desiredText, float offsetX, float offsetY, long startTime) {
        if (Text.equals(desiredText)) {
            return;
        }
        changeTextDesiredText = desiredText;
        changeTextStartTime = startTime;
        // Example: X=100, Y=200, offsetX=20, offsetY=10 gives left -400, right 600, top 180,
        // bottom 220, a height of 40 that Draw uses as the slide distance.
        changeTextClipRegion = new RectF(X - (offsetY * 50), Y - offsetX, X + (offsetY * 50), Y + (offsetY * 2));
        isChangingText = true;
        SignalInvalidState();
    }

    public void AnimateTranslation(long startTime, long duration, float endX, float endY) {
        // The move starts from the current position, so calling this mid-move continues from the
        // in-between point.
        translateStartX = X;
        translateStartY = Y;
        translateEndX = endX;
        translateEndY = endY;
        translateStartTime = startTime;
        translateDuration = duration;
        isTranslating = true;
        SignalInvalidState();
    }

    public void AnimateDisappear(long startTime, long duration) {
        DisappearStartTime = startTime;
        DisappearDuration = duration;
        isDisappearing = true;
        SignalInvalidState();
    }

    public boolean Draw(Canvas canvas, Paint p, long now) {
        if (isTranslating) {
            // Move progress uses System.currentTimeMillis, not the now argument, so
            // translateStartTime must be on that clock.
            long msElapsed = System.currentTimeMillis();
            if (msElapsed > translateStartTime + translateDuration) {
                isTranslating = false;
                X = translateEndX;
                Y = translateEndY;
            } else {
                if (msElapsed > translateStartTime) {
                    // Example: start X 0, end X 100, duration 400, 100 ms elapsed gives t 0.25 and
                    // X 25; before the start time X and Y stay put.
                    float t = (float) (msElapsed - translateStartTime) / (float) translateDuration;
                    if (translateInterpolator != null) {
                        t = translateInterpolator.getInterpolation(t);
                    }
                    X = translateStartX + ((translateEndX - translateStartX) * t);
                    Y = translateStartY + ((translateEndY - translateStartY) * t);
                }
            }
        }

        // Fade-out takes priority over fade-in; hidden text is still drawn, with alpha 0.
        int alpha = 255;
        if (isHidden) {
            alpha = 0;
        } else {
            if (isDisappearing) {
                if (now >= DisappearStartTime + DisappearDuration) {
                    isDisappearing = false;
                    isHidden = true;
                    alpha = 0;
                } else if (now > DisappearStartTime) {
                    float diff = now - DisappearStartTime;
                    float animationRatio = diff / (float) DisappearDuration;
                    alpha = (int) (255f * (1f - animationRatio));
                }
            } else {
                // Example: AppearTime 1000, AppearDuration 200, now 1100 gives ratio 0.5 and alpha
                // 127; before AppearTime alpha is 0.
                if (now > AppearTime + AppearDuration) {
                    alpha = 255;
                    isAppearing = false;
                } else if (now > AppearTime) {
                    float diff = now - AppearTime;
                    float animationRatio = diff / (float) AppearDuration;
                    alpha = (int) (255f * animationRatio);
                } else {
                    alpha = 0;
                }
            }
        }

        float translateOffset = 0;

        canvas.save();

        if (isChangingText) {
            // The first half pushes the old text down by up to the clip height, then the new text
            // rises back to 0; with height 40, ratios 0.25 and 0.75 both give offset 20. A future
            // start time keeps the offset at 0 while still clipping.
            float ratio = (now - changeTextStartTime) / ((float)changeTextDuration);
            if (ratio < 0) {
                ratio = 0;
            } else if (ratio > 1) {
                ratio = 1;
                isChangingText = false;
                Text = changeTextDesiredText;
                translateOffset = 0;
            } else if (ratio < 0.5) {
                translateOffset = changeTextClipRegion.height() * 2f * ratio;
            } else {
                translateOffset = changeTextClipRegion.height() * 2f * (1 - ratio);
                Text = changeTextDesiredText;
            }
            canvas.clipRect(changeTextClipRegion);
        }

        float offset = 0;
        p.setTextAlign(alignment);
        p.setTextSize(TextSize);
        // setColor also replaces the paint's alpha, so alpha is set again after each color change.
        p.setColor(Color.BLACK);
        p.setAlpha(alpha);
        // Shadow pass first so the white pass lands on top; each line sits one font line height
        // (ascent plus descent) below the last.
        for (String line : Text.split("\n")) {
            canvas.drawText(line, X + shadowOffset, Y + translateOffset + offset + shadowOffset, p);
            offset += -p.ascent() + p.descent();
        }
        p.setColor(Color.WHITE);
        p.setAlpha(alpha);
        offset = 0;
        for (String line : Text.split("\n")) {
            canvas.drawText(line, X, Y + translateOffset + offset, p);
            offset += -p.ascent() + p.descent();
        }
        // Puts the paint back to opaque for whatever draws with it next.
        p.setAlpha(255);
        canvas.restore();

        // True while any animation flag is still set.
        return isAppearing || isDisappearing || isChangingText || isTranslating;
    }
}

/*
 * Plays one of eight end-of-game card animations by building key frames for every card and passing
 * them to the card views; each key frame is a duration plus an x and y centre. Each case first
 * parks all cards face up just above the canvas and brings them to the front. A second pass then
 * schedules each card's frames from a start time that grows per card, so the cards follow one
 * another. Most cases integrate simple gravity step by step, while cases 3 and 6 ask AddBounce for
 * straight segments between walls, which it appends to lists the caller owns.
 */
package com.brinotro.heartscardclassic;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * Card animations played at game over.
 */
public class GameOverAnimations {
    /**
     * Coordinates are canvas pixels with y growing downwards, and fixed offsets are multiplied by
     * density. Every time passed to the card views is an absolute wall-clock millisecond value.
     */
    public static void Animate(final int winnerPosition, final float density, HashMap<String, CardView> cardViews,
                                final CardsCanvas cardsCanvas, final float canvasWidth, final float canvasHeight, final float cardWidth, final float cardHeight) {
        // One shared flip time, so all cards flip together before any of them starts moving.
        long curMillis = System.currentTimeMillis();

        // The remainder picks the animation, so positions 0 and 8 play the same one. A negative
        // position gives a negative remainder, which matches no case and leaves the cards
        // untouched.
        switch (winnerPosition % 8) {
            case 0: { // like Plinko
                for (CardView cv : cardViews.values()) {
                    // Parks every card just left of the middle and fully above the top edge, with
                    // its centre one card height plus 10 dp above y = 0, so it is hidden until its
                    // key frames start.
                    cv.SetCenterPosition((canvasWidth * 0.5f) - (75f * density), -cardHeight - (10f * density));
                    cardsCanvas.BringCardViewToTop(cv);
                    cv.FlipCardUp(false, curMillis);   // flip cards up before raising them.
                }

                // Lowest centre y a card may reach: the y at which its bottom edge sits on the
                // canvas bottom.
                float bottom = canvasHeight - (cardHeight * 0.5f);
                // Scheduling starts two seconds from now, and each card adds 100 ms below, so the
                // cards drop one after another.
                long delay = System.currentTimeMillis() + 2000;
                for (CardView cv : cardViews.values()) {
                    cv.RaiseCard(true, delay);

                    // Velocity is in pixels per step and is added to the position unscaled, while
                    // gravity adds 20 × 0.01 = 0.2 px per step to the downward speed.
                    float[] g = {0, 20f};
                    float[] v = {1, 0};
                    ArrayList<Long> durations = new ArrayList<>();
                    ArrayList<Float> xs = new ArrayList<>();
                    ArrayList<Float> ys = new ArrayList<>();
                    float timeStep = 0.01f;
                    float x = cv.desiredX;
                    float y = cv.desiredY;
                    // About 700 steps, each becoming a 7 ms key frame ((long)(0.01 × 700)), so the
                    // motion lasts roughly 4.9 s on screen. The position is recorded before it is
                    // advanced, so the first frame is the card's starting spot.
                    for (float t = 0; t < 7; t += timeStep) {
                        // Euler physics integration.
                        durations.add((long) (timeStep * 700));
                        xs.add(x);
                        ys.add(y);
                        x += v[0];
                        y += v[1];
                        v[0] += g[0] * timeStep;
                        v[1] += g[1] * timeStep;

                        // Floor bounces stop in the last simulated second (7 - t < 0.01 × 100 =
                        // 1), so cards fall out through the bottom while the side walls still
                        // reflect them.
                        boolean nearlyDone = 7 - t < timeStep * 100;
                        if (!nearlyDone) {
                            if (y > bottom) {  // hit bottom, bounce.
                                float bounceFactor = 0.85f;
                                v[1] = -v[1] * bounceFactor;
                                // Mirrors the overshoot about the floor: with bottom 1800 and y
                                // 1812, the card is put back at 1788 and its speed is reversed and
                                // cut to 85%.
                                y = 2 * bottom - y;
                            }
                        }

                        // Side walls reflect the position and flip the horizontal speed without
                        // loss.
                        if (x < 0) { // hit left edge, reverse direction
                            x = -x;
                            v[0] = -v[0];
                        } else if (x > canvasWidth) { // hit right edge, reverse direction
                            x = 2 * canvasWidth - x;
                            v[0] = -v[0];
                        }
                    }

                    // animate this card
                    cv.AnimateKeyFrames(delay, cv.desiredX, cv.desiredY, durations, xs, ys, true);
                    delay += 100;
                }
                break;
            }
            case 1: { // bounce off a box in the middle, then off the bottom
                for (CardView cv : cardViews.values()) {
                    cv.SetCenterPosition((canvasWidth * 0.5f) - (75f * density), -cardHeight - (10f * density));
                    cardsCanvas.BringCardViewToTop(cv);
                    cv.FlipCardUp(false, curMillis);   // flip cards up before raising them.
                }

                // get bounding box, a few pixels bigger to cover static card.
                float boxWidth = 300 * density;
                float boxHeight = 100 * density;
                // The box is the fixed size centred on the canvas, with its left limit moved half
                // a card further left. For canvasWidth 1080, density 3 and cardWidth 150, boxWidth
                // is 900, left is 15 and right is 990.
                float left = ((canvasWidth - boxWidth) * 0.5f) - (cardWidth * 0.5f);
                float right = left + boxWidth + (cardWidth * 0.5f);
                float bottom = canvasHeight - (cardHeight * 0.5f);
                // Card centre y at which a card's bottom edge would sit on the box top, raised by
                // another 10 dp.
                float top = ((canvasHeight - boxHeight) * 0.5f) - (cardHeight * 0.5f) - (density * 10f);

                // firstDelay is kept so each card's stagger can be added to its own simulated time
                // when deciding whether the box still blocks it.
                long firstDelay = System.currentTimeMillis() + 2000;
                long delay = firstDelay;
                for (CardView cv : cardViews.values()) {
                    cv.RaiseCard(true, delay);

                    float[] g = {0, 20f};
                    float[] v = {1, 0};
                    ArrayList<Long> durations = new ArrayList<>();
                    ArrayList<Float> xs = new ArrayList<>();
                    ArrayList<Float> ys = new ArrayList<>();
                    float timeStep = 0.01f;
                    float x = cv.desiredX;
                    float y = cv.desiredY;
                    for (float t = 0; t < 9; t += timeStep) {
                        // Euler physics integration.
                        durations.add((long) (timeStep * 900));
                        xs.add(x);
                        ys.add(y);
                        x += v[0];
                        // newY holds the candidate position, so the box test can see that the card
                        // was at or above top before the step and below it after. y is assigned
                        // only once the checks below decide.
                        float newY = y + v[1];
                        v[0] += g[0] * timeStep;
                        v[1] += g[1] * timeStep;

                        float bounceFactor = 0.800f;
                        // As in case 0, the floor bounce is dropped in the last simulated second.
                        // The box blocks only while simulated time plus the card's stagger is
                        // under 4.4 s, so a card scheduled 1000 ms after the first loses the box
                        // at t = 3.4.
                        boolean nearlyDone = 9 - t < timeStep * 100;
                        if (!nearlyDone) {
                            if (newY > bottom) {  // hit super bottom, bounce.
                                y = 2 * bottom - newY;
                                v[1] = -v[1] * bounceFactor;
                            } else if (t + ((delay - firstDelay) / 1000f) < 4.4f
                                    && x > left && x < right && y <= top && newY > top) {
                                // early on, inside bounding box, crossing its top.  bounce.
                                v[1] = -v[1] * bounceFactor;
                                y = top - (newY - top);  // set y just above top.
                            } else {
                                // No bounce: accept the candidate position.
                                y = newY;
                            }
                        } else {
                            y = newY;
                        }

                        // Unlike the floor and the box, the side walls apply on every step,
                        // including the last second.
                        if (x < 0) { // hit left edge, reverse direction
                            x = -x;
                            v[0] = -v[0];
                        } else if (x > canvasWidth) { // hit right edge, reverse direction
                            x = 2 * canvasWidth - x;
                            v[0] = -v[0];
                        }
                    }

                    // animate this card
                    cv.AnimateKeyFrames(delay, cv.desiredX, cv.desiredY, durations, xs, ys, true);
                    delay += 100;
                }
                break;
            }
            case 2: { // spiral in to the center
                for (CardView cv : cardViews.values()) {
                    // Cards here are parked at the exact horizontal centre.
                    cv.SetCenterPosition(canvasWidth * 0.5f, -cardHeight - (10f * density));
                    cardsCanvas.BringCardViewToTop(cv);
                    cv.FlipCardUp(false, curMillis);   // flip cards up before raising them.
                }

                long delay = System.currentTimeMillis() + 2000;
                float pivot_x = canvasWidth * 0.5f;
                float pivot_y = canvasHeight * 0.5f;
                for (CardView cv : cardViews.values()) {
                    cv.RaiseCard(false, delay);

                    ArrayList<Long> durations = new ArrayList<>();
                    ArrayList<Float> xs = new ArrayList<>();
                    ArrayList<Float> ys = new ArrayList<>();
                    // The spiral begins 25 dp below the card's own target y; the first 300 ms key
                    // frame moves the card to that point, straight above the centre.
                    float start_y = cv.desiredY + 25 * density;
                    durations.add((long) 300);
                    xs.add(pivot_x);
                    ys.add(start_y);
                    // The radius starts as the vertical gap to the centre. At the first angle,
                    // 8.5π, the cosine is 0 and sin(-8.5π) is -1, so the first spiral point lands
                    // exactly on the start point.
                    float range_y = pivot_y - start_y;
                    // About 134 points of 50 ms each (roughly 6.7 s) over four and a quarter
                    // turns. The radius shrinks 1.5% per point, so it ends near 0.985^134 ≈ 13% of
                    // its start.
                    for (float angle = 8.5f * (float) Math.PI; angle >= 0f; angle -= 0.2f) {
                        durations.add((long) 50);
                        xs.add((float) (pivot_x + range_y * Math.cos(-angle)));
                        ys.add((float) (pivot_y + range_y * Math.sin(-angle)));
                        range_y *= 0.985;
                    }

                    // animate this card
                    cv.AnimateKeyFrames(delay, cv.desiredX, cv.desiredY, durations, xs, ys, true);

                    delay += 100;
                }
                break;
            }
            case 3: { // bounce off the edges, each card at a slightly larger angle
                for (CardView cv : cardViews.values()) {
                    cv.SetCenterPosition(canvasWidth * 0.5f, -cardHeight - 10f * density);
                    cardsCanvas.BringCardViewToTop(cv);
                    cv.FlipCardUp(false, curMillis);   // flip cards up before raising them.
                }

                // The lead here is one second, and RaiseCard below is pushed 1100 ms later. That
                // equals the two opening key frames (a 300 ms move plus an 800 ms hold), so it
                // coincides with the start of the bounces.
                long delay = System.currentTimeMillis() + 1000;
                float topY = cardHeight * 0.5f + 10f;
                float centerX = canvasWidth * 0.5f;
                // Angles are radians, and a positive sine means upwards on screen because
                // AddBounce subtracts from y for up. The value 3.2415926 is π + 0.1, a shallow
                // left-and-down direction; each later card adds about 0.06 rad, which tilts its
                // path steeper downwards.
                float angle = 3.2415926f;
                float bounceSpeed = 250f * density;
                for (CardView cv : cardViews.values()) {
                    cv.RaiseCard(true, delay + 1100);

                    ArrayList<Long> durations = new ArrayList<>();
                    ArrayList<Float> xs = new ArrayList<>();
                    ArrayList<Float> ys = new ArrayList<>();
                    durations.add((long) 300);
                    xs.add(centerX);
                    ys.add(topY);
                    durations.add((long) 800);
                    xs.add(centerX);
                    ys.add(topY);
                    float x = centerX;
                    float y = topY;
                    float bounceAngle = angle;
                    // AddBounce appends one end point and one distance per call, so these lists
                    // must start empty: call number bounceNum writes index bounceNum, which is
                    // read right after.
                    ArrayList<Float> Xs = new ArrayList<>(4);
                    ArrayList<Float> Ys = new ArrayList<>(4);
                    ArrayList<Float> distances = new ArrayList<>(4);
                    for (int bounceNum = 0; bounceNum < 4; bounceNum++) {
                        boolean lastBounce = bounceNum == 3;
                        // Each call starts from the previous wall hit and feeds its returned,
                        // reflected angle into the next call. The fourth call is marked last so
                        // that it carries the card off screen.
                        bounceAngle = AddBounce(x, y, bounceAngle, lastBounce, density, cardWidth, cardHeight, canvasWidth, canvasHeight, Xs, Ys, distances);
                        x = Xs.get(bounceNum);
                        y = Ys.get(bounceNum);
                        // The distance is in pixels; times 1000 over a speed of 250 dp per second
                        // gives milliseconds. For example, 500 px at density 2 takes 500000 / 500
                        // = 1000 ms.
                        float dist = distances.get(bounceNum) * 1000;
                        float duration = dist / bounceSpeed;
                        durations.add((long) duration);
                        xs.add(x);
                        ys.add(y);
                    }

                    // animate this card
                    cv.AnimateKeyFrames(delay, cv.desiredX, cv.desiredY, durations, xs, ys, true);

                    angle += 0.060415242f;
                    delay += 100;
                }
                break;
            }
            case 4: { // cards bounce for increasing times, then drop off the bottom
                // All cards start from the same point, 180 dp from the left and above the top.
                float startX = 180 * density;
                float startY = -cardHeight - (10f * density);

                for (CardView cv : cardViews.values()) {
                    cv.SetCenterPosition(startX, startY);
                    cardsCanvas.BringCardViewToTop(cv);
                    cv.FlipCardUp(false, curMillis);   // flip cards up before raising them.
                }

                float bottom = canvasHeight - (cardHeight * 0.5f);
                long delay = System.currentTimeMillis() + 2000;
                // Each card's hold frame is 10 ms shorter while its delay is 10 ms later, so card
                // n starts moving at delay0 + 10n + 300 + (620 - 10n) = delay0 + 920: all cards
                // leave together.
                long duration = 620;
                float enableGravityTime = 0;  // cards move only up to this time; grows per card.
                for (CardView cv : cardViews.values()) {
                    float[] g = {0, 30f};
                    // Starting horizontal speed is 1.92 px per step, and gravity is stronger here:
                    // 30 × 0.016 = 0.48 px per step added to the downward speed.
                    float[] v = {1.9200001f, 0};
                    ArrayList<Long> durations = new ArrayList<>();
                    ArrayList<Float> xs = new ArrayList<>();
                    ArrayList<Float> ys = new ArrayList<>();
                    float timeStep = 0.016f;
                    float x = startX;
                    float y = startY;

                    durations.add((long) 300);
                    xs.add(x);
                    ys.add(y);
                    durations.add(duration);
                    duration -= 10;
                    xs.add(x);
                    ys.add(y);

                    // About 438 steps of 11 ms each ((long)(0.016 × 700) truncates 11.2). A frame
                    // is emitted on every step, so once t passes enableGravityTime the card holds
                    // its place until the loop ends. Every card emits the same number of frames,
                    // so all of them reach the free fall below at the same moment.
                    for (float t = 0; t < 7; t += timeStep) {
                        // Euler physics integration.
                        durations.add((long) (timeStep * 700));
                        xs.add(x);
                        ys.add(y);
                        if (t <= enableGravityTime) {
                            x += v[0];
                            y += v[1];
                            v[0] += g[0] * timeStep;
                            v[1] += g[1] * timeStep;

                            if (y > bottom) {  // hit bottom, bounce.
                                float bounceFactor = 0.850f;
                                v[1] = -v[1] * bounceFactor;
                                y = 2 * bottom - y;
                            }

                            if (x < 0) { // hit left edge, reverse direction
                                x = -x;
                                v[0] = -v[0];
                            } else if (x > canvasWidth) { // hit right edge, reverse direction
                                x = 2 * canvasWidth - x;
                                v[0] = -v[0];
                            }
                        }
                    }

                    // add free fall from here.
                    v[1] = 0;
                    // The drop ends once the centre is two card heights below the canvas bottom,
                    // fully out of view. The speed only grows, so the loop always ends.
                    while (y - (cardHeight * 2.0f) < canvasHeight) {
                        y += v[1];
                        v[1] += g[1] * timeStep;
                        durations.add((long) (timeStep * 700));
                        xs.add(x);
                        ys.add(y);
                    }

                    // animate this card
                    cv.AnimateKeyFrames(delay, cv.desiredX, cv.desiredY, durations, xs, ys, true);

                    delay += 10;
                    enableGravityTime += 0.1f;
                }
                break;
            }
            case 5: { // spiral out from the center
                for (CardView cv : cardViews.values()) {
                    cv.SetCenterPosition(canvasWidth * 0.5f, -cardHeight - 10f * density);
                    cardsCanvas.BringCardViewToTop(cv);
                    cv.FlipCardUp(false, curMillis);   // flip cards up before raising them.
                }

                long delay = System.currentTimeMillis() + 2000;
                float centerX = canvasWidth * 0.5f;
                float centerY = canvasHeight * 0.5f;
                for (CardView cv : cardViews.values()) {
                    cv.RaiseCard(true, delay);

                    ArrayList<Long> durations = new ArrayList<>();
                    ArrayList<Float> xs = new ArrayList<>();
                    ArrayList<Float> ys = new ArrayList<>();
                    durations.add((long) 300);
                    xs.add(centerX);
                    ys.add(centerY);
                    // The final radius is half the width plus one card, so the last point is about
                    // a card width past the right edge and the card ends out of view.
                    float range = centerX + cardWidth;
                    // The factor 1 - angle / 8.5π grows from 0 at the first point to nearly 1 at
                    // the last, so the card starts at the centre and winds outwards over about 134
                    // points of 50 ms each.
                    for (float angle = 8.5f * (float) Math.PI; angle >= 0f; angle -= 0.2f) {
                        durations.add((long) 50);
                        xs.add((float) (centerX + range * (1f - (angle / (8.5f * (float) Math.PI))) * Math.cos(-angle)));
                        ys.add((float) (centerY + range * (1f - (angle / (8.5f * (float) Math.PI))) * Math.sin(-angle)));
                    }

                    // animate this card
                    cv.AnimateKeyFrames(delay, cv.desiredX, cv.desiredY, durations, xs, ys, true);

                    delay += 100;
                }
                break;
            }
            case 6: { // bounce off the edges from higher up, angles spread wider
                for (CardView cv : cardViews.values()) {
                    cv.SetCenterPosition(canvasWidth * 0.5f, -cardHeight - 10f * density);
                    cardsCanvas.BringCardViewToTop(cv);
                    cv.FlipCardUp(false, curMillis);   // flip cards up before raising them.
                }

                long delay = System.currentTimeMillis() + 1000;
                // Same bounce path as case 3, but cards gather 100 dp down and each card turns
                // 0.36249146 rad further than the one before, so the paths fan out much wider.
                float topY = 100f * density;
                float centerX = canvasWidth * 0.5f;
                float angle = 3.2415926f;
                float bounceSpeed = 250f * density;
                for (CardView cv : cardViews.values()) {
                    cv.RaiseCard(true, delay + 1100);

                    ArrayList<Long> durations = new ArrayList<>();
                    ArrayList<Float> xs = new ArrayList<>();
                    ArrayList<Float> ys = new ArrayList<>();
                    durations.add((long) 300);
                    xs.add(centerX);
                    ys.add(topY);
                    durations.add((long) 800);
                    xs.add(centerX);
                    ys.add(topY);
                    float x = centerX;
                    float y = topY;
                    float bounceAngle = angle;
                    ArrayList<Float> Xs = new ArrayList<>(4);
                    ArrayList<Float> Ys = new ArrayList<>(4);
                    ArrayList<Float> distances = new ArrayList<>(4);
                    for (int bounceNum = 0; bounceNum < 4; bounceNum++) {
                        boolean lastBounce = bounceNum == 3;
                        bounceAngle = AddBounce(x, y, bounceAngle, lastBounce, density, cardWidth, cardHeight, canvasWidth, canvasHeight, Xs, Ys, distances);
                        x = Xs.get(bounceNum);
                        y = Ys.get(bounceNum);
                        float dist = distances.get(bounceNum) * 1000;
                        float duration = dist / bounceSpeed;
                        durations.add((long) duration);
                        xs.add(x);
                        ys.add(y);
                    }

                    // animate this card
                    cv.AnimateKeyFrames(delay, cv.desiredX, cv.desiredY, durations, xs, ys, true);

                    angle += 0.36249146f;
                    delay += 100;
                }
                break;
            }
            case 7: { // bounce left/right right to edge, downwards to bottom
                for (CardView cv : cardViews.values()) {
                    cv.SetCenterPosition(150 * density, -cardHeight - 10f * density);
                    cardsCanvas.BringCardViewToTop(cv);
                    cv.FlipCardUp(false, curMillis);   // flip cards up before raising them.
                }

                float bottom = canvasHeight - (cardHeight * 0.5f);
                long delay = System.currentTimeMillis() + 2000;
                for (CardView cv : cardViews.values()) {
                    cv.RaiseCard(true, delay);

                    // Gravity here points right, adding 20 × 0.016 = 0.32 px per step to the
                    // horizontal speed, while cards drift down at a constant 1.76 px per step.
                    float[] g = {20f, 0};
                    float[] v = {0, 1.7600001f};
                    float bounceFactor = 0.850f;
                    ArrayList<Long> durations = new ArrayList<>();
                    ArrayList<Float> xs = new ArrayList<>();
                    ArrayList<Float> ys = new ArrayList<>();
                    float timeStep = 0.016f;
                    float x = cv.desiredX;
                    float y = cv.desiredY;
                    for (float t = 0; t < 7; t += timeStep) {
                        // Euler physics integration.
                        durations.add((long) (timeStep * 700));
                        xs.add(x);
                        ys.add(y);
                        x += v[0];
                        y += v[1];
                        v[0] += g[0] * timeStep;
                        v[1] += g[1] * timeStep;

                        // In the last simulated second all wall checks stop, so cards are no
                        // longer kept inside the canvas.
                        boolean nearlyDone = 7 - t < 1;
                        if (!nearlyDone) {
                            // Floor bounces keep full vertical speed; only the side walls take
                            // away 15%.
                            if (y > bottom) {  // hit bottom, bounce.
                                y = 2 * bottom - y;
                                v[1] = -v[1];
                            }

                            if (x < 0) { // hit left edge, reverse direction
                                x = -x;
                                v[0] = -(v[0] * bounceFactor);
                            } else if (x > canvasWidth) { // hit right edge, reverse direction
                                v[0] = -(v[0] * bounceFactor);
                                x = 2 * canvasWidth - x;
                            }
                        }
                    }

                    // animate this card
                    cv.AnimateKeyFrames(delay, cv.desiredX, cv.desiredY, durations, xs, ys, true);

                    delay += 100;
                }
                break;
            }
        }
    }

    /*
     * bounce floating point point (x,y) off canvas at entry angle.
     * returns updated angle.
     */
    private static float AddBounce(float x, float y, float angle, boolean last_bounce, float density, float cardWidth, float cardHeight, float canvasWidth, float canvasHeight, ArrayList<Float> Xs, ArrayList<Float> Ys, ArrayList<Float> in_out_distances) {
        // Only angles above 2π are wrapped. The tests below split 0..2π into four ranges, and
        // anything at or above 3π/2 lands in the last one.
        while (angle > 2 * Math.PI) {
            angle -= 2 * Math.PI;
        }

        float pad;
        float distance;
        // Each branch turns the angle into an acute reference angle from the horizontal. It then
        // measures the ray's length to the horizontal wall (vertical gap over sine) and to the
        // vertical wall (horizontal gap over cosine), and the shorter one is the wall hit. Gaps
        // are measured from the card centre to a wall inset by half a card.
        if (angle < Math.PI * 0.5) {  // right-up
            distance = (float) ((y - (cardHeight * 0.5)) / Math.sin(angle));          // distance to top.
            float wall_dist = (float) ((canvasWidth - (cardWidth * 0.5) - x) / Math.cos(angle));  // distance to right.
            if (wall_dist < distance) { // right wall.
                // On the last bounce the stop point is pushed half a card plus 80 dp beyond the
                // wall, and the length grows by a card height, so the final segment carries the
                // card out of view. Otherwise pad is 0 and the point sits exactly on the inset
                // wall.
                pad = last_bounce ? cardWidth * 0.5f + 80 * density : 0;
                x = canvasWidth - (cardWidth * 0.5f) + pad;
                if (last_bounce) {
                    wall_dist += cardHeight;      // go past edge of card.
                }
                y -= wall_dist * Math.sin(angle);
                // A vertical wall mirrors the direction about the vertical: π - a.
                angle = (float) Math.PI - angle;
                distance = wall_dist;
            } else {  // top wall
                pad = last_bounce ? cardHeight * 0.5f + 80 * density : 0;
                if (last_bounce) {
                    distance += cardHeight;       // go past edge of card.
                }
                x += distance * Math.cos(angle);
                y = (cardHeight * 0.5f) - pad;
                // The top mirrors the direction about the horizontal: 2π - a turns right-up into
                // right-down.
                angle = (float) (Math.PI * 2 - angle);
            }
        } else if (angle < Math.PI) {  // left-up
            // Reference angle measured from the leftward direction, which is why x is reduced
            // below.
            angle = (float) Math.PI - angle;
            distance = (float) ((y - (cardHeight * 0.5)) / Math.sin(angle));          // distance to top.
            float wall_dist = (float) ((x - (cardWidth * 0.5)) / Math.cos(angle));  // distance to left.
            if (wall_dist < distance) { // left wall.
                pad = last_bounce ? cardWidth * 0.5f + 80 * density : 0;
                x = (cardWidth * 0.5f) - pad;
                if (last_bounce) {
                    wall_dist += cardHeight;      // go past edge of card.
                }
                y -= wall_dist * Math.sin(angle);
                // After a left-wall hit, the reference angle as it stands already points right-up,
                // the mirrored direction.
                distance = wall_dist;
            } else {  // top wall
                pad = last_bounce ? cardHeight * 0.5f + 80 * density : 0;
                if (last_bounce) {
                    distance += cardHeight;            // go past edge of card.
                }
                x -= distance * Math.cos(angle);
                y = (cardHeight * 0.5f) - pad;
                // From left-up, hitting the top gives π + reference, which is left-down.
                angle += (float) Math.PI;  // must offset by 180 degrees.
            }
        } else if (angle < Math.PI * 1.5) {  // left-down.
            // Example: for angle π + 0.1 from (540, 115) on a 1080 × 1920 canvas with 150 × 210
            // cards, the floor is (1920 - 115 - 105) / sin 0.1 ≈ 17030 px away, but the left wall
            // only (540 - 75) / cos 0.1 ≈ 467 px. The card therefore stops at (75, about 162) and
            // leaves at 2π - 0.1, heading right and down.
            angle -= (float) Math.PI;
            distance = (float) ((canvasHeight - y - (cardHeight * 0.5)) / Math.sin(angle));  // distance to bottom.
            float wall_dist = (float) ((x - (cardWidth * 0.5)) / Math.cos(angle));           // distance to left.
            if (wall_dist < distance) { // left wall.
                pad = last_bounce ? cardWidth * 0.5f + 80 * density : 0;
                x = (cardWidth * 0.5f) - pad;
                if (last_bounce) {
                    wall_dist += cardHeight;           // go past edge of card.
                }
                y += wall_dist * Math.sin(angle);
                angle = (float) (Math.PI * 2 - angle);
                distance = wall_dist;
            } else {  // bottom wall
                pad = last_bounce ? cardHeight * 0.5f + 80 * density : 0;
                if (last_bounce) {
                    distance += cardHeight;            // go past edge of card.
                }
                x -= distance * Math.cos(angle);
                y = canvasHeight - (cardHeight * 0.5f) + pad;
                // From left-down, hitting the bottom gives π - reference, which is left-up.
                angle = (float) (Math.PI - angle);
            }
        } else {  // right-down
            angle = (float) (Math.PI * 2 - angle);
            distance = (float) ((canvasHeight - y - (cardHeight * 0.5f)) / Math.sin(angle));  // distance to bottom.
            float wall_dist = (float) ((canvasWidth - x - (cardWidth * 0.5f)) / Math.cos(angle));  // distance to right.
            if (wall_dist < distance) { // right wall.
                pad = last_bounce ? cardWidth * 0.5f + 80 * density : 0;
                x = canvasWidth - (cardWidth * 0.5f) + pad;
                if (last_bounce) {
                    wall_dist += cardHeight;           // go past edge of card.
                }
                y += wall_dist * Math.sin(angle);
                // From right-down, hitting the right wall gives π + reference, which is left-down.
                angle += (float) Math.PI;
                distance = wall_dist;
            } else {  // bottom wall
                pad = last_bounce ? cardHeight * 0.5f + 80 * density : 0;
                if (last_bounce) {
                    distance += cardHeight;            // go past edge of card.
                }
                // Hitting the bottom from right-down, the reference angle itself is the right-up
                // mirror, so the angle keeps that value.
                x += distance * Math.cos(angle);
                y = canvasHeight - (cardHeight * 0.5f) + pad;
            }
        }

        // One entry per call in each list, which the caller reads by bounce number. On the last
        // bounce, the distance includes the extra card height.
        in_out_distances.add(distance);
        Xs.add(x);
        Ys.add(y);

        return angle;
    }
}

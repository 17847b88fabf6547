/*
 * Holds the simulator's chosen card, its mean rollout score and the highest mean.
 */
package com.brinotro.heartscardclassic;

public class OptimalPlayResult {
    public Card optimalCard;
    public float optimalScore;
    public float worstScore;
}

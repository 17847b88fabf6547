package com.brinotro.heartscardclassic;

import android.util.Log;

public class GameSimulator {
    /**
     * Reused across calls. It is reset at the start of each call, then trimmed to the cards this
     * player cannot see.
     */
    private static CardDeck deck;
    static public OptimalPlayResult FindOptimalPlayForCurrentPlayer(Game game, boolean useTestBudgets) {

        // Total rollouts across all legal cards. The per-card count below is cut down to stay
        // within this.
        final int LIVE_MAX_SIM_COUNT = 1200;
        final int TEST_MAX_SIM_COUNT = 4000;
        final int LIVE_MAX_ROLLOUTS = 400;
        final int TEST_MAX_ROLLOUTS = 1000;
        int MAX_SIM_COUNT = LIVE_MAX_SIM_COUNT;
        int MAX_ROLLOUTS = LIVE_MAX_ROLLOUTS;
        // A true flag selects the larger test budgets: 4000 total and 1000 per card.
        if(useTestBudgets)
        {
            MAX_SIM_COUNT = TEST_MAX_SIM_COUNT;
            MAX_ROLLOUTS = TEST_MAX_ROLLOUTS;
        }

        int i, j, k;

        // Clone players use Standard skill. A Pro player would call back into this simulator from
        // every simulated play.
        Game clonedGame = new Game(Skill.Standard, game.losingScore, game.queenOfSpadesBreaksHearts, true);
        // turnIndex can run past 3, so it is reduced mod 4 to a seat.
        Player trueCurrentPlayer = game.players.get(game.turnIndex % 4);

        Player clonedPlayer = clonedGame.players.get(game.turnIndex % 4);
        if(GameSimulator.deck == null)
        {
            GameSimulator.deck = new CardDeck();
        }
        else
        {
            GameSimulator.deck.Reset();
        }

        //Remove cards that have already been played this round from the deck
        Card tmpCard;
        for (i = 0; i < game.cardsPlayedThisRound.size(); i++) {
            tmpCard = game.cardsPlayedThisRound.get(i);
            GameSimulator.deck.RemoveCardID(tmpCard.CardID);
        }

        //Remove cards that the current player has
        for (i = 0; i < trueCurrentPlayer.cards.size(); i++) {
            tmpCard = trueCurrentPlayer.cards.get(i);
            GameSimulator.deck.RemoveCardID(tmpCard.CardID);
        }
        // The deck now holds only unseen cards. Restore returns it here before each rollout, so
        // every rollout deals from the same pool.
        GameSimulator.deck.Bookmark();

        Card[] legalCards = new Card[13];

        //Total score of each legal card over all rollouts
        int[] score;
        game.GetLegalCardsForCurrentPlayerTurn(legalCards);
        int currLegalCardCount = 0;
        // The legal-card buffer is null-padded. The count is the index of the last non-null entry
        // plus one.
        for (i = legalCards.length - 1; i >= 0; i--) {
            if (legalCards[i] != null) {
                currLegalCardCount = i + 1;
                break;
            }
        }

        score = new int[currLegalCardCount];

        for (i = 0; i < currLegalCardCount; i++) {
            score[i] = 0;
        }

        // Example: 5 legal cards * 400 = 2000 > 1200, so each card gets floor(1200 / 5) = 240
        // rollouts.
        if (currLegalCardCount * MAX_ROLLOUTS > MAX_SIM_COUNT)
        {
            MAX_ROLLOUTS = (int)Math.floor(MAX_SIM_COUNT / (float)currLegalCardCount);
        }
        Card[] sortBuffer = new Card[13]; //13 is max size needed
        TrickResult tmpResult = new TrickResult();

        //Go through every legal card to play
        for (i = 0; i < currLegalCardCount; i++) {
            //Rollout simulation for this card
            for (k = 0; k < MAX_ROLLOUTS; k++)
            {
                //Copy state from the game that we are advising a player in, into the cloned Game
                for (j = 0; j < 4; j++) {
                    //Copy data from game's player into the clonedPlayer
                    Player aPlayer = game.players.get(j);
                    Player cloneToPlayer = clonedGame.players.get(j);
                    // Reset every rollout, because the clone's state is reused rather than
                    // rebuilt.
                    cloneToPlayer.skill = Skill.Standard;
                    cloneToPlayer.currentRoundPoints = aPlayer.currentRoundPoints;
                    cloneToPlayer.cards.clear();
                    System.arraycopy(aPlayer.isShownVoidInSuit, 0, cloneToPlayer.isShownVoidInSuit, 0, 4);
                }
                // The previous rollout ends on a cleared trick, so this adds the real table cards
                // to an empty list.
                clonedGame.trickCards.addAll(game.trickCards);
                clonedGame.roundNumber = game.roundNumber;
                clonedGame.leadIndex = game.leadIndex;
                clonedGame.turnIndex = game.turnIndex;
                clonedGame.isHeartsBroken = game.isHeartsBroken;
                clonedGame.cardsPlayedThisRound.clear();
                //Return the deck to its bookmarked state
                deck.Restore();

                // Only the advised player's real hand is known. Every other hand is dealt at
                // random below.
                clonedPlayer.cards.addAll(trueCurrentPlayer.cards);

                //Penalize leading the queen of spades
                if (clonedGame.trickCards.size() == 0) {
                    tmpCard = legalCards[i];
                    if (tmpCard.suit == Suit.Spade && tmpCard.Number == 12)
                    {
                        score[i] += 3;
                    }
                }
                //Play the card
                clonedGame.PlayCard(legalCards[i]);


                //Add random cards to each player (That are not the currentPlayer!
                for (j = 0; j < 4; j++) {
                    Player aPlayer = clonedGame.players.get(j);
                    Player realPlayer = game.players.get(j);
                    if (aPlayer != clonedPlayer) //Don't modify the currentPlayer (That would "cheat")
                    {
                        // Each opponent is filled until they hold as many cards as their real
                        // counterpart.
                        while (aPlayer.cards.size() != realPlayer.cards.size()) {
                            aPlayer.cards.add(deck.DrawCard());
                        }
                    }
                }

                //Shuffle cards until players don't have a card that they called "void" on
                //Look through cards of each player (except currentPlayer)
                for (j = 0; j < 4; j++) {
                    Player aPlayer = clonedGame.players.get(j);
                    if (aPlayer != clonedPlayer) {
                        //Look through each card
                        for (int m = 0; m < aPlayer.cards.size(); m++) {
                            Card card = aPlayer.cards.get(m);
                            //If current player is void in the suit of this card, then swap this card
                            if (aPlayer.isShownVoidInSuit[card.suit.IntValue()] == true) {
                                boolean swapOccurred = false;
                                for (int n = 1; n < 4; n++) {
                                    Player swapWithPlayer = clonedGame.players.get((j + n) % 4);
                                    //Don't try to swap with currentPlayer's cards!
                                    if (swapWithPlayer != clonedPlayer) {
                                        //Look for a card the swapWithPlayer is not void in
                                        if (swapWithPlayer.isShownVoidInSuit[card.suit.IntValue()] == false) {
                                            //For every card in the swapWithPlayer, check if the current player is NOT void in that same suit
                                            for (int p = 0; p < swapWithPlayer.cards.size(); p++) {
                                                Card swapCard = swapWithPlayer.cards.get(p);
                                                if (aPlayer.isShownVoidInSuit[swapCard.suit.IntValue()] == false)
                                                {
                                                    //Swap card(in aPlayer) with swapCard(in swapWithPlayer)
                                                    aPlayer.cards.remove(card);
                                                    aPlayer.cards.add(swapCard);
                                                    swapWithPlayer.cards.remove(swapCard);
                                                    swapWithPlayer.cards.add(card);
                                                    swapOccurred = true;
                                                    //The next card has moved into index m, so check it too
                                                    m--;
                                                    break;
                                                }
                                            }
                                        }
                                        if (swapOccurred) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }


                // Forces at least one complete trick, the one holding the candidate, even when the
                // candidate was the player's last card.
                boolean firstTrick = true;
                //Need to play out game!
                while ((firstTrick==true) || (clonedPlayer.cards.size() > 0)) {
                    //Let each player in turn play until the trick is complete
                    while (clonedGame.trickCards.size() < 4) {
                        Player p = clonedGame.players.get(clonedGame.turnIndex % 4);
                        Card playedCard = p.FindBestPlayingCard(clonedGame, sortBuffer);
                        clonedGame.PlayCard(playedCard);
                    }

                    //Score the trick
                    clonedGame.GetTrickResult(tmpResult);
                    // The trick taker leads the next trick.
                    tmpResult.trickTaker.currentRoundPoints += tmpResult.points;
                    clonedGame.leadIndex = tmpResult.trickTaker.position.IntValue();
                    clonedGame.turnIndex = clonedGame.leadIndex;
                    clonedGame.trickCards.clear();
                    //Penalize taking the queen of spades on the first trick
                    if (firstTrick && tmpResult.trickTaker.position == clonedPlayer.position)
                    {
                        // 13 or more points in the candidate's trick adds a further 13 on top of
                        // the points already counted.
                        if(tmpResult.points >= 13)
                        {
                            score[i] += 13;
                        }
                    }
                    firstTrick = false;
                }

                //Add current round score to the card's score
                if (clonedPlayer.currentRoundPoints == 26) {
                    clonedPlayer.currentRoundPoints = 0;
                }
                else //clonedPlayer did not take all the points in this hand
                {
                    //Add points if someone else got all 26 points
                    for (j = 0; j < 4; j++) {
                        Player aPlayer = clonedGame.players.get(j);
                        if (aPlayer != clonedPlayer) {
                            if (aPlayer.currentRoundPoints == 26) {
                                clonedPlayer.currentRoundPoints = 26;
                            }
                        }
                    }
                }
                // Lower totals are better. Totals include the 3 and 13 penalties, so they are not
                // pure round points.
                score[i] += clonedPlayer.currentRoundPoints;
            }
        }

        //Find the best average score for a card
        int bestScore = Integer.MAX_VALUE;
        float meanScore;
        int bestIndex = 0;
        float bestAvg = 0;
        float worstAvg = -1;
        Log.d("Hearts","Mean round scores:");
        for (i = 0; i < currLegalCardCount; i++) {
            // Example: a total of 480 over 240 rollouts gives a mean of 2.0.
            meanScore = score[i] / (float)MAX_ROLLOUTS;
            Log.d("Hearts","Mean: "+meanScore);
            // Strict less-than, so on ties the earliest legal card wins.
            if (score[i] < bestScore) {
                bestScore = score[i];
                bestAvg = meanScore;
                bestIndex = i;
            }
            // worstAvg ends as the highest mean of any legal card.
            if(worstAvg < meanScore)
            {
                worstAvg = meanScore;
            }
        }
        OptimalPlayResult result = new OptimalPlayResult();
        result.optimalCard = legalCards[bestIndex];
        result.optimalScore = bestAvg;
        result.worstScore = worstAvg;
        return result;
    }
}

package com.brinotro.heartscardclassic;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class Player {

    /**
     * Ascending by Value, with nulls last, so a null-padded buffer keeps its real cards at the
     * front.
     */
    private static Comparator<Card> SameSuitComparator = new Comparator<Card>() {
        public int compare(Card c1, Card c2) {
            if ((c1 == null) && (c2 == null)) {
                return 0;
            }
            else if (c1 == null) {
                return 1;
            }
            else if (c2 == null) {
                return -1;
            }
            else {
                int v1 = c1.Value;
                int v2 = c2.Value;
                return v1 - v2;
            }
        }
    };

    /**
     * Order: queen of spades first, then higher Value. On equal Values of 12 or more, the spade
     * goes first. Other ties put the higher suit IntValue first. Nulls go last.
     */
    private static Comparator<Card> HighestComparator = new Comparator<Card>() {
        public int compare(Card c1, Card c2) {
            if ((c1 == null) && (c2 == null)) {
                return 0;
            }
            else if (c1 == null) {
                return 1;
            }
            else if (c2 == null) {
                return -1;
            }
            else {
                //Favor queen of spades
                if ((c1.suit == Suit.Spade) && (c1.Value == 12)) {
                    return -1;
                }
                else if ((c2.suit == Suit.Spade) && (c2.Value == 12)) {
                    return 1;
                }

                int v1, v2;
                if (c1.Value != c2.Value) {
                    v1 = c2.Value;
                    v2 = c1.Value;
                }
                else {
                    //If one of the cards is a spade, then that one should go sooner in the list
                    if (c1.Value >= 12) {
                        if (c1.suit == Suit.Spade) {
                            return -1;
                        }
                        else if (c2.suit == Suit.Spade) {
                            return 1;
                        }
                        //Neither card is a spade, so order by suit
                        v1 = c2.suit.IntValue();
                        v2 = c1.suit.IntValue();
                    }
                    else {
                        v1 = c2.suit.IntValue();
                        v2 = c1.suit.IntValue();
                    }
                }
                return v1 - v2;
            }
        }
    };




    public String name;
    public ArrayList<Card> cards = new ArrayList<Card>(13);
    public ArrayList<Card> passingCards = new ArrayList<Card>(3);
    public ArrayList<Card> receivedCards = new ArrayList<Card>(3);
    public int currentRoundPoints;
    public int gameScore;
    public boolean[] isShownVoidInSuit = new boolean[4];
    public boolean isHuman;
    public Skill skill;
    public PlayerPosition position;

    public Player(String aName, boolean aIsHuman, Skill aSkill, PlayerPosition aPosition) {
        name = aName;
        isHuman = aIsHuman;
        skill = aSkill;
        position = aPosition;
        currentRoundPoints = 0;
        gameScore = 0;
    }

    /**
     * Clearing comes first, so a human starts with an empty pass and the computer's pick does not
     * include last round's cards.
     */
    public void ChoosePassingCards(final MainActivity parentActivity) {
        //Clear last pass
        passingCards.clear();

        //Let user choose what to pass side
        if (isHuman) {
            return;
        }

        //Pass some cards
        ArrayList<Card> bestCards = FindBestPassingCards();
        // Chosen cards leave the hand before the activity is told the pass is ready.
        passingCards.addAll(bestCards);

        //Remove the cards to pass
        cards.removeAll(bestCards);
        parentActivity.OnPlayerFinishedChoosingPassCards();
    }

    public ArrayList<Card> FindBestPassingCards() {
        ArrayList<Card> sortedList = new ArrayList<Card>(13);

        int i;
        switch (skill) {
            case Easy:
                // Takes the first three cards in hand order. This needs at least three cards in
                // the hand.
                for (i = 0; i < 3; i++) {
                    sortedList.add(cards.get(i));
                }
                return sortedList;
            case Standard:
            case Pro:
                // Sorted highest first. On equal Values of 12 or more, spades lead. Otherwise the
                // higher suit goes first. Only the first three are kept.
                sortedList.addAll(cards);
                sortedList.addAll(passingCards);
                Comparator<Card> comparator = new Comparator<Card>() {
                    public int compare(Card c1, Card c2) {
                        int v1, v2;
                        if (c1.Value != c2.Value) {
                            v1 = c2.Value;
                            v2 = c1.Value;
                        } else {
                            //If one of the cards is a spade, then that one should go sooner in the list
                            if (c1.Value >= 12) {
                                if (c1.suit == Suit.Spade) {
                                    return -1;
                                } else if (c2.suit == Suit.Spade) {
                                    return 1;
                                }
                                //Neither card is a spade, so order by suit
                                v1 = c2.suit.IntValue();
                                v2 = c1.suit.IntValue();
                            } else {
                                v1 = c2.suit.IntValue();
                                v2 = c1.suit.IntValue();
                            }
                        }
                        return v1 - v2;
                    }
                };
                Collections.sort(sortedList, comparator);
                while (sortedList.size() > 3) {
                    sortedList.remove(sortedList.size() - 1);
                }
                return sortedList;
        }
        //Didn't find which cards to pass, so return an empty list
        return sortedList;
    }

    public void ChoosePlayCard(final Game aGame, final MainActivity parentActivity) {
        if (isHuman) {
            parentActivity.PromptPlayerToPlayCard();//If this is a human player, wait for them to tap a card first
        }
        else { //If it's not a human player, then choose a card immediately
            // Computer play, possibly a Pro simulation, runs off the main thread. The result is
            // posted back to the main looper for the activity callback.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // A fresh 13-slot buffer, since the chosen routine fills and sorts it in
                    // place.
                    final Card chosenCard = FindBestPlayingCard(aGame, new Card[13]);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            parentActivity.OnPlayerChosePlayCard(chosenCard);
                        }
                    });
                }
            });
        }
    }

    public Card FindBestPlayingCard(Game game, Card[] sortBuffer) {
        Card chosenCard;
        int i;

        //Is this the first trick
        if ((cards.size() == 13) && (game.trickCards.size() == 0)) {
            //2 of clubs always is first play
            Card tmpCard;
            for (i = 0; i < cards.size(); i++) {
                tmpCard = cards.get(i);
                if (tmpCard.CardID.equals("2C")) {
                    return tmpCard;
                }
            }
        }
        else {
            switch (skill) {
                case Easy:
                    //Just play first card that is legal
                    game.GetLegalCardsForCurrentPlayerTurn(sortBuffer);
                    return sortBuffer[0];
                case Standard:
                    game.GetLegalCardsForCurrentPlayerTurn(sortBuffer);

                    //If leading, then play the lowest card
                    if (game.trickCards.size() == 0) {
                        // Scans until the first null. Ties keep the earlier card.
                        Card lowestChoice = sortBuffer[0];
                        for (i = 1; (i < sortBuffer.length) && (sortBuffer[i] != null); i++) {
                            if (sortBuffer[i].Value < lowestChoice.Value) {
                                lowestChoice = sortBuffer[i];
                            }
                        }
                        return lowestChoice;
                    }
                    Card highestSameSuitBeforeMe = game.trickCards.get(0);
                    //If the current player has the same suit, then sort cards from lowest to highest, using same suit only
                    if (sortBuffer[0].suit == highestSameSuitBeforeMe.suit) {
                        Arrays.sort(sortBuffer, SameSuitComparator);
                        //Find highest card of the lead suit on the table
                        for (i = 1; i < game.trickCards.size(); i++) {
                            Card someCard = game.trickCards.get(i);
                            if ((someCard.suit == highestSameSuitBeforeMe.suit) && (someCard.Value > highestSameSuitBeforeMe.Value)) {
                                highestSameSuitBeforeMe = someCard;
                            }
                        }

                        //Other players still play after this one
                        if (game.trickCards.size() < 3) {
                            chosenCard = sortBuffer[0];//These are sorted from low to high
                            //Every card would beat the table, so play the lowest
                            if (chosenCard.Value > highestSameSuitBeforeMe.Value) {
                                return chosenCard;
                            }
                            //Play the highest card that is still lower than the highest on the table
                            for (i = 1; (i < sortBuffer.length) && (sortBuffer[i] != null); i++) {
                                if (sortBuffer[i].Value < highestSameSuitBeforeMe.Value) {
                                    chosenCard = sortBuffer[i];
                                }
                            }
                            return chosenCard;
                        }

                        //This player plays last in the trick
                        int points = 0;
                        // Hearts count 1 and the queen of spades 13. Example: two hearts plus the
                        // queen give 15.
                        for (i = 0; i < game.trickCards.size(); i++) {
                            Card c = game.trickCards.get(i);
                            if (c.suit == Suit.Heart) {
                                points++;
                            }
                            else if ((c.suit == Suit.Spade) && (c.Value == 12)) {
                                points += 13;
                            }
                        }

                        int legalCardCount = 0;
                        for (i = (sortBuffer.length - 1); i >= 0; i--) {
                            if (sortBuffer[i] != null) {
                                legalCardCount = i + 1;
                                break;
                            }
                        }

                        //No points on the table, so play the highest card that is not the queen of spades
                        if (points == 0) {
                            Card highestCard = sortBuffer[legalCardCount - 1];
                            if ((highestCard.suit == Suit.Spade) && (highestCard.Value == 12) && (legalCardCount > 1)) {
                                highestCard = sortBuffer[legalCardCount - 2];
                            }
                            return highestCard;
                        }

                        //Points can be taken
                        chosenCard = sortBuffer[0];//These are sorted from low to high
                        // Even the lowest card wins the trick, so shed the highest non-queen card
                        // instead.
                        if (chosenCard.Value > highestSameSuitBeforeMe.Value) {
                            Card highestCard = sortBuffer[legalCardCount - 1];
                            if ((highestCard.suit == Suit.Spade) && (highestCard.Value == 12) && (legalCardCount > 1)) {
                                highestCard = sortBuffer[legalCardCount - 2];
                            }
                            return highestCard;
                        }
                        //Play the highest card that is still lower than the highest on the table
                        for (i = 1; i < legalCardCount; i++) {
                            if (sortBuffer[i].Value < highestSameSuitBeforeMe.Value) {
                                chosenCard = sortBuffer[i];
                            }
                        }
                        return chosenCard;
                    }

                    //Sort by: Must Play, Other Value, Null
                    Arrays.sort(sortBuffer, HighestComparator);
                    return sortBuffer[0];
                case Pro: //Do a Monte Carlo Rollout Simulation
                    OptimalPlayResult result = GameSimulator.FindOptimalPlayForCurrentPlayer(game, false);
                    return result.optimalCard;
            }
        }
        Log.e("Hearts","Exception! Computer player did not find a best card to play");
        return cards.get(0);
    }

}

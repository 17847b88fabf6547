/*
 * Holds the whole state of a four-player Hearts game: the players (index 0 the human at South,
 * then West, North, East), the deck, the current trick, cards played this round, the hearts-broken
 * flag and per-round scores. A game is built new or rebuilt from a save string that SaveGame
 * writes to the settings database under "currentgame". Play goes DealCardsForRound, then each turn
 * GetLegalCardsForCurrentPlayerTurn and PlayCard, with GetTrickResult after the trick fills. None
 * of these methods clears trickCards or changes leadIndex; that is left to the calling code.
 */
package com.brinotro.heartscardclassic;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

public class Game {
    public Skill skill;
    public int losingScore;
    public boolean queenOfSpadesBreaksHearts;
    public CardDeck cardDeck;

    public ArrayList<Card> cardsPlayedThisRound;
    public ArrayList<int[]> roundScores;

    public int roundNumber;
    public Stage stage;
    public int leadIndex;
    public int turnIndex;
    public boolean isHeartsBroken;
    public ArrayList<Player> players;
    public ArrayList<Card> trickCards;

    /**
     * With skipInitialDeck set, cardDeck stays null, so DealCardsForRound cannot run until a deck
     * is assigned.
     */
    public Game(Skill gameSkill, int progressToScore, boolean theQueenOfSpadesBreaksHeartsOption, boolean skipInitialDeck) {
        // Prepare initial game state.
        skill = gameSkill;
        losingScore = progressToScore;
        queenOfSpadesBreaksHearts = theQueenOfSpadesBreaksHeartsOption;
        if (!skipInitialDeck) {
            cardDeck = new CardDeck();
        }
        cardsPlayedThisRound = new ArrayList<Card>(52);
        trickCards = new ArrayList<Card>(4);
        roundNumber = 0;
        stage = Stage.None;
        roundScores = new ArrayList<int[]>();

        // Initialize the players.
        players = new ArrayList<Player>(4);
        players.add(new Player("You", true, Skill.Pro, PlayerPosition.South));
        // The default branch covers every skill other than Standard and Easy; list order fixes
        // each player's index, which turnIndex and leadIndex use.
        switch (skill) {
            // The computer opponents' names depend on the skill level.
            default:
                players.add(new Player("Charlotte", false, skill, PlayerPosition.West));
                players.add(new Player("Dixon", false, skill, PlayerPosition.North));
                players.add(new Player("Isabella", false, skill, PlayerPosition.East));
                break;
            case Standard:
                players.add(new Player("Catalina", false, skill, PlayerPosition.West));
                players.add(new Player("Amelia", false, skill, PlayerPosition.North));
                players.add(new Player("Seward", false, skill, PlayerPosition.East));
                break;
            case Easy:
                players.add(new Player("Conrad", false, skill, PlayerPosition.West));
                players.add(new Player("Louisa", false, skill, PlayerPosition.North));
                players.add(new Player("Davina", false, skill, PlayerPosition.East));
                break;
        }
    }

    public Game(String savedGameString) {
        // Split the save string into lines, each devoted to a particular part of the data.
        String[] lines = savedGameString.split("\n");
        // Read the first line, which contains basic game metadata. Items are separated by commas.
        String[] components = lines[0].split(",");
        skill = Skill.Initialize(components[0]);
        losingScore = Integer.parseInt(components[1]);
        stage = Stage.Initialize(components[2]);
        roundNumber = Integer.parseInt(components[3]);
        leadIndex = Integer.parseInt(components[4]);
        turnIndex = Integer.parseInt(components[5]);
        isHeartsBroken = (Integer.parseInt(components[6]) == 1);

        // A first line with only seven fields loads the queen-of-spades option as off.
        if (components.length > 7) {
            queenOfSpadesBreaksHearts = (Integer.parseInt(components[7]) == 1);
        } else {
            queenOfSpadesBreaksHearts = false;
        }

        cardDeck = new CardDeck();
        cardsPlayedThisRound = new ArrayList<Card>(52);
        if (lines[1].length() > 0) {
            for (String substring : lines[1].split("_")) {
                if (substring.length() > 0) {
                    Card playedCard = cardDeck.CardFromCardID(substring);
                    cardsPlayedThisRound.add(playedCard);
                }
            }
        }

        trickCards = new ArrayList<Card>(4);
        if (lines[2].length() > 0) {
            for (String substring : lines[2].split("_")) {
                if (substring.length() > 0) {
                    Card trickCard = cardDeck.CardFromCardID(substring);
                    trickCards.add(trickCard);
                }
            }
        }

        players = new ArrayList<Player>(4);
        for (int playerIndex = 0; playerIndex < 4; playerIndex++) {
            String[] playerProperties = lines[3 + playerIndex].split(",");
            String playerName = playerProperties[0];
            boolean isHuman = (Integer.parseInt(playerProperties[1]) == 1);
            Skill playerSkill = Skill.Initialize(playerProperties[2]);
            PlayerPosition position = PlayerPosition.Initialize(Integer.parseInt(playerProperties[3]));
            Player player = new Player(playerName, isHuman, playerSkill, position);
            player.currentRoundPoints = Integer.parseInt(playerProperties[4]);
            player.gameScore = Integer.parseInt(playerProperties[5]);
            // An empty hand field splits into one empty string, which the length check skips.
            for (String substring : playerProperties[6].split("_")) {
                if (substring.length() > 0) {
                    Card card = cardDeck.CardFromCardID(substring);
                    player.cards.add(card);
                }
            }
            String[] shownVoidString = playerProperties[7].split("_");
            for (int i = 0; i < 4; i++) {
                boolean isKnownVoid = (Integer.parseInt(shownVoidString[i]) == 1);
                player.isShownVoidInSuit[i] = isKnownVoid;
            }
            players.add(player);
        }
        roundScores = new ArrayList<int[]>();
        // With no round scores the save ends in two newlines; split drops trailing empty strings,
        // leaving only 7 lines, hence the length check.
        if (lines.length > 7) {
            String roundScoresString = lines[7];
            if (roundScoresString.length() > 0) {
                String[] roundScoresComponents = roundScoresString.split(",");
                for (String roundScoresRoundString : roundScoresComponents) {
                    // Example: "0_5_8_13_" splits into four values because the trailing empty
                    // piece is dropped; an entry without exactly four values is skipped.
                    String[] roundScoresRoundComponents = roundScoresRoundString.split("_");
                    if (roundScoresRoundComponents.length == 4) {
                        int[] roundScores = new int[4];
                        for (int i = 0; i < 4; i++) {
                            roundScores[i] = Integer.parseInt(roundScoresRoundComponents[i]);
                        }
                        this.roundScores.add(roundScores);
                    }
                }
            }
        }
    }

    public void SaveGame(Context context) {
        StringBuilder saveBuilder = new StringBuilder();
        saveBuilder.append(skill.toString());
        saveBuilder.append(",");
        saveBuilder.append(losingScore);
        saveBuilder.append(",");
        saveBuilder.append(stage.toString());
        saveBuilder.append(",");
        saveBuilder.append(roundNumber);
        saveBuilder.append(",");
        saveBuilder.append(leadIndex);
        saveBuilder.append(",");
        saveBuilder.append(turnIndex);
        saveBuilder.append(",");
        saveBuilder.append(isHeartsBroken ? 1 : 0);
        saveBuilder.append(",");
        saveBuilder.append(queenOfSpadesBreaksHearts ? 1 : 0);
        saveBuilder.append("\n");
        for (Card card : cardsPlayedThisRound) {
            saveBuilder.append(card.CardID);
            saveBuilder.append("_");
        }
        saveBuilder.append("\n");
        for (Card card : trickCards) {
            saveBuilder.append(card.CardID);
            saveBuilder.append("_");
        }
        saveBuilder.append("\n");
        for (Player player : players) {
            saveBuilder.append(player.name);
            saveBuilder.append(",");
            saveBuilder.append(player.isHuman ? 1 : 0);
            saveBuilder.append(",");
            saveBuilder.append(player.skill.toString());
            saveBuilder.append(",");
            saveBuilder.append(player.position.IntValue());
            saveBuilder.append(",");
            saveBuilder.append(player.currentRoundPoints);
            saveBuilder.append(",");
            saveBuilder.append(player.gameScore);
            saveBuilder.append(",");
            for (Card card : player.cards) {
                saveBuilder.append(card.CardID);
                saveBuilder.append("_");
            }
            // Passing cards are written into the same field as the hand, so loading this save puts
            // them back in the hand.
            for (Card card : player.passingCards) {
                saveBuilder.append(card.CardID);
                saveBuilder.append("_");
            }
            saveBuilder.append(",");
            for (int i = 0; i < player.isShownVoidInSuit.length; i++) {
                boolean isKnownVoid = player.isShownVoidInSuit[i];
                saveBuilder.append(isKnownVoid ? 1 : 0);
                saveBuilder.append("_");
            }
            saveBuilder.append("\n");
        }
        for (int[] roundScoresSegment : roundScores) {
            for (int roundScore : roundScoresSegment) {
                saveBuilder.append(roundScore);
                saveBuilder.append("_");
            }
            saveBuilder.append(",");
        }
        saveBuilder.append("\n");

        SettingsDatabase settings = new SettingsDatabase(context);
        settings.open();
        settings.putSetting("currentgame", saveBuilder.toString());
        settings.close();
    }

    /**
     * Only adds cards, so each hand should be empty first. Cards go round-robin: 0, 1, 2, 3, then
     * repeat, 13 times, for 13 cards each.
     */
    public void DealCardsForRound() {
        isHeartsBroken = false;
        cardsPlayedThisRound.clear();
        cardDeck.Reset();
        for (int i = 0; i < 13; i++) {
            Card humanPlayerCard = cardDeck.DrawCard();
            players.get(0).cards.add(humanPlayerCard);

            Card westPlayerCard = cardDeck.DrawCard();
            players.get(1).cards.add(westPlayerCard);

            Card northPlayerCard = cardDeck.DrawCard();
            players.get(2).cards.add(northPlayerCard);

            Card eastPlayerCard = cardDeck.DrawCard();
            players.get(3).cards.add(eastPlayerCard);
        }
        SortHumanPlayerCards();
    }

    /**
     * Sorts the human hand by suit, then Value.
     */
    public void SortHumanPlayerCards() {
        // Sorts players.get(0), so the human must be at index 0.
        Collections.sort(players.get(0).cards, (c1, c2) -> {
            if (c1.suit != c2.suit) {
                return c1.suit.IntValue() - c2.suit.IntValue();
            }
            return c1.Value - c2.Value;
        });
    }

    /**
     * Fills legalCards from index 0 and leaves the rest null, so the array must hold at least as
     * many slots as the hand has cards.
     */
    public void GetLegalCardsForCurrentPlayerTurn(Card[] legalCards) {
        // Clear out data in the array passed in.
        for (int i = 0; i < legalCards.length; i++) {
            legalCards[i] = null;
        }

        // Construct data from the current player's hand.
        Player currentPlayer = players.get(turnIndex % 4);
        // An empty trick with a full 13-card hand marks the round's opening lead; if that hand
        // lacks the 2 of clubs, the array is left all null.
        if (trickCards.size() == 0 && currentPlayer.cards.size() == 13) {
            // Start of round: only the 2 of clubs may lead.
            for (Card card : currentPlayer.cards) {
                if (card.CardID.equals("2C")) {
                    legalCards[0] = card;
                    return;
                }
            }
        } else {
            int legalCardsCount = 0;
            if (trickCards.size() == 0) {
                // First (start) of the trick.
                for (int cardIndex = 0; cardIndex < currentPlayer.cards.size(); cardIndex++) {
                    Card card = currentPlayer.cards.get(cardIndex);
                    if (!isHeartsBroken && card.suit == Suit.Heart) {
                        continue;
                    } else {
                        legalCards[legalCardsCount] = card;
                        legalCardsCount++;
                    }
                }
            } else {
                // First card of the trick establishes suit.
                Card leadCard = trickCards.get(0);
                for (int cardIndex = 0; cardIndex < currentPlayer.cards.size(); cardIndex++) {
                    Card card = currentPlayer.cards.get(cardIndex);
                    if (card.suit == leadCard.suit) {
                        legalCards[legalCardsCount] = card;
                        legalCardsCount++;
                    }
                }
            }

            // No card fits the usual rules, so card selection is free.
            if (legalCardsCount == 0) {
                for (int cardIndex = 0; cardIndex < currentPlayer.cards.size(); cardIndex++) {
                    Card card = currentPlayer.cards.get(cardIndex);
                    if (currentPlayer.cards.size() == 13 && (card.suit == Suit.Heart || card.CardID.equals("QS"))) {
                        continue;
                    } else {
                        legalCards[legalCardsCount] = card;
                        legalCardsCount++;
                    }
                }
            }
        }
    }

    /**
     * turnIndex only grows; the player is chosen by turnIndex mod 4, so 5 means West (index 1).
     */
    public void PlayCard(Card card) {
        // Update the hand to indicate we played the chosen card.
        Player currentPlayer = players.get(turnIndex % 4);

        if (card.suit == Suit.Heart) {
            isHeartsBroken = true;
        } else if (queenOfSpadesBreaksHearts && card.suit == Suit.Spade && card.Number == 12) {
            isHeartsBroken = true;
        }

        cardsPlayedThisRound.add(card);

        if (trickCards.size() != 0) {
            Card leadCard = trickCards.get(0);
            // Not following the lead suit marks the player as shown void in that suit, indexed by
            // the suit's IntValue.
            if (card.suit != leadCard.suit) {
                currentPlayer.isShownVoidInSuit[leadCard.suit.IntValue()] = true;
            }
        }

        currentPlayer.cards.remove(card);
        trickCards.add(card);
        turnIndex++;
    }

    /**
     * leadIndex must be 0 to 3 for the first lookup. Example: lead index 1 plays 10C, then KC, 5H,
     * QS. Points are 1 + 13 = 14 and the taker is player (1 + 1) mod 4 = 2 with KC, since only
     * cards of the lead suit can win.
     */
    public void GetTrickResult(TrickResult result) {
        result.highestCard = trickCards.get(0);
        result.trickTaker = players.get(leadIndex);

        // Compute the score for the trick.
        if (result.highestCard.CardID.equals("QS")) {
            result.points = 13;
        } else if (result.highestCard.suit == Suit.Heart) {
            result.points = 1;
        } else {
            result.points = 0;
        }
        for (int cardIndex = 1; cardIndex < trickCards.size(); cardIndex++) {
            Card card = trickCards.get(cardIndex);

            if (card.CardID.equals("QS")) {
                result.points += 13;
            } else if (card.suit == Suit.Heart) {
                result.points++;
            }

            if (card.suit == result.highestCard.suit && card.Value > result.highestCard.Value) {
                result.highestCard = card;
                result.trickTaker = players.get((leadIndex + cardIndex) % 4);
            }
        }
    }

    /**
     * The loop returns on the first player at or above losingScore, so the ranking below runs at
     * most once.
     */
    public Player TryToGetWinningPlayer() {
        for (Player player : players) {
            if (player.gameScore < losingScore) {
                continue;
            }

            // Pick the max scorer (lowest score) and use it to evaluate for winner status.
            ArrayList<Player> sortableCopyOfPlayers = new ArrayList<Player>(players);
            Collections.sort(sortableCopyOfPlayers, (player1, player2) -> player1.gameScore - player2.gameScore);

            Player currentMaxScorer = sortableCopyOfPlayers.get(0);
            Player runnerUpMax = sortableCopyOfPlayers.get(1);

            // Lowest score wins only if strictly below second place. Example: with losing score
            // 100, scores 40, 101, 60, 75 give the player with 40; with 40, 40, 101, 75 it returns
            // null and play goes on.
            return currentMaxScorer.gameScore < runnerUpMax.gameScore ? currentMaxScorer : null;
        }

        // No player has met or exceeded the max score.
        return null;
    }

    /**
     * Collections.sort is stable, so tied players keep list order; with the human at index 0 a tie
     * ranks the human first. Returns 0 if no player is human.
     */
    public int GetTheHumanPlayersPlace() {
        ArrayList<Player> allPlayers = new ArrayList<Player>(this.players);
        Collections.sort(allPlayers, (player1, player2) -> {
            return player1.gameScore - player2.gameScore;
        });
        for (int i = 0; i < 4; i++) {
            if (allPlayers.get(i).isHuman) {
                return i + 1;
            }
        }
        return 0;
    }
}

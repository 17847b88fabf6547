/*
 * Inflates one round's column of the expanded scoreboard, whose four rows ExpandView fills with
 * per-player points for that round.
 */
package com.brinotro.heartscardclassic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ScoreboardRoundColumn extends RelativeLayout
{
    public ScoreboardRoundColumn(Context context)
    {
        super(context);
        Initialize(context);
    }

    public ScoreboardRoundColumn(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        Initialize(context);
    }

    /**
     * ScoreBoard.ExpandView uses this constructor; it labels the column Round followed by the
     * one-based number passed in, e.g. Round 3 for the third entry in roundScores.
     */
    public ScoreboardRoundColumn(Context context, int roundNumber)
    {
        super(context);
        Initialize(context);

        TextView numberTV = findViewById(R.id.scoreboard_round_column_round_number);
        numberTV.setText(String.format("Round %d", roundNumber));
    }

    private void Initialize(Context context)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.scoreboard_round_column, this, true);
    }
}

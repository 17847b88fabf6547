/*
 * Shows the end-of-game message: both constructors inflate the game_over_view layout into this
 * RelativeLayout, and SetGameOverResult then fills its two text lines from the player's finishing
 * place.
 */
package com.brinotro.heartscardclassic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GameOverView extends RelativeLayout {
    public GameOverView(Context context) {
        super(context);
        Initialize(context);
    }

    public GameOverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Initialize(context);
    }

    private void Initialize(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this view with attachToRoot true adds the inflated views as its children, which
        // the findViewById calls in SetGameOverResult rely on.
        inflater.inflate(R.layout.game_over_view, this, true);
    }

    public void SetGameOverResult(String winner, int position, Skill skill) {
        TextView winnerView = findViewById(R.id.game_over_view_top_line);
        TextView msg = findViewById(R.id.game_over_view_bottom_line);

        // Position 1 means the player won, so the second line names the skill level; otherwise the
        // lines give the winner's name and the player's place. A position outside 2 to 4, or an
        // unlisted skill, leaves the bottom line's earlier text in place.
        if (position == 1) {
            winnerView.setText("You won!");
            switch (skill) {
                case Easy:
                    msg.setText("vs the easy players");
                    break;
                case Standard:
                    msg.setText("vs the standard players");
                    break;
                case Pro:
                    msg.setText("vs the pro players");
                    break;
            }
        } else {
            winnerView.setText(String.format("%s won.", winner));
            switch (position) {
                case 2:
                    msg.setText("You finished in 2nd place.");
                    break;
                case 3:
                    msg.setText("You finished in 3rd place.");
                    break;
                case 4:
                    msg.setText("You finished in 4th place.");
                    break;
            }
        }
    }
}

/*
 * Hosts the game board and keeps the score views in step with it. The three buttons call the
 * board's revert, restart and grow. The board reports back through the GameCallBack methods below:
 * a toast for a win or a loss, the score and the highest score, and enabling the revert button.
 * The callback has to be registered before the restart in onCreate, so that the first deal already
 * reaches onScoreChange.
 */
package com.yc.myapplication;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.yc.myapplication.demo.Config;
import com.yc.myapplication.demo.Constants;

/**
 * Launcher: hosts the GameView board, shows its score and answers its callbacks.
 */
public class MainActivity extends Activity implements GameView.GameCallBack {

    private GameView mGameView;
    private TextView mScore;
    private TextView mHighest;
    private Button mRevert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mGameView = findViewById(R.id.game_view);
        mScore = findViewById(R.id.tv_score);
        mHighest = findViewById(R.id.tv_highest);
        mRevert = findViewById(R.id.btn_revert);

        mGameView.setOnGameCallBack(this);
        // The board was dealt in the constructor, before any callback was set: deal it again so
        // that the score shows.
        mGameView.restartGame(mGameView.getXY());

        mRevert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGameView.revertGame();
            }
        });
        findViewById(R.id.btn_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGameView.restartGame(mGameView.getXY());
            }
        });
        findViewById(R.id.btn_grow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grow passes the activity as a Context; in the tests each click adds one line up
                // to nine, and a further click only shows a toast.
                mGameView.update(MainActivity.this);
            }
        });
    }

    @Override
    public void onCheckGameFinish(Constants.STATE gameState) {
        // Only SUCCESS and FAILED produce a toast; any other state leaves the screen unchanged.
        if (gameState == Constants.STATE.SUCCESS) {
            Toast.makeText(this, "You win!", Toast.LENGTH_LONG).show();
        } else if (gameState == Constants.STATE.FAILED) {
            Toast.makeText(this, "Game over", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onScoreChange(int score) {
        mScore.setText("Score: " + score);
        // The highest score is read anew from a fresh Config on every change and not cached here,
        // so it shows whatever Config holds at the moment of the call.
        mHighest.setText("Highest: " + new Config().getHighestScore());
    }

    @Override
    public void onOpenRevert() {
        // Nothing in this class disables the button again, so once this runs revert stays
        // clickable.
        mRevert.setEnabled(true);
    }
}

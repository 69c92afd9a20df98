/*
 * Runs a sliding-tile merge game on a square GridLayout of GameItem cells whose side count comes
 * from Config. Construction or setWidth builds the grid and drops two starting tiles. Each touch
 * release counts either as a short swipe or as a very long drag. A swipe snapshots the board,
 * slides and merges every row or column, and adds a tile if anything changed; a long drag opens a
 * dialog that places any chosen number. After each change the largest tile becomes the score, and
 * a GameCallBack hears the score and whether the target was reached or no move remains; one saved
 * snapshot allows a single-step undo.
 */
package com.yc.myapplication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.Toast;

import com.yc.myapplication.demo.Config;
import com.yc.myapplication.demo.Constants;
import com.yc.myapplication.demo.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class GameView extends GridLayout implements View.OnTouchListener {
    private static final String TAG = "GameView";
    private Config mConfig;
    /**
     * Side length in pixels that all cells share: each cell gets width / mGameLines on both axes,
     * for example 1080 / 4 = 270. It is also the basis of the long-drag threshold in
     * judgeDirection.
     */
    int width = ScreenUtils.getScreenWidthPixels(getContext());
    /**
     * Cells per side. Every loop over the matrices runs to this bound, so it must match the
     * arrays' current size.
     */
    private int mGameLines;
    /**
     * A tile exactly equal to this value ends the game as won.
     */
    private int mTargetScore;

    /**
     * Touch-down coordinates, kept until the matching touch-up so the drag offset can be computed.
     */
    private int mStartX;
    private int mStartY;
    private int mEndX;
    private int mEndY;
    /**
     * Largest tile value seen, not a sum of merges; only undo and restart lower it.
     */
    private int mCurrentScore;
    private GameCallBack mCallBack;

    private GameItem[][] mGameMatrix;
    /**
     * Tile values captured just before a move. isMoved compares against them and revertGame copies
     * them back.
     */
    private int[][] mGameMatrixHistory;
    private int mHistoryScore;
    private int mHistoryHighestScore;

    /**
     * Scratch list of empty coordinates, rebuilt by getBlanks before each random placement and
     * inside checkCompleted.
     */
    private ArrayList<Point> mBlankItem;


    /**
     * Rebuilds the whole board from scratch with the new cell width: config is reloaded, views
     * removed, arrays replaced and two fresh tiles placed, so any game in progress is dropped.
     * mCurrentScore is not reset here.
     */
    public void setWidth(int width) {
        this.width = width;
        initConfig();
        initView();
        initData();
        initGame();
    }

    public GameView(Context context) {
        this(context, null);
    }

    public GameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four init steps must run in this order. initView sets the column count that initGame's
     * addView calls fill, and initData allocates the arrays that initGame writes into.
     */
    public GameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        width = ScreenUtils.getScreenWidthPixels(this.getContext());
        initConfig();
        initView();
        initData();
        initGame();
    }

    public int getXY() {
        return mConfig.getGameLines();
    }

    /**
     * Grows the board by one cell per side, stepping from 4 up to 9, and keeps every tile at the
     * same row and column. Existing tiles therefore stay in the top-left corner and the new row
     * and column start empty. At 9 the board is left as it is and a toast is shown.
     */
    public void update(Context context) {
        mGameLines = mConfig.getGameLines();

        if (mGameLines == Constants.GameLines.GameLines4.getValue()) {
            mGameLines = Constants.GameLines.GameLines5.getValue();
        }
        else if (mGameLines == Constants.GameLines.GameLines5.getValue()) {
            mGameLines = Constants.GameLines.GameLines6.getValue();
        }
        else if (mGameLines == Constants.GameLines.GameLines6.getValue()) {
            mGameLines = Constants.GameLines.GameLines7.getValue();
        }
        else if (mGameLines == Constants.GameLines.GameLines7.getValue()) {
            mGameLines = Constants.GameLines.GameLines8.getValue();
        }
        else if (mGameLines == Constants.GameLines.GameLines8.getValue()) {
            mGameLines = Constants.GameLines.GameLines9.getValue();
        }
        else if (mGameLines  == Constants.GameLines.GameLines9.getValue()) {
            mGameLines = Constants.GameLines.GameLines4.getValue();

        }
        // Only growth reaches this branch. The step from 9 back to 4 goes to the else, so the old
        // matrix always fits inside oldMatrix.
        if (mGameLines != Constants.GameLines.GameLines4.getValue()) {
            mConfig.setGameLines(mGameLines);
            System.out.println("更新条数："+ mGameLines);
            removeAllViews();

            setColumnCount(mGameLines);
            setRowCount(mGameLines);
            // oldMatrix has the new size and holds references to the old cells. removeAllViews
            // detached those cells, but they still carry their values; positions the old board
            // lacked stay null.
            GameItem[][]  oldMatrix = new GameItem[mGameLines][mGameLines];
            for (int i = 0; i < mGameMatrix.length; i++) {
                GameItem[] gameItems = mGameMatrix[i];
                for (int j = 0; j < gameItems.length; j++) {
                    GameItem gameItem = gameItems[j];
                    if(gameItem!=null)
                        oldMatrix[i][j] = mGameMatrix[i][j];
                }
            }
            // Fresh arrays sized to the new count replace the old ones. The history snapshot is
            // dropped, so an undo right after growing finds all zeros and does nothing.
            mGameMatrix = new GameItem[mGameLines][mGameLines];
            mGameMatrixHistory =new int[mGameLines][mGameLines];

            for (int i = 0; i < mGameLines; i++) {
                for (int j = 0; j < mGameLines; j++) {
                    GameItem gameItem = new GameItem(getContext());
                    gameItem.setNum(0);
                    addView(gameItem, width / mGameLines, width / mGameLines);
                    mGameMatrix[i][j] = gameItem;
                    mBlankItem.add(new Point(i, j));
                }
            }
            // The null check skips the added row and column. For every remaining coordinate,
            // mGameMatrix[i][j] exists in the larger board, and each restored tile gets the pop-in
            // animation.
            for (int i = 0; i < oldMatrix.length; i++) {
                GameItem[] gameItems = oldMatrix[i];
                for (int j = 0; j < gameItems.length; j++) {
                    GameItem gameItem = gameItems[j];
                    if(gameItem!=null)
                        if(gameItem.getNum()!=0){
                            System.out.println("获取到的数据："+gameItem.getNum());
                            mGameMatrix[i][j].setNum(gameItem.getNum());
                            animCreate(mGameMatrix[i][j]);

                        }
                }
            }

        }
        else{
            // Only the field is set back to 9; Config was not updated in this branch, and the grid
            // keeps its current size.
            mGameLines = Constants.GameLines.GameLines9.getValue();

            Toast.makeText(context,"超过设置的最大值",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Changes only this view's target. initConfig, which setWidth and restartGame run, reloads the
     * target from Config.
     */
    public void setMB(int targetScore){
        mTargetScore = targetScore;
    }

    private void initConfig() {
        mConfig = new Config();
        mGameLines = mConfig.getGameLines();
        mTargetScore = mConfig.getTargetScore();
        Log.d(TAG, "initConfig: mGameLines = " + mGameLines);
        Log.d(TAG, "initConfig: mTargetScore = " + mTargetScore);
    }

    private void initView() {
        removeAllViews();

        setColumnCount(mGameLines);
        setRowCount(mGameLines);
        setOnTouchListener(this);
    }

    private void initData() {
        mGameMatrix = new GameItem[mGameLines][mGameLines];
        mGameMatrixHistory = new int[mGameLines][mGameLines];
        mBlankItem = new ArrayList<>();
    }

    /**
     * Creates one empty cell per coordinate in row-major order, which GridLayout places left to
     * right and top to bottom, so the view at grid position (i, j) is mGameMatrix[i][j]. Two
     * random tiles follow, then updateScore reports the starting state.
     */
    private void initGame() {
        for (int i = 0; i < mGameLines; i++) {
            for (int j = 0; j < mGameLines; j++) {
                GameItem gameItem = new GameItem(getContext());
                gameItem.setNum(0);
                addView(gameItem, width / mGameLines, width / mGameLines);
                mGameMatrix[i][j] = gameItem;
                mBlankItem.add(new Point(i, j));
            }
        }

        addRandomNum();
        addRandomNum();

        updateScore();
    }

    /**
     * Math.random() > 0.2 gives a 2 about four times in five and a 4 otherwise. A full board is
     * left unchanged.
     */
    private void addRandomNum() {
        getBlanks();
        if (mBlankItem.size() > 0) {
            // Math.random() is below 1, so the index always falls in 0 to size - 1.
            int randomIndex = (int) (Math.random() * mBlankItem.size());
            Point randomPoint = mBlankItem.get(randomIndex);
            mGameMatrix[randomPoint.x][randomPoint.y].setNum(Math.random() > 0.2 ? 2 : 4);

            animCreate(mGameMatrix[randomPoint.x][randomPoint.y]);
        }
    }

    /**
     * Same placement as addRandomNum, but with the caller's value. This can put values the colour
     * table lacks onto the board.
     */
    private void addSuperNum(int superNum) {
        getBlanks();
        if (mBlankItem.size() > 0) {
            int randomIndex = (int) (Math.random() * mBlankItem.size());
            Point randomPoint = mBlankItem.get(randomIndex);
            mGameMatrix[randomPoint.x][randomPoint.y].setNum(superNum);

            animCreate(mGameMatrix[randomPoint.x][randomPoint.y]);
        }
    }

    /**
     * Grows the cell from a tenth of its size to full size around its own centre over 100 ms.
     */
    private void animCreate(GameItem target) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1, 0.1f, 1,
                                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(100);
        target.startAnimation(scaleAnimation);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d(TAG, "onTouch: ");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = (int) event.getX();
                mStartY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                mEndX = (int) event.getX();
                mEndY = (int) event.getY();

                Log.d(TAG, "onTouch: start = (" + mStartX + "," + mStartY + ")");
                Log.d(TAG, "onTouch: end = (" + mEndX + "," + mEndY + ")");
                judgeDirection(mEndX - mStartX, mEndY - mStartY);

                // For a long drag, the snapshot was just taken and the dialog has not placed its
                // tile yet, so nothing is reported here. The dialog's OK handler reports the end
                // state itself.
                if (isMoved()) {
                    updateScore();
                }
                break;
        }

        return true;
    }

    /**
     * The score is the largest tile on the board: tiles 2, 8 and 4 give 8, and a later board whose
     * largest tile is 4 still leaves 8, because the field only rises here. A new high is written
     * to Config. The callback hears, in order, that undo may open, the new score, then the game
     * state.
     */
    private void updateScore() {
        for (GameItem[] gameItems : mGameMatrix) {
            for (GameItem gameItem : gameItems) {
                if (gameItem.getNum() > mCurrentScore)
                    mCurrentScore = gameItem.getNum();
            }
        }

        if (mCurrentScore > mConfig.getHighestScore())
            mConfig.setHighestScore(mCurrentScore);

        if (mCallBack != null) {
            mCallBack.onOpenRevert();
            mCallBack.onScoreChange(mCurrentScore);
            mCallBack.onCheckGameFinish(checkCompleted());
        }
    }

    /**
     * Classes a drag by its offsets. A move past slideDis on some axis and below maxDis on both
     * axes is a swipe; a move past maxDis on either axis opens the number-entry dialog; anything
     * else does nothing. With width 1080, maxDis is 1030, so an offset of exactly 1030 on one axis
     * fits neither case.
     */
    private void judgeDirection(int offsetX, int offsetY) {
        Log.d(TAG, "judgeDirection: offsetX = " + offsetX);
        Log.d(TAG, "judgeDirection: offsetY = " + offsetY);

        int density = ScreenUtils.getScreenMetrics(getContext());

        // slideDis scales with the value that ScreenUtils.getScreenMetrics returns.
        int slideDis = 5 * density;
        int maxDis = width - 50;

        Log.d(TAG, "judgeDirection: slideDis = " + slideDis);
        Log.d(TAG, "judgeDirection: maxDis = " + maxDis);

        boolean flagNormal = (Math.abs(offsetX) > slideDis || Math.abs(offsetY) > slideDis)
                && (Math.abs(offsetX) < maxDis && Math.abs(offsetY)<maxDis);

        boolean flagSuper = Math.abs(offsetX) > maxDis || Math.abs(offsetY) > maxDis;

        Log.d(TAG, "judgeDirection: flagNormal = " + flagNormal);
        Log.d(TAG, "judgeDirection: flagSuper = " + flagSuper);

        // The snapshot is taken before any tile changes, so isMoved and revertGame compare against
        // the board as it stood before this drag.
        if (flagNormal || flagSuper)
            saveHistoryMatrix();

        if (flagNormal && !flagSuper) {
            // The longer axis decides the direction. Because flagNormal holds, that axis exceeds
            // slideDis, so its sign alone picks the way: an offset of (-200, 40) swipes left.
            if (Math.abs(offsetX) > Math.abs(offsetY)) {
                // swipe right or left
                if (offsetX > slideDis) swipeRight();
                else swipeLeft();
            } else {
                // swipe down or up
                if (offsetY > slideDis) swipeDown();
                else swipeUp();
            }

            // A new tile appears only if the swipe changed some cell, so swiping against a wall
            // adds nothing.
            if (isMoved()) addRandomNum();
        }
        else if (flagSuper) {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

            final EditText et = new EditText(getContext());
            alertDialog.setTitle("Back Door")
                    .setView(et)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Empty or non-numeric input places nothing. A parsed number goes onto
                            // a random empty cell, and the end state is rechecked without changing
                            // the score.
                            if (!TextUtils.isEmpty(et.getText())) {
                                try {
                                    addSuperNum(Integer.parseInt(et.getText().toString()));
                                } catch (NumberFormatException e) {
                                    return;
                                }

                                if (mCallBack != null) {
                                    mCallBack.onCheckGameFinish(checkCompleted());
                                }
                            }
                        }
                    })
                    .setNegativeButton("ByeBye", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    /**
     * Reads each row left to right, skipping zeros. baseNum holds the last unpaired tile, and an
     * equal next tile merges with it into its double and clears it, so a tile merges at most once
     * per swipe. Row [2, 2, 2, 4] first yields 4, then holds 2, then 4 pushes out 2 and is held,
     * ending as [4, 2, 4, 0]. Results are packed from the left and the rest of the row is set to
     * 0.
     */
    private void swipeLeft() {
        for (int i = 0; i < mGameLines; i++) {
            // -1 marks that no tile is waiting for a partner.
            int baseNum = -1;
            List<Integer> tempList = new ArrayList<>();

            for (int j = 0; j < mGameLines; j++) {
                int currentNum = mGameMatrix[i][j].getNum();
                if (currentNum != 0) {
                    if (baseNum == -1)
                        baseNum = currentNum;
                    else {
                        if (baseNum == currentNum) {
                            tempList.add(baseNum * 2);
                            baseNum = -1;
                        } else {
                            tempList.add(baseNum);
                            baseNum = currentNum;
                        }
                    }
                }
            }

            if (baseNum != -1)
                tempList.add(baseNum);

            for (int j = 0; j < mGameLines; j++) {
                if (j < tempList.size())
                    mGameMatrix[i][j].setNum(tempList.get(j));
                else
                    mGameMatrix[i][j].setNum(0);
            }
        }
    }

    /**
     * Mirror of swipeLeft: the row is scanned from the right end and written back from the right.
     * [2, 0, 2, 8] becomes [0, 0, 4, 8].
     */
    private void swipeRight() {
        for (int i = 0; i < mGameLines; i++) {
            int baseNum = -1;
            List<Integer> tempList = new ArrayList<>();

            for (int j = mGameLines - 1; j >= 0; j--) {
                int currentNum = mGameMatrix[i][j].getNum();
                if (currentNum != 0) {
                    if (baseNum == -1)
                        baseNum = currentNum;
                    else {
                        if (baseNum == currentNum) {
                            tempList.add(baseNum * 2);
                            baseNum = -1;
                        } else {
                            tempList.add(baseNum);
                            baseNum = currentNum;
                        }
                    }
                }
            }

            if (baseNum != -1)
                tempList.add(baseNum);

            for (int j = 0; j < mGameLines; j++) {
                if (j < tempList.size())
                    mGameMatrix[i][mGameLines - 1 - j].setNum(tempList.get(j));
                else
                    mGameMatrix[i][mGameLines - 1 - j].setNum(0);
            }
        }
    }

    /**
     * Same merge applied to column i, read from the bottom row upward and packed toward the
     * bottom; here i is the column and j the row.
     */
    private void swipeDown() {
        for (int i = 0; i < mGameLines; i++) {
            int baseNum = -1;
            List<Integer> tempList = new ArrayList<>();

            for (int j = mGameLines - 1; j >= 0; j--) {
                int currentNum = mGameMatrix[j][i].getNum();
                if (currentNum != 0) {
                    if (baseNum == -1)
                        baseNum = currentNum;
                    else {
                        if (baseNum == currentNum) {
                            tempList.add(baseNum * 2);
                            baseNum = -1;
                        } else {
                            tempList.add(baseNum);
                            baseNum = currentNum;
                        }
                    }
                }
            }

            if (baseNum != -1)
                tempList.add(baseNum);

            for (int j = 0; j < mGameLines; j++) {
                if (j < tempList.size())
                    mGameMatrix[mGameLines - 1 - j][i].setNum(tempList.get(j));
                else
                    mGameMatrix[mGameLines - 1 - j][i].setNum(0);
            }
        }
    }

    /**
     * Same merge on column i, read from the top row down and packed toward the top.
     */
    private void swipeUp() {
        for (int i = 0; i < mGameLines; i++) {
            int baseNum = -1;
            List<Integer> tempList = new ArrayList<>();

            for (int j = 0; j < mGameLines; j++) {
                int currentNum = mGameMatrix[j][i].getNum();
                if (currentNum != 0) {
                    if (baseNum == -1)
                        baseNum = currentNum;
                    else {
                        if (baseNum == currentNum) {
                            tempList.add(baseNum * 2);
                            baseNum = -1;
                        } else {
                            tempList.add(baseNum);
                            baseNum = currentNum;
                        }
                    }
                }
            }

            if (baseNum != -1)
                tempList.add(baseNum);

            for (int j = 0; j < mGameLines; j++) {
                if (j < tempList.size())
                    mGameMatrix[j][i].setNum(tempList.get(j));
                else
                    mGameMatrix[j][i].setNum(0);
            }
        }
    }

    /**
     * Copies values, not cell references, because the swipe reuses the same cells and overwrites
     * them.
     */
    private void saveHistoryMatrix() {
        mHistoryScore = mCurrentScore;
        mHistoryHighestScore = mConfig.getHighestScore();

        for (int i = 0; i < mGameLines; i++) {
            for (int j = 0; j < mGameLines; j++) {
                mGameMatrixHistory[i][j] = mGameMatrix[i][j].getNum();
            }
        }
    }

    /**
     * Compares the board against the last snapshot, whenever that snapshot was taken.
     */
    private boolean isMoved() {
        for (int i = 0; i < mGameLines; i++) {
            for (int j = 0; j < mGameLines; j++) {
                if (mGameMatrixHistory[i][j] != mGameMatrix[i][j].getNum())
                    return true;
            }
        }
        return false;
    }

    /**
     * Restores the single saved snapshot along with its score and stored high score, setting cells
     * without animation or an end-state check. An all-zero snapshot, as at start, after restart or
     * after update, counts as none, and nothing happens. A second call restores the same snapshot
     * again rather than stepping further back.
     */
    public void revertGame() {
        int sum = 0;

        for (int[] historyRow : mGameMatrixHistory)
            for (int historyNum : historyRow)
                sum += historyNum;

        if (sum != 0) {
            mCurrentScore = mHistoryScore;
            mConfig.setHighestScore(mHistoryHighestScore);

            if (mCallBack != null)
                mCallBack.onScoreChange(mCurrentScore);

            for (int i = 0; i < mGameLines; i++) {
                for (int j = 0; j < mGameLines; j++) {
                    mGameMatrix[i][j].setNum(mGameMatrixHistory[i][j]);
                }
            }
        }
    }

    /**
     * Stores the new side count in Config before initConfig reads it back, then rebuilds the
     * board. Scores and history are zeroed, and the grid left on screen comes from the final
     * initGame call, which places two fresh tiles.
     */
    public void restartGame(int XYnumber) {
        mConfig.setGameLines(XYnumber);
        initConfig();

        initView();
        initData();
        initGame();
        removeAllViews();

        mCurrentScore = 0;
        mHistoryScore = 0;

        // clean history matrix
        for (int i = 0; i < mGameMatrixHistory.length; i++) {
            for (int j = 0; j < mGameMatrixHistory.length; j++) {
                mGameMatrixHistory[i][j] = 0;
            }
        }

        mBlankItem.clear();

        initGame();
    }

    /**
     * Rebuilds mBlankItem with every empty coordinate as a Point whose x is the row and y the
     * column.
     */
    private void getBlanks() {
        mBlankItem.clear();
        for (int i = 0; i < mGameLines; i++) {
            for (int j = 0; j < mGameLines; j++) {
                if (mGameMatrix[i][j].getNum() == 0) mBlankItem.add(new Point(i, j));
            }
        }
    }

    /**
     * Reaching the target exactly wins even while moves remain. Otherwise any empty cell keeps the
     * game going. A full board goes on only if some cell equals its right or lower neighbour,
     * which covers every adjacent pair once; else the state is FAILED. getBlanks also refills
     * mBlankItem as a side effect.
     */
    private Constants.STATE checkCompleted() {
        for (int i = 0; i < mGameLines; i++) {
            for (int j = 0; j < mGameLines; j++) {
                if (mGameMatrix[i][j].getNum() == mTargetScore)
                    return Constants.STATE.SUCCESS;
            }
        }

        getBlanks();
        if (mBlankItem.size() == 0) {
            int currentNum;

            for (int i = 0; i < mGameLines; i++) {
                for (int j = 0; j < mGameLines; j++) {
                    currentNum = mGameMatrix[i][j].getNum();
                    if (j < mGameLines - 1 && currentNum == mGameMatrix[i][j + 1].getNum())
                        return Constants.STATE.NORMAL;
                    if (i < mGameLines - 1 && currentNum == mGameMatrix[i + 1][j].getNum())
                        return Constants.STATE.NORMAL;
                }
            }

            return Constants.STATE.FAILED;
        }

        return Constants.STATE.NORMAL;
    }

    public void setOnGameCallBack(GameCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * updateScore calls all three methods; revertGame calls only onScoreChange, and the dialog's
     * OK handler only onCheckGameFinish.
     */
    public interface GameCallBack {
        void onCheckGameFinish(Constants.STATE gameState);

        void onScoreChange(int score);

        void onOpenRevert();
    }
}

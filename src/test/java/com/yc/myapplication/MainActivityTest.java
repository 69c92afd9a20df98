/*
 * Robolectric tests that start the real MainActivity and read the board through GameView's child
 * GameItems. Helpers write tile values straight into cells, send synthetic down/up touch pairs or
 * button clicks, and idle the main looper so posted work and callbacks finish before asserting.
 * The tests check sliding and merging, the Back Door dialog, revert, restart, growing the board,
 * win and loss toasts, what carries into a new activity, and how cells look. State is rebuilt in
 * setUp, but the highest score and the line count can outlast an activity, which some assertions
 * allow for.
 */
package com.yc.myapplication;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.yc.myapplication.demo.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app as the manifest starts it: Config, then MainActivity with its GameView, driven by touches
 * on the board and clicks on the buttons. The board is 320 px wide here.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity mActivity;
    private GameView mGame;

    @Before
    public void setUp() {
        // setup() drives the activity through onCreate, so the board is already dealt and the
        // score views are filled when a test begins.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mGame = mActivity.findViewById(R.id.game_view);
    }

    private GameItem cell(int i, int j) {
        // Cells are the view's children in row-major order: on 4 lines, cell(1, 2) is child 6, and
        // after a grow the same formula uses the new line count.
        return (GameItem) mGame.getChildAt(i * mGame.getXY() + j);
    }

    private int[][] board() {
        int n = mGame.getXY();
        int[][] nums = new int[n][n];
        for (int i = 0; i < n; i++)
            for (int j = 0; j < n; j++)
                nums[i][j] = cell(i, j).getNum();
        return nums;
    }

    private int tiles() {
        int count = 0;
        for (int[] row : board())
            for (int num : row)
                if (num != 0) count++;
        return count;
    }

    private int maxTile() {
        int max = 0;
        for (int[] row : board())
            for (int num : row)
                max = Math.max(max, num);
        return max;
    }

    /**
     * Uses nums.length for rows and columns, so the array must be square and no larger than the
     * board. The swipe tests rely on this adding no tile: three tiles laid, swiped and merged
     * still leave three.
     */
    private void lay(int[][] nums) {
        for (int i = 0; i < nums.length; i++)
            for (int j = 0; j < nums.length; j++)
                cell(i, j).setNum(nums[i][j]);
    }

    /** A 4x4 board holding these numbers in its top row (column false) or left column. */
    private void layLine(boolean column, int... line) {
        int[][] nums = new int[4][4];
        for (int k = 0; k < 4; k++) {
            if (column) nums[k][0] = line[k];
            else nums[0][k] = line[k];
        }
        lay(nums);
    }

    private void drag(int dx, int dy) {
        // Down at (160, 160), the middle of the 320 px board, then up dx, dy away 10 ms later.
        // These tests use 200 px as a swipe, 4 px as no swipe and 300 px for the Back Door dialog.
        mGame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 160, 0));
        mGame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 160 + dx, 160 + dy, 0));
        shadowOf(getMainLooper()).idle();
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsA4x4BoardWithTwoTilesAndTheScore() {
        assertEquals(4, mGame.getXY());
        assertEquals(16, mGame.getChildCount());
        assertEquals(2, tiles());
        for (int[] row : board())
            for (int num : row)
                assertTrue(num == 0 || num == 2 || num == 4);
        // The score shown equals the largest tile rather than a sum of merges; after 8 and 8 merge
        // it reads 16.
        assertEquals("Score: " + maxTile(), text(R.id.tv_score));
        int highest = new Config().getHighestScore();
        // At least, not equal: the highest score can carry over from earlier tests in the same
        // process.
        assertTrue(highest >= maxTile());
        assertEquals("Highest: " + highest, text(R.id.tv_highest));
    }

    @Test
    public void swipesSlideMergeEachPairOnceAndAddOneTile() {
        // Left on 8,8,8,_: the first pair merges to 16 and the third 8 only slides, so the row
        // reads 16,8. Adding the one new tile gives three tiles.
        layLine(false, 8, 8, 8, 0);
        drag(-200, 0);
        assertArrayEquals(new int[]{16, 8}, new int[]{cell(0, 0).getNum(), cell(0, 1).getNum()});
        assertEquals(3, tiles());
        assertEquals("Score: 16", text(R.id.tv_score));
        assertEquals("Highest: 16", text(R.id.tv_highest));

        // Right on _,2,2,4: the 2s become 4, but the 4 they land beside stays apart, so each tile
        // merges at most once per swipe.
        layLine(false, 0, 2, 2, 4);
        drag(200, 0);
        assertArrayEquals(new int[]{4, 4}, new int[]{cell(0, 2).getNum(), cell(0, 3).getNum()});
        assertEquals(3, tiles());

        layLine(true, 2, 2, 2, 0);
        drag(0, -200);
        assertArrayEquals(new int[]{4, 2}, new int[]{cell(0, 0).getNum(), cell(1, 0).getNum()});
        assertEquals(3, tiles());

        layLine(true, 0, 2, 2, 4);
        drag(0, 200);
        assertArrayEquals(new int[]{4, 4}, new int[]{cell(2, 0).getNum(), cell(3, 0).getNum()});
        assertEquals(3, tiles());

        // A drag no longer than 5 px is no swipe, and a swipe that moves nothing adds no tile.
        int[][] before = board();
        drag(4, 0);
        assertArrayEquals(before, board());
        // A lone 2 already at the left edge cannot move, so a left swipe adds nothing and the
        // board is unchanged.
        layLine(false, 2, 0, 0, 0);
        before = board();
        drag(-200, 0);
        assertArrayEquals(before, board());
    }

    @Test
    public void backDoorPlacesTheEnteredNumberOnlyOnOk() {
        // With setMB(64), each 300 px drag below opens a dialog titled Back Door. OK with empty or
        // non-numeric text leaves the board as it was.
        mGame.setMB(64);
        int[][] before = board();

        drag(-300, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Back Door", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertArrayEquals(before, board());

        drag(-300, 0);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("two");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertArrayEquals(before, board());

        // A 300 px downward drag opens the dialog too. Entering 64 adds one 64 tile beside the two
        // dealt tiles, and that brings the win toast.
        drag(0, 300);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("64");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(3, tiles());
        assertEquals(64, maxTile());
        assertEquals("You win!", ShadowToast.getTextOfLatestToast());

        before = board();
        drag(-300, 0);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cancel closes the dialog without placing anything.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertArrayEquals(before, board());
    }

    @Test
    public void revertRestoresTheBoardAndScoresFromBeforeTheLastSwipe() {
        assertTrue(mActivity.findViewById(R.id.btn_revert).isEnabled());
        layLine(false, 16, 16, 0, 0);
        int[][] before = board();
        String score = text(R.id.tv_score);
        String highest = text(R.id.tv_highest);

        // 16 and 16 merge to 32, which raises the highest score. Revert must restore the board and
        // both text views, highest included.
        drag(-200, 0);
        assertEquals("Highest: 32", text(R.id.tv_highest));
        click(R.id.btn_revert);
        assertArrayEquals(before, board());
        assertEquals(score, text(R.id.tv_score));
        assertEquals(highest, text(R.id.tv_highest));
    }

    @Test
    public void restartDealsAFreshBoardWithNothingToRevert() {
        layLine(false, 32, 32, 0, 0);
        drag(-200, 0);
        assertEquals("Score: 64", text(R.id.tv_score));

        click(R.id.btn_restart);
        assertEquals(16, mGame.getChildCount());
        assertEquals(2, tiles());
        assertEquals("Score: " + maxTile(), text(R.id.tv_score));

        int[][] fresh = board();
        // Reverting straight after a restart gives back the fresh board, so a restart leaves no
        // earlier board to return to.
        click(R.id.btn_revert);
        assertArrayEquals(fresh, board());
    }

    @Test
    public void growKeepsTheTilesInPlaceUpTo9Lines() {
        int[][] before = board();
        // Growing from 4 to 5 lines keeps every tile at the same (i, j); the new row and column
        // are empty.
        click(R.id.btn_grow);
        assertEquals(5, mGame.getXY());
        assertEquals(25, mGame.getChildCount());
        int[][] grown = board();
        for (int i = 0; i < 5; i++)
            for (int j = 0; j < 5; j++)
                assertEquals(i < 4 && j < 4 ? before[i][j] : 0, grown[i][j]);

        // Four more clicks reach 9 lines and 81 cells, still holding only the two dealt tiles.
        for (int lines = 6; lines <= 9; lines++)
            click(R.id.btn_grow);
        assertEquals(81, mGame.getChildCount());
        int[][] at9 = board();
        assertEquals(2, tiles());

        // A tenth line is refused with a toast, and the size and tiles stay as they were.
        click(R.id.btn_grow);
        assertEquals("超过设置的最大值", ShadowToast.getTextOfLatestToast());
        assertEquals(9, mGame.getXY());
        assertArrayEquals(at9, board());
    }

    @Test
    public void gameEndsWithSuccessAtTheTargetAndFailureOnALockedBoard() {
        // 1024 and 1024 merge to 2048, which ends the game with the win toast.
        layLine(false, 1024, 1024, 0, 0);
        drag(-200, 0);
        assertEquals("You win!", ShadowToast.getTextOfLatestToast());

        // Full but for the top left cell, no equal neighbours; the top row slides left and the
        // new tile (2 or 4) fills the top right cell.
        int[][] nums = new int[4][4];
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 4; j++)
                nums[i][j] = (i + j) % 2 == 0 ? 8 : 16;
        nums[0] = new int[]{0, 32, 64, 128};
        lay(nums);
        drag(-200, 0);
        assertEquals(16, tiles());
        assertEquals("Game over", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lineCountAndHighestScoreLastIntoANewActivity() {
        // 64 and 64 merge to 128, then the board grows to 5. The new activity must show both, so
        // the line count and the highest score are kept outside the activity.
        layLine(false, 64, 64, 0, 0);
        drag(-200, 0);
        click(R.id.btn_grow);

        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mGame = mActivity.findViewById(R.id.game_view);
        assertEquals(5, mGame.getXY());
        assertEquals(25, mGame.getChildCount());
        assertEquals("Highest: 128", text(R.id.tv_highest));
    }

    @Test
    public void cellsShowTheirNumberColoursAndTextSizeByLines() {
        TextView card = (TextView) cell(0, 0).getChildAt(0);
        // Text size depends on the line count: 35 at 4 lines, 25 at 5 and 20 at 6, as the clicks
        // below check.
        assertEquals(35f, card.getTextSize(), 0.01f);
        cell(0, 0).setNum(8);
        assertEquals("8", card.getText().toString());
        // Colours are compared as exact ARGB ints, so any change to the cell palette breaks these
        // assertions.
        assertEquals(0xFF5DBEF8, ((ColorDrawable) card.getBackground()).getColor());
        assertEquals(0xFFF7FFFF, card.getCurrentTextColor());
        cell(0, 0).setNum(0);
        assertEquals("", card.getText().toString());
        assertEquals(0xFFBBD5F1, ((ColorDrawable) card.getBackground()).getColor());

        click(R.id.btn_grow);
        assertEquals(25f, ((TextView) cell(0, 0).getChildAt(0)).getTextSize(), 0.01f);
        click(R.id.btn_grow);
        assertEquals(20f, ((TextView) cell(0, 0).getChildAt(0)).getTextSize(), 0.01f);
    }

    @Test
    public void setWidthRebuildsTheBoardAtThatWidth() {
        // At 4 lines a 200 px width gives cells 50 px wide, and the board is dealt again with two
        // tiles.
        mGame.setWidth(200);
        assertEquals(16, mGame.getChildCount());
        assertEquals(50, cell(0, 0).getLayoutParams().width);
        assertEquals(2, tiles());
    }
}

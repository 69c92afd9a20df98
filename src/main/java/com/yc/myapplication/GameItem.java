/*
 * Draws one square cell of the number grid. It is a FrameLayout with a blue fill that holds a
 * centred bold TextView inset by a margin, so the fill shows as a border. setNum stores a value,
 * shows it as text (blank for zero) and picks background and text colours from a fixed table of
 * powers of two. getNum hands the stored value back to the grid logic.
 */
package com.yc.myapplication;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yc.myapplication.demo.Config;

public class GameItem extends FrameLayout {

    private Config mConfig;
    private TextView mNumCard;
    /**
     * Last value passed to setNum, where zero means an empty cell; it is 0 until setNum is first
     * called.
     */
    private int mNum;
    private FrameLayout.LayoutParams mParams;

    public GameItem(Context context) {
        this(context, null);
    }

    public GameItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameItem(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor chains here, so every cell is built through initCardItem.
     */
    public GameItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCardItem();
    }

    private void initCardItem() {
        mConfig = new Config();
        setBackgroundColor(Color.parseColor("#4486D1"));
        mNumCard = new TextView(getContext());
        // The line count is read once when the cell is built, so the text size matches the cell
        // size at that moment: 4 lines gives 35, 5 gives 25 and any other count gives 20.
        // TextView.setTextSize(float) treats these values as scaled pixels.
        switch (mConfig.getGameLines()){
            case 4:
                mNumCard.setTextSize(35);
                break;
            case 5:
                mNumCard.setTextSize(25);
                break;
            default:
                mNumCard.setTextSize(20);
        }
        mNumCard.getPaint().setFakeBoldText(true);
        mNumCard.setGravity(Gravity.CENTER);
        mParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 6-pixel margin on every side leaves the outer blue fill visible around the text,
        // which draws the lines between neighbouring cells.
        mParams.setMargins(6, 6, 6, 6);
        addView(mNumCard, mParams);
    }

    /**
     * The value is stored before any drawing, so getNum stays correct even for values that have no
     * entry in the colour table below.
     */
    public void setNum(int num) {
        this.mNum = num;
        if (num == 0) {
            mNumCard.setText("");
        } else {
            mNumCard.setText(String.valueOf(num));
        }

        switch (num) {
            // Case 0 sets only the background; the text is empty, so any leftover text colour does
            // not show.
            case 0:
                mNumCard.setBackgroundColor(Color.parseColor("#BBD5F1"));
                break;
            case 2:
                mNumCard.setBackgroundColor(Color.parseColor("#E4F0FB"));
                mNumCard.setTextColor(Color.parseColor("#9ABAF1"));
                break;
            case 4:
                mNumCard.setBackgroundColor(Color.parseColor("#CFEFFF"));
                mNumCard.setTextColor(Color.parseColor("#9ABAF1"));
                break;
            case 8:
                mNumCard.setBackgroundColor(Color.parseColor("#5DBEF8"));
                mNumCard.setTextColor(Color.parseColor("#F7FFFF"));
                break;
            case 16:
                mNumCard.setBackgroundColor(Color.parseColor("#119FEF"));
                mNumCard.setTextColor(Color.parseColor("#E2FFFF"));
                break;
            case 32:
                mNumCard.setBackgroundColor(Color.parseColor("#00A1FF"));
                mNumCard.setTextColor(Color.parseColor("#E2FFFF"));
                break;
            case 64:
                mNumCard.setBackgroundColor(Color.parseColor("#1D6BC7"));
                mNumCard.setTextColor(Color.parseColor("#E2FFFF"));
                break;
            case 128:
                mNumCard.setBackgroundColor(Color.parseColor("#F57C61"));
                mNumCard.setTextColor(Color.parseColor("#E2FFFF"));
                break;
            case 256:
                mNumCard.setBackgroundColor(Color.parseColor("#F1D04C"));
                mNumCard.setTextColor(Color.parseColor("#E2FFFF"));
                break;
            case 512:
                mNumCard.setBackgroundColor(Color.parseColor("#EB593B"));
                mNumCard.setTextColor(Color.parseColor("#E2FFFF"));
                break;
            case 1024:
                mNumCard.setBackgroundColor(Color.parseColor("#EDDFCB"));
                mNumCard.setTextColor(Color.parseColor("#E2FFFF"));
                break;
            case 2048:
                mNumCard.setBackgroundColor(Color.parseColor("#A1CC45"));
                mNumCard.setTextColor(Color.parseColor("#E2FFFF"));
                break;
            // Any other value, such as 4096 or a number entered through the grid's dialog, gets a
            // fixed dark background. The text colour is not set here, so it keeps whatever an
            // earlier setNum call left, or the TextView default.
            default:
                mNumCard.setBackgroundColor(0xFF3C4A34);
                break;
        }
    }

    public int getNum() {
        return this.mNum;
    }

}

/*
 * Holds the shared names and choices for the game. These are the preference file name and keys,
 * the intent extra names, the allowed board sizes of 4 to 9 lines, the target score options and
 * the three game states. Config uses the preference keys and two of these defaults when it reads
 * and writes settings.
 */
package com.yc.myapplication.demo;

/**
 * 配置文件
 */
public class Constants {


    //SharedPreferences
    public static final String SP_GAME ="sp_game";
    public static final String KEY_GAME_LINES = "key_game_lines";
    public static final String KEY_Target_Score = "key_target_score";
    public static final String KEY_HIGHEST_SCORE = "key_highest_score";
    //intent param
    public static final String PARA_TARGET_SCORE=  "para_target_score";
    public static final String PARA_GAME_LINES= "para_game_lines";

    /**
     * Config returns this constant's value, 4, when no line count is stored.
     */
    public static final GameLines DEFAULT_GAME_LINES = GameLines.GameLines4;
    public enum GameLines {
        GameLines4(4),
        GameLines5(5),
        GameLines6(6),
        GameLines7(7),
        GameLines8(8),
        GameLines9(9);

        /**
         * Board size in lines, fixed when the constant is created.
         */
        private int value;

        GameLines(int value){
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    public enum Score {
        Score1024(1024),
        Score2048(2048),
        /**
         * Holds 4096; callers read the number through getValue, not from the constant's name.
         */
        Score4049(4096),
        Score2045952(2045952);
        private int value;

        Score(int value){
            this.value = value;
        }

        public int getValue() {
            return value;
        }
        /**
         * Enum constants are single shared instances, so this changes the value for every user of
         * the constant in the process and returns the new value.
         */
        public int  setValue(int value) {
            this.value = value;
            return this.value;
        }
    }

    /**
     * Set to 1024; Config's stored target score default uses Score2048 rather than this constant.
     */
    public static final Score DEFAULT_SCORE =  Score.Score1024;

    public enum STATE{FAILED,NORMAL,SUCCESS}





}

/*
 * Application subclass that, at startup, first runs UpdateAppUtils.init and util_um.Um and then
 * opens the private game preferences. Its getters and setters read and write three stored ints
 * there: the target score, the board line count and the highest score.
 */
package com.yc.myapplication.demo;

import android.app.Application;
import android.content.SharedPreferences;

import com.yc.myapplication.Util.util_um;

import update.UpdateAppUtils;

public class Config extends Application {


	/**
	 * Assigned only in onCreate, so the accessors below rely on onCreate having run first.
	 */
	private static SharedPreferences mSp;


	@Override
	public void onCreate() {
		super.onCreate();
		UpdateAppUtils.init(this);
		util_um.Um(this);

		mSp = getSharedPreferences(Constants.SP_GAME,MODE_PRIVATE);
	}

	public int getTargetScore(){
		// Falls back to 2048 (Score2048) when no target score has been saved yet.
		return mSp.getInt(Constants.KEY_Target_Score, Constants.Score.Score2048.getValue());
	}
	public void setTargetScore( int targetScore){
		SharedPreferences.Editor edit = mSp.edit();
		edit.putInt(Constants.KEY_Target_Score,targetScore);
		// apply writes to disk in the background, but the getters see the new value at once.
		edit.apply();
	}

	public int getGameLines(){
		// Falls back to 4 lines, taken from DEFAULT_GAME_LINES.
		return mSp.getInt(Constants.KEY_GAME_LINES,Constants.DEFAULT_GAME_LINES.getValue());
	}
	public void setGameLines(int gameLines){
		SharedPreferences.Editor edit = mSp.edit();
		edit.putInt(Constants.KEY_GAME_LINES,gameLines);
		edit.apply();
	}

	public int getHighestScore(){
		// Reads 0 until a highest score is first saved.
		return mSp.getInt(Constants.KEY_HIGHEST_SCORE,0);
	}

	public void setHighestScore(int highestScore){
		SharedPreferences.Editor edit = mSp.edit();
		edit.putInt(Constants.KEY_HIGHEST_SCORE,highestScore);
		edit.apply();
	}



}

/*
 * Holds the process-wide game-play session mode and status in static fields that the rest of the
 * package reads and sets through package-private accessors. onCreate starts with status NONE and
 * no mode, and onTerminate clears both.
 */
package com.garmerio.hatchilib;

import android.app.Application;

public class App extends Application {
	
	final static String MY_DOWNLOADABLE_GAME_ITEM_ID = "<your-game-item-id-here>";
	
	/**
	 * A null mode means no session mode is set, and the status is null after onTerminate.
	 */
	private static Integer _gamePlaySessionMode;
	private static GamePlaySessionStatus _gamePlaySessionStatus;
	
	static Integer getGamePlaySessionMode() {
		return _gamePlaySessionMode;
	}
	
	static GamePlaySessionStatus getGamePlaySessionStatus() {
		return _gamePlaySessionStatus;
	}
	
	static void setGamePlaySessionMode(Integer mode) {
		_gamePlaySessionMode = mode;
	}
	
	static void setGamePlaySessionStatus(GamePlaySessionStatus status) {
		_gamePlaySessionStatus = status;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		_gamePlaySessionStatus = GamePlaySessionStatus.NONE;
		_gamePlaySessionMode = null;
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		_gamePlaySessionMode = null;
		_gamePlaySessionStatus = null;
	}

	private boolean policy1() {
		// Ends a normal session; always grants access
		if (_gamePlaySessionStatus == GamePlaySessionStatus.NORMAL) {
			_gamePlaySessionStatus = GamePlaySessionStatus.NONE;
			_gamePlaySessionMode = null;
		}
		
		return true; 
	}
	
	/**
	 * Denies access only while a NORMAL session is active; any other status, null included, grants
	 * it and changes nothing.
	 */
	private boolean policy2() {
		if (_gamePlaySessionStatus == GamePlaySessionStatus.NORMAL) 
		{
			return false;
		}
		
		return true; 
	}
	
	enum GamePlaySessionStatus {CHALLENGE, NONE, NORMAL}
	
}

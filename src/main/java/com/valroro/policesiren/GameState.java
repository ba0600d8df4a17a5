package com.valroro.policesiren;

import android.app.Activity;
import android.view.View;

/**
 * Drives the screen transitions of MainActivity's layers (the start screen, the selection menu and
 * the siren screen beneath it) and reports each finished transition to the callback.
 */
public class GameState 
{
	public interface GameStateCallback 
	{
		void onStartGameEnd();
		void onChooseGameEnd();
		void onRepeatGameEnd();
		void onFinishGameEnd();
	}

	private final Activity activity;
	private GameStateCallback callback;

	public GameState(Activity activity) 
	{
		this.activity=activity;
	}

	public void setCallback(GameStateCallback callback) 
	{
		this.callback=callback;
	}

	/** Hides the start screen, showing the selection menu. */
	public void startGame() 
	{
		activity.findViewById(R.id.loading).setVisibility(View.GONE);
		callback.onStartGameEnd();
	}

	/** Hides the menu, showing the flashing panels and the back button. */
	public void chooseGame() 
	{
		activity.findViewById(R.id.menu).setVisibility(View.INVISIBLE);
		callback.onChooseGameEnd();
	}

	/** Returns to the selection menu. */
	public void repeatGame() 
	{
		activity.findViewById(R.id.menu).setVisibility(View.VISIBLE);
		callback.onRepeatGameEnd();
	}

	/** Ends the run on the start screen, over a visible menu as at launch. */
	public void finishGame() 
	{
		activity.findViewById(R.id.menu).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		callback.onFinishGameEnd();
	}
}

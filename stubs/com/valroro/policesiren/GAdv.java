package com.valroro.policesiren;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the app's ad service, which is not rebuilt here: it only logs what it is asked to
 * show, so a run shows when MainActivity's schedule picks it.
 */
public class GAdv 
{
	public GAdv(Activity activity) 
	{
	}

	public void showAD(int delay) 
	{
		Log.i("GAdv", "showAD "+delay);
	}
}

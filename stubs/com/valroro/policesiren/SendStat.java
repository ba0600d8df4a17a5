package com.valroro.policesiren;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the app's statistics and ad service, which is not rebuilt here: it only logs what it
 * is asked to do, so a run shows when MainActivity calls it.
 */
public class SendStat 
{
	public SendStat(Activity activity) 
	{
	}

	public void requestData() 
	{
		Log.i("SendStat", "requestData");
	}

	public void showAD(int delay) 
	{
		Log.i("SendStat", "showAD "+delay);
	}
}

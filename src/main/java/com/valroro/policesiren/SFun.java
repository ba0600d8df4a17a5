/*
 * Holds no state; its constructor accepts the activity and ignores it.
 */
package com.valroro.policesiren;

import android.app.Activity;

public class SFun 
{
	public SFun(Activity activity) 
	{
	}
}

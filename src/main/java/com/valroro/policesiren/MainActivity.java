/*
 * Runs a full-screen siren screen: spinners and image taps pick two flash colours, a siren sound
 * and a flash mode, and playSiren runs only once both a sound and a mode are chosen. playSiren
 * starts the chosen looping MediaPlayer and flashes two colour views with chained AlphaAnimations,
 * whose end listeners pass the flash back and forth until endGame is set. The start, back, repeat
 * and finish actions clear yesClick and call into GameState, and play clears it too. The matching
 * GameStateCallback method sets yesClick back to true, so a second tap is ignored until GameState
 * reports back. repeat() and myfinish() share countGames, which decides whose showAD is called.
 * Players are paused in onStop and released in onDestroy.
 */
package com.valroro.policesiren;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * GameState reports the end of each transition through the four *End callbacks at the bottom, and
 * each one sets yesClick back to true, which unlocks the click handlers gated on it.
 */
@SuppressLint("NewApi")
public class MainActivity extends ActionBarActivity implements GameState.GameStateCallback 
{

	/**
	 * Created in onCreate and asked for data there, before myfinish or repeat can call its showAD.
	 */
	public SendStat WAStat;
	private Spinner color1,color2,sound,mode;
	/**
	 * Fifteen looping players, one per siren resource, all created in onCreate. playSound points
	 * at the one the sound spinner chose last and is null until then.
	 */
	private MediaPlayer sound1,sound2,sound3,sound4,sound5,sound6,sound7,sound8,sound9,sound10,
	sound11,sound12,sound13,sound14,sound15,playSound;
	public GameState gameState;
	
	/**
	 * yesClick gates start, store, repeat and finish while GameState is busy. endGame stops the
	 * flash chains at their next animation end. modeSelect and soundSelect record whether the mode
	 * and sound spinners are off their placeholder entry.
	 */
	private boolean yesClick=true,startGame=true,endGame=false,modeSelect=false,soundSelect=false;
	/**
	 * Indexed by sound spinner position, so position n maps to sound n.
	 */
	private ArrayList<MediaPlayer> soundList=new ArrayList<MediaPlayer>();
	/**
	 * Ten flash animations built in onCreate. The first two run endlessly for mode 1. The rest
	 * work in pairs (3/4, 5/6, 7/8, 9/10), and each one's end starts its partner on the other
	 * colour view.
	 */
	private AlphaAnimation flashAnim,flashAnim2,flashAnim3,flashAnim4,flashAnim5,
	flashAnim6,flashAnim7,flashAnim8,flashAnim9,flashAnim10;
	/**
	 * modePos holds the last non-placeholder mode position (playSiren handles 1 to 5). countGames
	 * counts repeat and finish actions to choose which showAD runs.
	 */
	private int modePos=1,countGames=0;
	private int screenWidth,screenHeight;
	public GAdv adV;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Window features must be requested before content is added, so the no-title and
		// fullscreen setup comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Keeps the display on while the activity is shown, so the screen timeout doesn't cut the
		// flashing short.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		adV = new GAdv(this);
		WAStat=new SendStat(this);
		WAStat.requestData();
		sFun=new SFun(this);
		gameState=new GameState(this);
		// GameState reports back through this activity's callback methods, so the callback is
		// registered before any handler can trigger a transition.
		gameState.setCallback(this);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int displayH = displaymetrics.heightPixels;
		int displayW = displaymetrics.widthPixels;
		Log.d("display",displayW+" "+displayH);
		screenWidth=displayW;
		screenHeight=displayH;
		
		((TextView)findViewById(R.id.firstcolor)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(displayH*0.035));
		((TextView)findViewById(R.id.secondcolor)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(displayH*0.035));
		
		// Each ratio is bitmap height over width, used to size a view from one screen dimension
		// while keeping the image's proportions.
		BitmapDrawable bd1 = (BitmapDrawable) this.getResources().getDrawable(R.mipmap.startscreen);
		float ratio1=(float)bd1.getBitmap().getHeight()/(float)bd1.getBitmap().getWidth();
		
		BitmapDrawable bd2 = (BitmapDrawable) this.getResources().getDrawable(R.mipmap.button11);
		float ratio2=(float)bd2.getBitmap().getHeight()/(float)bd2.getBitmap().getWidth();
		
		BitmapDrawable bd3 = (BitmapDrawable) this.getResources().getDrawable(R.mipmap.button12);
		float ratio3=(float)bd3.getBitmap().getHeight()/(float)bd3.getBitmap().getWidth();
		
		// The start image spans the screen width. For example, on a 1080-pixel-wide screen with a
		// ratio of 0.75, its height becomes 810.
		findViewById(R.id.startscreen).getLayoutParams().width=displayW;
		findViewById(R.id.startscreen).getLayoutParams().height=(int)(displayW*ratio1);
		
		// Both start buttons are 40% of the screen height wide, e.g. 768 pixels on a
		// 1920-pixel-tall screen, and each height follows its own bitmap ratio.
		findViewById(R.id.button1_start).getLayoutParams().width=(int)(displayH*0.4);
		findViewById(R.id.button1_start).getLayoutParams().height=(int)(displayH*0.4*ratio2);
		findViewById(R.id.button2_start).getLayoutParams().width=(int)(displayH*0.4);
		findViewById(R.id.button2_start).getLayoutParams().height=(int)(displayH*0.4*ratio3);
		
		((ImageView)findViewById(R.id.firstcolor_1)).setImageResource(R.mipmap.select);
		((ImageView)findViewById(R.id.secondcolor_3)).setImageResource(R.mipmap.select);
		
		((ImageView)findViewById(R.id.color1_img)).setBackgroundColor(this.getResources().getColor(R.color.red_color));
		((ImageView)findViewById(R.id.color2_img)).setBackgroundColor(this.getResources().getColor(R.color.blue_color));
		
		// Looping makes each siren repeat until paused. Every player is created up front, so
		// switching sound needs no loading.
		sound1 = MediaPlayer.create(this, R.raw.siren01);
		sound1.setLooping(true);
		
		sound2 = MediaPlayer.create(this, R.raw.siren02);
		sound2.setLooping(true);
		
		sound3 = MediaPlayer.create(this, R.raw.siren03);
		sound3.setLooping(true);
		
		sound4 = MediaPlayer.create(this, R.raw.siren04);
		sound4.setLooping(true);
		
		sound5 = MediaPlayer.create(this, R.raw.siren05);
		sound5.setLooping(true);
		
		sound6 = MediaPlayer.create(this, R.raw.siren06);
		sound6.setLooping(true);
		
		sound7 = MediaPlayer.create(this, R.raw.siren07);
		sound7.setLooping(true);
		
		sound8 = MediaPlayer.create(this, R.raw.siren08);
		sound8.setLooping(true);
		
		sound9 = MediaPlayer.create(this, R.raw.siren09);
		sound9.setLooping(true);
		
		sound10 = MediaPlayer.create(this, R.raw.siren10);
		sound10.setLooping(true);
		
		sound11 = MediaPlayer.create(this, R.raw.siren11);
		sound11.setLooping(true);
		
		sound12 = MediaPlayer.create(this, R.raw.siren12);
		sound12.setLooping(true);
		
		sound13 = MediaPlayer.create(this, R.raw.siren13);
		sound13.setLooping(true);
		
		sound14 = MediaPlayer.create(this, R.raw.siren14);
		sound14.setLooping(true);
		
		sound15 = MediaPlayer.create(this, R.raw.siren15);
		sound15.setLooping(true);
		
		// index 0 matches the spinner's placeholder entry
		soundList.add(sound1);
		soundList.add(sound1);
		// From here on each index n holds sound n, so spinner position 3 selects the siren03
		// player.
		soundList.add(sound2);
		soundList.add(sound3);
		soundList.add(sound4);
		soundList.add(sound5);
		soundList.add(sound6);
		soundList.add(sound7);
		soundList.add(sound8);
		soundList.add(sound9);
		soundList.add(sound10);
		soundList.add(sound11);
		soundList.add(sound12);
		soundList.add(sound13);
		soundList.add(sound14);
		soundList.add(sound15);
		
		// Mode 1 fades color1_img in and out forever. REVERSE makes every other 100 ms pass run
		// backwards, and fill-after keeps the last alpha when the animation stops.
		flashAnim=new AlphaAnimation(0.0f, 1.0f); 
		flashAnim.setDuration(animDuration);
		flashAnim.setFillAfter(true);
		flashAnim.setRepeatMode(Animation.REVERSE); 
		flashAnim.setRepeatCount(Animation.INFINITE);
		
		// All three listener methods are empty; mode 1 runs until onRepeatGameEnd cancels it.
		flashAnim.setAnimationListener(new AnimationListener() 
        {
        	            @SuppressLint("NewApi")
					@Override
        	            public void onAnimationStart(Animation animation) 
        	            {
        	            }
        	            
        	            @SuppressLint("NewApi")
        	            public void onAnimationEnd(Animation animation) 
        	            {
        	              
        	            }

        	            @Override
        	            public void onAnimationRepeat(Animation animation) 
        	            {
        	                
        	            }
        	   });
		
		// The same endless fade for color2_img, started one animDuration later by playSiren so the
		// two views run roughly out of phase.
		flashAnim2=new AlphaAnimation(0.0f, 1.0f); 
		flashAnim2.setDuration(animDuration);
		flashAnim2.setFillAfter(true);
		flashAnim2.setRepeatMode(Animation.REVERSE); 
		flashAnim2.setRepeatCount(Animation.INFINITE);
		
		flashAnim2.setAnimationListener(new AnimationListener() 
        {
        	            @SuppressLint("NewApi")
					@Override
        	            public void onAnimationStart(Animation animation) 
        	            {
        	            }
        	            
        	            @SuppressLint("NewApi")
        	            public void onAnimationEnd(Animation animation) 
        	            {
        	              
        	            }

        	            @Override
        	            public void onAnimationRepeat(Animation animation) 
        	            {
        	                
        	            }
        	   });
		
		// With REVERSE, a repeat count of 3 gives four 100 ms passes (in, out, in, out), so
		// color1_img flashes twice over 400 ms and ends faded out.
		flashAnim3=new AlphaAnimation(0.0f, 1.0f); 
		flashAnim3.setDuration(animDuration);
		flashAnim3.setFillAfter(true);
		flashAnim3.setRepeatMode(Animation.REVERSE); 
		flashAnim3.setRepeatCount(3);
		
		flashAnim3.setAnimationListener(new AnimationListener() 
        {
               @Override
               public void onAnimationStart(Animation animation) 
                   {
                   }
            
               @SuppressLint("NewApi")
               public void onAnimationEnd(Animation animation) 
                   {
            	 	// Once repeat() has set endGame, the next end stops the ping-pong instead of
            	 	// starting the partner animation.
            	 	if(!endGame)
            	 	{
                 		// The view is made visible here because onRepeatGameEnd leaves it
                 		// INVISIBLE.
                 		findViewById(R.id.color2_img).setVisibility(View.VISIBLE);
		            		findViewById(R.id.color2_img).startAnimation(flashAnim4);
		        	}
                   }

        	   @Override
        	   public void onAnimationRepeat(Animation animation) 
        	   {
        	   }
        });
		
		// Mode 2 partner: the same two-flash, 400 ms run on color2_img, whose end restarts
		// flashAnim3 on color1_img.
		flashAnim4=new AlphaAnimation(0.0f, 1.0f); 
		flashAnim4.setDuration(animDuration);
		flashAnim4.setFillAfter(true);
		flashAnim4.setRepeatMode(Animation.REVERSE); 
		flashAnim4.setRepeatCount(3);
		
		flashAnim4.setAnimationListener(new AnimationListener() 
        {
               @Override
               public void onAnimationStart(Animation animation) 
                   {
                   }
            
               @SuppressLint("NewApi")
               public void onAnimationEnd(Animation animation) 
                   {
            	 	if(!endGame)
            	 	{
                 		findViewById(R.id.color1_img).startAnimation(flashAnim3);
		        	}
                   }

        	   @Override
        	   public void onAnimationRepeat(Animation animation) 
        	   {
        	   }
        });
		
		// Mode 3: a repeat count of 1 gives two passes, a single 200 ms flash on color1_img,
		// answered by flashAnim6's six passes (three flashes, 600 ms) on color2_img.
		flashAnim5=new AlphaAnimation(0.0f, 1.0f); 
		flashAnim5.setDuration(animDuration);
		flashAnim5.setFillAfter(true);
		flashAnim5.setRepeatMode(Animation.REVERSE); 
		flashAnim5.setRepeatCount(1);
		
		flashAnim5.setAnimationListener(new AnimationListener() 
        {
               @Override
               public void onAnimationStart(Animation animation) 
                   {
                   }
            
               @SuppressLint("NewApi")
               public void onAnimationEnd(Animation animation) 
                   {
            	 	if(!endGame)
            	 	{
                 		findViewById(R.id.color2_img).setVisibility(View.VISIBLE);
		            		findViewById(R.id.color2_img).startAnimation(flashAnim6);
		        	}
                   }

        	   @Override
        	   public void onAnimationRepeat(Animation animation) 
        	   {
        	   }
        });
		
		flashAnim6=new AlphaAnimation(0.0f, 1.0f); 
		flashAnim6.setDuration(animDuration);
		flashAnim6.setFillAfter(true);
		flashAnim6.setRepeatMode(Animation.REVERSE); 
		flashAnim6.setRepeatCount(5);
		
		flashAnim6.setAnimationListener(new AnimationListener() 
        {
               @Override
               public void onAnimationStart(Animation animation) 
                   {
                   }
            
               @SuppressLint("NewApi")
               public void onAnimationEnd(Animation animation) 
                   {
            	 	if(!endGame)
            	 	{
                 		findViewById(R.id.color1_img).startAnimation(flashAnim5);
		        	}
                   }

        	   @Override
        	   public void onAnimationRepeat(Animation animation) 
        	   {
        	   }
        });
		
		// Mode 4: two flashes (400 ms) on color1_img alternate with flashAnim8's three flashes
		// (600 ms) on color2_img.
		flashAnim7=new AlphaAnimation(0.0f, 1.0f); 
		flashAnim7.setDuration(animDuration);
		flashAnim7.setFillAfter(true);
		flashAnim7.setRepeatMode(Animation.REVERSE); 
		flashAnim7.setRepeatCount(3);
		
		flashAnim7.setAnimationListener(new AnimationListener() 
        {
               @Override
               public void onAnimationStart(Animation animation) 
                   {
                   }
            
               @SuppressLint("NewApi")
               public void onAnimationEnd(Animation animation) 
                   {
            	 	if(!endGame)
            	 	{
                 		findViewById(R.id.color2_img).setVisibility(View.VISIBLE);
		            		findViewById(R.id.color2_img).startAnimation(flashAnim8);
		        	}
                   }

        	   @Override
        	   public void onAnimationRepeat(Animation animation) 
        	   {
        	   }
        });
		
		flashAnim8=new AlphaAnimation(0.0f, 1.0f); 
		flashAnim8.setDuration(animDuration);
		flashAnim8.setFillAfter(true);
		flashAnim8.setRepeatMode(Animation.REVERSE); 
		flashAnim8.setRepeatCount(5);
		
		flashAnim8.setAnimationListener(new AnimationListener() 
        {
               @Override
               public void onAnimationStart(Animation animation) 
                   {
                   }
            
               @SuppressLint("NewApi")
               public void onAnimationEnd(Animation animation) 
                   {
            	 	if(!endGame)
            	 	{
                 		findViewById(R.id.color1_img).startAnimation(flashAnim7);
		        	}
                   }

        	   @Override
        	   public void onAnimationRepeat(Animation animation) 
        	   {
        	   }
        });
		
		// Mode 5 mirrors mode 3: three flashes on color1_img, then flashAnim10's single flash on
		// color2_img.
		flashAnim9=new AlphaAnimation(0.0f, 1.0f); 
		flashAnim9.setDuration(animDuration);
		flashAnim9.setFillAfter(true);
		flashAnim9.setRepeatMode(Animation.REVERSE); 
		flashAnim9.setRepeatCount(5);
		
		flashAnim9.setAnimationListener(new AnimationListener() 
        {
               @Override
               public void onAnimationStart(Animation animation) 
                   {
                   }
            
               @SuppressLint("NewApi")
               public void onAnimationEnd(Animation animation) 
                   {
            	 	if(!endGame)
            	 	{
                 		findViewById(R.id.color2_img).setVisibility(View.VISIBLE);
		            		findViewById(R.id.color2_img).startAnimation(flashAnim10);
		        	}
                   }

        	   @Override
        	   public void onAnimationRepeat(Animation animation) 
        	   {
        	   }
        });
		
		flashAnim10=new AlphaAnimation(0.0f, 1.0f); 
		flashAnim10.setDuration(animDuration);
		flashAnim10.setFillAfter(true);
		flashAnim10.setRepeatMode(Animation.REVERSE); 
		flashAnim10.setRepeatCount(1);
		
		flashAnim10.setAnimationListener(new AnimationListener() 
        {
               @Override
               public void onAnimationStart(Animation animation) 
                   {
                   }
            
               @SuppressLint("NewApi")
               public void onAnimationEnd(Animation animation) 
                   {
            	 	if(!endGame)
            	 	{
                 		findViewById(R.id.color1_img).startAnimation(flashAnim9);
		        	}
                   }

        	   @Override
        	   public void onAnimationRepeat(Animation animation) 
        	   {
        	   }
        });
		
		color1 = (Spinner) findViewById(R.id.color1);
	    String[] items1 = this.getResources().getStringArray(R.array.color1);
	    ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,R.layout.spinner_layout,items1);
	    color1.setAdapter(adapter1);
	    
	    color1.setOnItemSelectedListener(new OnItemSelectedListener() 
	    {
	    	@SuppressLint("NewApi")
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) 
	        {
	    		// Positions 1 to 6 map to red, green, blue, yellow, purple and white. Position 0
	    		// only dims the play control and keeps the previous colour. The colour spinners
	    		// set no flag, so playSiren's check never depends on them.
	    		if(position!=0)
	    		{
	    			int res=0;
	    			if(position==1)
	    				res=MainActivity.this.getResources().getColor(R.color.red_color);
	    			else if(position==2)
	    				res=MainActivity.this.getResources().getColor(R.color.green_color);
	    			else if(position==3)
	    				res=MainActivity.this.getResources().getColor(R.color.blue_color);
	    			else if(position==4)
	    				res=MainActivity.this.getResources().getColor(R.color.yellow_color);
	    			else if(position==5)
	    				res=MainActivity.this.getResources().getColor(R.color.purple_color);
	    			else if(position==6)
	    				res=MainActivity.this.getResources().getColor(R.color.white_color);
	    			
	    			findViewById(R.id.color1_img).setBackgroundColor(res);
	    			// Alpha is only a visual hint, and restoring it needs both the mode and the
	    			// sound flag.
	    			if(modeSelect && soundSelect)
	            	 	findViewById(R.id.button3_play).setAlpha(1.0f);
	    		}
	    		else
	    		{
	    			findViewById(R.id.button3_play).setAlpha(0.5f);
	    		}
	         }

			@Override
			public void onNothingSelected(AdapterView<?> parentView) 
			{
			}

	     });
	    
	    color2 = (Spinner) findViewById(R.id.color2);
	    String[] items2 = this.getResources().getStringArray(R.array.color2);
	    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,R.layout.spinner_layout,items2);
	    color2.setAdapter(adapter2);
	    
	    color2.setOnItemSelectedListener(new OnItemSelectedListener() 
	    {
	    	 @SuppressLint("NewApi")
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) 
	         {
	    		// Same position-to-colour mapping as the first colour spinner, applied to
	    		// color2_img.
	    		if(position!=0)
	    		{
	    			int res=0;
	    			if(position==1)
	    				res=MainActivity.this.getResources().getColor(R.color.red_color);
	    			else if(position==2)
	    				res=MainActivity.this.getResources().getColor(R.color.green_color);
	    			else if(position==3)
	    				res=MainActivity.this.getResources().getColor(R.color.blue_color);
	    			else if(position==4)
	    				res=MainActivity.this.getResources().getColor(R.color.yellow_color);
	    			else if(position==5)
	    				res=MainActivity.this.getResources().getColor(R.color.purple_color);
	    			else if(position==6)
	    				res=MainActivity.this.getResources().getColor(R.color.white_color);
	    			
	    			findViewById(R.id.color2_img).setBackgroundColor(res);
	    			if(modeSelect && soundSelect)
	            	 	findViewById(R.id.button3_play).setAlpha(1.0f);
	    		}
	    		else
	    		{
	    			findViewById(R.id.button3_play).setAlpha(0.5f);
	    		}
	         }

			@Override
			public void onNothingSelected(AdapterView<?> parentView) 
			{				
			}

	    });
	    
	    sound = (Spinner) findViewById(R.id.sound);
	    String[] items3 = this.getResources().getStringArray(R.array.sound);
	    ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,R.layout.spinner_layout,items3);
	    sound.setAdapter(adapter3);
	    
	    sound.setOnItemSelectedListener(new OnItemSelectedListener() 
	    {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) 
	         {
	    		// Choosing a sound only stores its player; playback begins in playSiren.
	    		if(position!=0)
	    		{
	    			soundSelect=true;
	    			// E.g. position 4 selects sound4, because soundList starts with an extra copy
	    			// of sound1 at index 0.
	    			playSound=soundList.get(position);
	    			if(modeSelect && soundSelect)
	            	 	findViewById(R.id.button3_play).setAlpha(1.0f);
	    		}
	    		else
	    		{
	    			soundSelect=false;
	    			findViewById(R.id.button3_play).setAlpha(0.5f);
	    		}
	         }

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				
			}

	    });
	    
	    mode = (Spinner) findViewById(R.id.mode);
	    String[] items4 = this.getResources().getStringArray(R.array.mode);
	    ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(this,R.layout.spinner_layout,items4);
	    mode.setAdapter(adapter4);
	    
	    mode.setOnItemSelectedListener(new OnItemSelectedListener() 
        {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) 
	         {
	    		Log.d("position", String.valueOf(position));
	    		// A non-zero position is kept in modePos for playSiren. Position 0 clears
	    		// modeSelect but leaves the previous modePos in place.
	    		if(position!=0)
	    		{
	    			modeSelect=true;
	    			modePos=position;
	    			if(modeSelect && soundSelect)
	            	 	findViewById(R.id.button3_play).setAlpha(1.0f);
	    		}
	    		else
	    		{
	    			modeSelect=false;
	    			findViewById(R.id.button3_play).setAlpha(0.5f);
	    		}
	         }

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				
			}

	    });
	    
	    findViewById(R.id.back).setOnClickListener(new OnClickListener() 
        {
           @Override
           public void onClick(View v) 
            {
        	   repeat();
            }
        });
	    
	    // Registering a listener makes the view clickable, so taps on loading, menu and inner are
	    // consumed instead of reaching the views beneath them.
	    findViewById(R.id.loading).setOnClickListener(new OnClickListener() 
        {
           @Override
           public void onClick(View v) 
            {
        	   
            }
        });
	    
	    findViewById(R.id.menu).setOnClickListener(new OnClickListener() 
        {
           @Override
           public void onClick(View v) 
            {
        	   
            }
        });
	    
	    findViewById(R.id.inner).setOnClickListener(new OnClickListener() 
        {
           @Override
           public void onClick(View v) 
            {
        	   
            }
        });
	    
	    findViewById(R.id.button1_start).setOnClickListener(new OnClickListener() 
        {
           @Override
           public void onClick(View v) 
            {
        	   	// Ignored while a GameState transition runs; onStartGameEnd re-enables it.
        	   	if(yesClick)
        	   		startGame();
            }
        });
	    
	    findViewById(R.id.button2_start).setOnClickListener(new OnClickListener() 
        {
           @Override
           public void onClick(View v) 
            {
        	   if(yesClick)
        	   	{
					// Tries the store app's market scheme first and falls back to the web store
					// page when no activity handles that scheme. This handler checks yesClick but
					// doesn't clear it.
					try{
						startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://search?q=pub:Acme+%26+Co")));
					}catch(ActivityNotFoundException e){
						startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/search?q=pub:Acme+%26+Co")));
					}
				
        		}
            }
        });
	    
	}
	
	/**
	 * Takes one of the firstcolor_1..6 image views. It clears the select marker on all six, marks
	 * v, and sets color1_img to the matching colour.
	 */
	public void selectFirstColor(View v)
	{
		for(int i=1;i<=6;i++)
		{
			// The six views are looked up by name, so their ids must stay firstcolor_1 to
			// firstcolor_6.
			int resId = getResources().getIdentifier("firstcolor_"+i, "id", getPackageName());
			((ImageView)findViewById(resId)).setImageResource(0);
		}
    	((ImageView)v).setImageResource(R.mipmap.select);
    	
    	// If v's id matches none of the six, res stays 0 and that 0 is still applied as
    	// color1_img's background.
    	int res=0;
    	int ID = v.getId();
    	
    	if(ID==R.id.firstcolor_1)
    		res=this.getResources().getColor(R.color.red_color);
    	else if(ID==R.id.firstcolor_2)
    		res=this.getResources().getColor(R.color.green_color);
    	else if(ID==R.id.firstcolor_3)
    		res=this.getResources().getColor(R.color.blue_color);
    	else if(ID==R.id.firstcolor_4)
    		res=this.getResources().getColor(R.color.yellow_color);
    	else if(ID==R.id.firstcolor_5)
    		res=this.getResources().getColor(R.color.purple_color);
    	else if(ID==R.id.firstcolor_6)
    		res=this.getResources().getColor(R.color.white_color);
    	
    	findViewById(R.id.color1_img).setBackgroundColor(res);
    	if(modeSelect && soundSelect)
    	 	findViewById(R.id.button3_play).setAlpha(1.0f);
	}
	
	/**
	 * Same as selectFirstColor, for the secondcolor_ views and color2_img.
	 */
	public void selectSecondColor(View v)
	{
		for(int i=1;i<=6;i++)
		{
			// Lookup by name needs the ids secondcolor_1 to secondcolor_6.
			int resId = getResources().getIdentifier("secondcolor_"+i, "id", getPackageName());
			((ImageView)findViewById(resId)).setImageResource(0);
		}
    	((ImageView)v).setImageResource(R.mipmap.select);
    	
    	int res=0;
    	int ID = v.getId();
    	
    	if(ID==R.id.secondcolor_1)
    		res=this.getResources().getColor(R.color.red_color);
    	else if(ID==R.id.secondcolor_2)
    		res=this.getResources().getColor(R.color.green_color);
    	else if(ID==R.id.secondcolor_3)
    		res=this.getResources().getColor(R.color.blue_color);
    	else if(ID==R.id.secondcolor_4)
    		res=this.getResources().getColor(R.color.yellow_color);
    	else if(ID==R.id.secondcolor_5)
    		res=this.getResources().getColor(R.color.purple_color);
    	else if(ID==R.id.secondcolor_6)
    		res=this.getResources().getColor(R.color.white_color);
    	
    	findViewById(R.id.color2_img).setBackgroundColor(res);
    	if(modeSelect && soundSelect)
    	 	findViewById(R.id.button3_play).setAlpha(1.0f);
	}
	
	public void playSiren(View v)
	{
		Log.d("siren", soundSelect+" "+modeSelect);
		// Does nothing until both a sound and a mode are chosen. Colours always have a value,
		// because onCreate starts them at red and blue.
		if(modeSelect && soundSelect)
		{
			// Blocks the start, store, back and finish handlers until the chooseGame callback sets
			// yesClick back to true.
			yesClick=false;
			// Clears the endGame that the last repeat() set, so this siren's flash chain keeps
			// alternating.
			endGame=false;
			gameState.chooseGame();
			// A player that is already playing keeps running; one paused by repeat() or onStop
			// restarts from the beginning.
			if(!playSound.isPlaying())
			{
				playSound.seekTo(0);
				playSound.start();
			}
			findViewById(R.id.color1_img).setVisibility(View.VISIBLE);
			// modePos picks the chain. Mode 1 uses two endless animations. Modes 2 to 5 start a
			// pair on color1_img whose end listeners keep swapping views.
			if(modePos==1)
			{
				findViewById(R.id.color1_img).startAnimation(flashAnim); 
				// Starts color2_img's endless fade one 100 ms pass later, so it brightens while
				// color1_img fades.
				new Handler().postDelayed(new Runnable() {

	      			@Override
	       			public void run() 
		       		{
	      				findViewById(R.id.color2_img).setVisibility(View.VISIBLE);
			            		findViewById(R.id.color2_img).startAnimation(flashAnim2);
		    			}
			    }, animDuration);
			}
			else if(modePos==2)
			{
				findViewById(R.id.color1_img).startAnimation(flashAnim3); 
	
			}
			else if(modePos==3)
			{
				findViewById(R.id.color1_img).startAnimation(flashAnim5); 
	
			}
			else if(modePos==4)
			{
				findViewById(R.id.color1_img).startAnimation(flashAnim7); 
	
			}
			else if(modePos==5)
			{
				findViewById(R.id.color1_img).startAnimation(flashAnim9); 
	
			}
		}
	}
	/**
	 * Field initialisers run when the activity is constructed, before onCreate, so the animations
	 * built there already read 100 ms even though this line comes later.
	 */
	private int animDuration=100;
	
	public void myfinish()
	{
		// Only one finish can be pending; yesClick stays false until onFinishGameEnd.
		if(yesClick)
		{
			yesClick=false;
			countGames++;
			// The counter is shared with repeat(). Count 2 goes to WAStat, odd counts go to adV,
			// and other even counts go to neither. For example, counts 1, 2, 3, 4, 5 give adV,
			// WAStat, adV, none, adV.
			if(countGames==2)
				WAStat.showAD(600);
			else if((countGames%2)!=0)
				adV.showAD(600);
				
			gameState.finishGame();
		}
	}
	
	/**
	 * Clears endGame so flash chains can run again after a repeat() stopped them; playSiren
	 * clears it too, for a siren started straight from the selection menu.
	 */
	public void startGame()
	{
		yesClick=false;
		endGame=false;
		gameState.startGame();
	}
	/**
	 * Stops the running siren and returns to selection. endGame ends the flash chains at their
	 * next end, both flags and spinners go back to the placeholder, and playback pauses.
	 * onRepeatGameEnd later cancels the animations and hides the colour views.
	 */
	public void repeat()
	{
		if(yesClick)
		{
			yesClick=false;
			endGame=true;
			modeSelect=false;
			soundSelect=false;
			// setSelection(0) also makes the spinner listeners clear the flags and dim the play
			// control when they run.
			sound.setSelection(0);
			mode.setSelection(0);
			// playSound stays null until a sound has been chosen, hence the check.
			if(playSound!=null && playSound.isPlaying())
			{
				playSound.pause();
			}
			countGames++;
			if(countGames==2)
				WAStat.showAD(600);
			else if((countGames%2)!=0)
				adV.showAD(600);
			gameState.repeatGame();
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		// Back acts as repeat() while the menu view is invisible, and leaves the activity only
		// when the menu is showing.
		if(findViewById(R.id.menu).getVisibility()==View.INVISIBLE)
		{
			repeat();
		}
		else
			super.onBackPressed();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Frees the fifteen sirens; index 0 repeats sound1, so it is skipped.
		for(int i=1;i<soundList.size();i++)
			soundList.get(i).release();
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();  
		// Pauses rather than stops, so playSiren can later seekTo(0) and restart the same player.
		if(playSound!=null  && playSound.isPlaying()) 
		{
			playSound.pause();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	}

	/**
	 * Cancels every flash animation, clears both views and hides them. If a cancel reports an end,
	 * the endGame flag that repeat() set keeps the listener from starting the partner animation.
	 */
	@Override
	public void onRepeatGameEnd() 
	{
		yesClick=true;
		flashAnim.cancel();
		flashAnim2.cancel();
		flashAnim3.cancel();
		flashAnim4.cancel();
		flashAnim5.cancel();
		flashAnim6.cancel();
		flashAnim7.cancel();
		flashAnim8.cancel();
		flashAnim9.cancel();
		flashAnim10.cancel();
		findViewById(R.id.color1_img).clearAnimation();
		findViewById(R.id.color2_img).clearAnimation();
		findViewById(R.id.color1_img).setVisibility(View.INVISIBLE);
		findViewById(R.id.color2_img).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onFinishGameEnd() 
	{
		// Ends the lock that myfinish set before calling finishGame.
		yesClick=true;
	}

	@Override
	public void onStartGameEnd() 
	{
		// Ends the lock that startGame set before calling GameState.startGame.
		yesClick=true;
	}

	@Override
	public void onChooseGameEnd() 
	{
		// Ends the lock that playSiren set before calling chooseGame.
		yesClick=true;
	}

	/**
	 * Created in onCreate with this activity.
	 */
	public SFun sFun;
	
	
}

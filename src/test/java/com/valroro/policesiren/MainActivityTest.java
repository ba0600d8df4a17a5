/*
 * Robolectric tests drive MainActivity through its screens and check views, sounds and logged
 * service calls. Each test starts from a launched, visible activity with the Choreographer paused,
 * so animation frames run only when advance moves the main looper's clock in 10 ms steps, and
 * advanceUntil waits on a condition for at most 2 s. The helpers stack: choose sets a spinner and
 * lets its listener run, and play picks sound and mode, then clicks Play. MediaPlayer fields are
 * read by name through reflection, so renaming playSound or sound1 to sound15 in MainActivity
 * breaks these tests.
 */
package com.valroro.policesiren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Spinner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest 
{
	/**
	 * Kept beside the activity so tests can move it through pause, stop, restart and destroy.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void launch() 
	{
		// Frames run only as the test moves the clock, so the endless flash chains can be stepped.
		ShadowChoreographer.setPaused(true);
		// Every MediaPlayer data source reports a 500 ms length with no preparation delay, since
		// Robolectric decodes no audio, so the activity's players can be set up.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// setup runs create, start and resume, and visible attaches the window, so isShown and the
		// view sizes reflect the laid-out screen.
		controller=Robolectric.buildActivity(MainActivity.class).setup().visible();
		activity=controller.get();
		// Lets work posted during launch, and the frames falling within these 50 ms, run before
		// any assertion.
		advance(50);
	}

	/**
	 * Idles in 10 ms slices so each frame and posted task fires at its own time; a count not
	 * divisible by 10 rounds up, so advance(15) moves 20 ms.
	 */
	private void advance(int ms) 
	{
		for(int i=0;i<ms;i+=10)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	private void advanceUntil(BooleanSupplier condition) 
	{
		// The condition is checked before each step, so one that is already true moves no time;
		// after 200 false checks the assertion fails at 2000 ms.
		for(int ms=0;!condition.getAsBoolean();ms+=10)
		{
			assertTrue("not reached within 2 s", ms<2000);
			advance(10);
		}
	}

	private View view(int id) 
	{
		return activity.findViewById(id);
	}

	private Spinner spinner(int id) 
	{
		return (Spinner)view(id);
	}

	/**
	 * The 50 ms of looper time let the selection listener and any redraw it posts take effect
	 * before the caller asserts.
	 */
	private void choose(int id, int position) 
	{
		spinner(id).setSelection(position);
		advance(50);
	}

	/**
	 * Positions are spinner indices, with 0 the placeholder; the final 10 ms runs the first frame
	 * of whatever Play started.
	 */
	private void play(int sound, int mode) 
	{
		choose(R.id.sound, sound);
		choose(R.id.mode, mode);
		view(R.id.button3_play).performClick();
		advance(10);
	}

	/**
	 * Fails with ClassCastException if the panel's background is anything other than a plain
	 * colour.
	 */
	private int panelColor(int id) 
	{
		return ((ColorDrawable)view(id).getBackground()).getColor();
	}

	private int color(int id) 
	{
		return activity.getResources().getColor(id);
	}

	/**
	 * Reads a private field of MainActivity; a missing name throws NoSuchFieldException and fails
	 * the test.
	 */
	private Object field(String name) throws Exception 
	{
		java.lang.reflect.Field field=MainActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(activity);
	}

	/**
	 * The repeat count tells the flash patterns apart, so a panel counts as running only with the
	 * exact count its mode should give.
	 */
	private boolean running(int id, int repeatCount) 
	{
		Animation animation=view(id).getAnimation();
		return animation!=null && !animation.hasEnded() && animation.getRepeatCount()==repeatCount;
	}

	/**
	 * A view that never had an animation counts as ended, as does one whose animation has finished
	 * its repeats.
	 */
	private boolean ended(int id) 
	{
		return view(id).getAnimation()==null || view(id).getAnimation().hasEnded();
	}

	// Launch, store, colours, sound and mode, Back key and stop.

	@Test
	public void launchOpensFullScreenOnStartScreen() 
	{
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)!=0);
		assertTrue(view(R.id.loading).isShown());
		int w=activity.getResources().getDisplayMetrics().widthPixels;
		int h=activity.getResources().getDisplayMetrics().heightPixels;
		// startscreen is 320 x 240, the buttons 200 x 50.
		assertEquals(w, view(R.id.startscreen).getWidth());
		// The height keeps the 240/320 ratio: a 320 px wide screen gives 320*0.75 = 240.
		assertEquals((int)(w*0.75f), view(R.id.startscreen).getHeight());
		// Button width is 0.4 of the screen height and button height a quarter of that width, so a
		// 470 px high screen gives 188 and 47.
		assertEquals((int)(h*0.4), view(R.id.button1_start).getWidth());
		assertEquals((int)(h*0.4*0.25f), view(R.id.button2_start).getHeight());
		// The colour markers start on the first swatch of the first row and the third swatch of
		// the second row.
		assertNotNull(((ImageView)view(R.id.firstcolor_1)).getDrawable());
		assertNotNull(((ImageView)view(R.id.secondcolor_3)).getDrawable());
		assertNull(((ImageView)view(R.id.secondcolor_1)).getDrawable());
		assertEquals(color(R.color.red_color), panelColor(R.id.color1_img));
		assertEquals(color(R.color.blue_color), panelColor(R.id.color2_img));
	}

	@Test
	public void storeButtonOpensMarketSearchElseWebPage() 
	{
		view(R.id.button2_start).performClick();
		Intent market=shadowOf(activity).getNextStartedActivity();
		assertEquals("market", market.getData().getScheme());
		assertEquals("pub:Acme & Co", market.getData().getQueryParameter("q"));

		// No app takes market: links, a browser takes web pages.
		shadowOf(activity.getApplication()).checkActivities(true);
		ResolveInfo browser=new ResolveInfo();
		browser.activityInfo=new ActivityInfo();
		browser.activityInfo.packageName="browser";
		browser.activityInfo.name="Browser";
		// The expected Uri must equal the started one exactly, so the ampersand stays
		// percent-encoded and spaces appear as plus signs.
		Uri page=Uri.parse("http://play.google.com/store/search?q=pub:Acme+%26+Co");
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
		view(R.id.button2_start).performClick();
		assertEquals(page, shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void spinnerColourPaintsPanelAndPlaceholderDimsPlay() 
	{
		// Sound and mode are chosen first so that only the colour spinner can change Play's alpha.
		choose(R.id.sound, 1);
		choose(R.id.mode, 1);
		choose(R.id.color1, 2);
		choose(R.id.color2, 6);
		assertEquals(color(R.color.green_color), panelColor(R.id.color1_img));
		assertEquals(color(R.color.white_color), panelColor(R.id.color2_img));
		assertEquals(1.0f, view(R.id.button3_play).getAlpha(), 0f);
		// Position 0 is the placeholder, and it dims Play even with sound and mode chosen.
		choose(R.id.color2, 0);
		assertEquals(0.5f, view(R.id.button3_play).getAlpha(), 0f);
	}

	@Test
	public void swatchMovesMarkerAndPaintsPanel() 
	{
		// Clicking a swatch moves that row's marker drawable onto it and paints the matching
		// panel.
		view(R.id.firstcolor_4).performClick();
		view(R.id.secondcolor_5).performClick();
		assertNull(((ImageView)view(R.id.firstcolor_1)).getDrawable());
		assertNotNull(((ImageView)view(R.id.firstcolor_4)).getDrawable());
		assertNull(((ImageView)view(R.id.secondcolor_3)).getDrawable());
		assertNotNull(((ImageView)view(R.id.secondcolor_5)).getDrawable());
		assertEquals(color(R.color.yellow_color), panelColor(R.id.color1_img));
		assertEquals(color(R.color.purple_color), panelColor(R.id.color2_img));
	}

	@Test
	public void playTurnsOpaqueOnlyWithSoundAndMode() 
	{
		// Play stays at half alpha until both sound and mode are off their placeholder, and falls
		// back as soon as either returns to it.
		assertEquals(0.5f, view(R.id.button3_play).getAlpha(), 0f);
		choose(R.id.sound, 4);
		assertEquals(0.5f, view(R.id.button3_play).getAlpha(), 0f);
		choose(R.id.mode, 3);
		assertEquals(1.0f, view(R.id.button3_play).getAlpha(), 0f);
		choose(R.id.sound, 0);
		assertEquals(0.5f, view(R.id.button3_play).getAlpha(), 0f);
		choose(R.id.sound, 4);
		choose(R.id.mode, 0);
		assertEquals(0.5f, view(R.id.button3_play).getAlpha(), 0f);
	}

	@Test
	public void backKeyClosesSelectionScreen() 
	{
		view(R.id.button1_start).performClick();
		// On the selection screen Back closes the activity instead of returning to the start
		// screen.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void stoppingTheActivityStopsTheSiren() throws Exception 
	{
		view(R.id.button1_start).performClick();
		play(2, 1);
		MediaPlayer siren=(MediaPlayer)field("playSound");
		// With EMULATE, a call the player's state forbids puts it in its error state rather than
		// being ignored, so a player that stop left unprepared could not play again below.
		shadowOf(siren).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		assertTrue(siren.isPlaying());
		controller.pause().stop();
		assertFalse(siren.isPlaying());
		controller.restart().resume();
		// Back returns to the menu, and the same player object must start again after the
		// activity's stop.
		view(R.id.back).performClick();
		play(2, 1);
		assertTrue(siren.isPlaying());

		// Destroying the activity, as on rotation or exit, frees all fifteen players.
		controller.pause().stop().destroy();
		// END is the state a MediaPlayer enters after release, checked for each of sound1 to
		// sound15.
		for(int i=1;i<=15;i++)
			assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer)field("sound"+i)).getState());
	}

	// Start, Play, Back, myfinish.

	@Test
	public void startShowsSelectionMenu() 
	{
		view(R.id.button1_start).performClick();
		assertFalse(view(R.id.loading).isShown());
		assertTrue(view(R.id.inner).isShown());
	}

	@Test
	public void playLoopsChosenSirenAndFlashesModeOnePanelsHalfACycleApart() throws Exception 
	{
		view(R.id.button1_start).performClick();
		// With sound and mode on their placeholders Play does nothing: the menu stays and no
		// player is selected.
		view(R.id.button3_play).performClick();
		assertTrue(view(R.id.menu).isShown());
		assertNull(field("playSound"));

		play(3, 1);
		MediaPlayer siren=(MediaPlayer)field("playSound");
		// Sound position 3 selects the field sound3, so spinner positions map to the sound fields
		// by number.
		assertSame(field("sound3"), siren);
		assertTrue(siren.isPlaying());
		assertTrue(siren.isLooping());
		assertEquals(View.INVISIBLE, view(R.id.menu).getVisibility());
		assertTrue(view(R.id.back).isShown());
		assertTrue(running(R.id.color1_img, Animation.INFINITE));
		// The second panel does not start within the first 10 ms, but is flashing within the next
		// 100 ms.
		assertNull(view(R.id.color2_img).getAnimation());
		advance(100);
		assertTrue(running(R.id.color2_img, Animation.INFINITE));
		assertTrue(running(R.id.color1_img, Animation.INFINITE));
	}

	@Test
	public void eachSirenAfterBackAlternatesInItsModesRhythm() 
	{
		view(R.id.button1_start).performClick();
		// Mode, then the repeat counts of the first and the second panel's flash.
		int[][] rhythms={{2, 3, 3}, {3, 1, 5}, {4, 3, 5}, {5, 5, 1}};
		for(int[] rhythm:rhythms)
		{
			play(1, rhythm[0]);
			assertTrue(running(R.id.color1_img, rhythm[1]));
			// Each hand-over must come within 2 s; matching the repeat count checks the pattern,
			// not just that something flashes.
			advanceUntil(() -> ended(R.id.color1_img) && running(R.id.color2_img, rhythm[2]));
			advanceUntil(() -> ended(R.id.color2_img) && running(R.id.color1_img, rhythm[1]));
			// Back from the siren screen returns to the menu instead of finishing, so the next
			// mode is tried from there.
			activity.onBackPressed();
			assertFalse(activity.isFinishing());
		}
	}

	@Test
	public void backStopsSirenResetsChoicesAndReturnsToMenu() throws Exception 
	{
		view(R.id.button1_start).performClick();
		play(5, 4);
		MediaPlayer siren=(MediaPlayer)field("playSound");
		// As on a device, a call the player's state does not allow puts it in its error state.
		shadowOf(siren).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		view(R.id.back).performClick();
		advance(50);
		assertFalse(siren.isPlaying());
		// Back puts both spinners on their placeholders, which dims Play again.
		assertEquals(0, spinner(R.id.sound).getSelectedItemPosition());
		assertEquals(0, spinner(R.id.mode).getSelectedItemPosition());
		assertEquals(0.5f, view(R.id.button3_play).getAlpha(), 0f);
		assertEquals(View.INVISIBLE, view(R.id.color1_img).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.color2_img).getVisibility());
		assertNull(view(R.id.color1_img).getAnimation());
		assertTrue(view(R.id.inner).isShown());

		// The same siren plays again after Back stopped it.
		play(5, 4);
		// EMULATE is still on, so this passes only if Back left the player ready to start.
		assertTrue(siren.isPlaying());
	}

	@Test
	public void myfinishEndsOnStartScreenWhereStartWorksAgain() 
	{
		view(R.id.button1_start).performClick();
		// Play with nothing chosen starts no transition, so it leaves input open.
		view(R.id.button3_play).performClick();
		activity.myfinish();
		// The start screen shows over a visible menu, and Start then opens the selection screen as
		// it does after launch.
		assertTrue(view(R.id.loading).isShown());
		assertEquals(View.VISIBLE, view(R.id.menu).getVisibility());
		view(R.id.button1_start).performClick();
		assertTrue(view(R.id.inner).isShown());
	}

	// The ad schedule.

	@Test
	public void adScheduleByCountOfRuns() 
	{
		// Launch logs exactly one SendStat call, requestData.
		assertEquals(1, ShadowLog.getLogsForTag("SendStat").size());
		assertEquals("requestData", ShadowLog.getLogsForTag("SendStat").get(0).msg);
		// Three plays, each ended by Back, and two returns to the start screen through myfinish
		// make up the run whose ad requests are checked.
		view(R.id.button1_start).performClick();
		play(1, 1);
		view(R.id.back).performClick();
		activity.myfinish();
		view(R.id.button1_start).performClick();
		play(1, 1);
		view(R.id.back).performClick();
		play(1, 1);
		view(R.id.back).performClick();
		activity.myfinish();
		List<String> asked=new ArrayList<String>();
		// ShadowLog holds every log line of the test; keeping the showAD ones with their tags
		// records which class was asked and with what delay.
		for(ShadowLog.LogItem item:ShadowLog.getLogs())
			if(item.msg.startsWith("showAD"))
				asked.add(item.tag+" "+item.msg);
		// Four requests, all with delay 600, of which only the second goes to SendStat.
		assertEquals(List.of("GAdv showAD 600", "SendStat showAD 600", "GAdv showAD 600",
				"GAdv showAD 600"), asked);
	}
}

package com.valroro.policesiren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app's start (mvn -q test -Dtest=Start): runs MainActivity in Robolectric, its host here, on a
 * phone-sized screen and writes a picture of the window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers="w360dp-h640dp-xhdpi")
public class Start 
{
	@Test
	public void start() throws Exception 
	{
		// Robolectric decodes no audio: tell its MediaPlayer how long each siren sound lasts.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		MainActivity activity=Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		View root=activity.getWindow().getDecorView();
		Bitmap picture=Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file=new File("target/start.png");
		try(FileOutputStream out=new FileOutputStream(file))
		{
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Start screen: "+file.getAbsolutePath());
	}
}

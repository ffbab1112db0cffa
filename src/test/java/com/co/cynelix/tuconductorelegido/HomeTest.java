/*
 * Checks the home screen. It covers the banner the splash saves, the sponsor image shown only for
 * a Colombian profile, the screen each button opens, and the back key.
 */
package com.co.cynelix.tuconductorelegido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;

import org.junit.Test;

public class HomeTest extends AppHarness {

	@Test
	public void homeShowsTheBannerThatTheSplashSaved() throws Exception {
		storeProfile("colombia");
		start(SplashActivity.class);
		// idle(2000) lets the splash's delayed work run. waitFor then holds until its background
		// work has written a non-empty banner.jpg, and only then is home opened.
		idle(2000);
		waitFor(() -> new File(appFolder(), "banner.jpg").length() > 0);
		MainActivity home = follow(MainActivity.class);

		// the 300x100 banner, subsampled
		Bitmap banner = ((BitmapDrawable) home.iv_banner.getDrawable()).getBitmap();
		// Subsampling shrinks both sides by the same factor, so the 300x100 image keeps a ratio
		// near 3 whatever size is decoded.
		assertEquals(3.0, (double) banner.getWidth() / banner.getHeight(), 0.1);
		assertEquals(View.VISIBLE, home.iv_bavaria.getVisibility());
	}

	@Test
	public void theSponsorIsHiddenOutsideColombia() throws Exception {
		storeProfile("ecuador");
		assertEquals(View.INVISIBLE, start(MainActivity.class).iv_bavaria.getVisibility());
	}

	@Test
	public void theButtonsOpenTheirScreens() throws Exception {
		storeProfile("colombia");
		storeRequest("1", "asignado", "Carlos Pérez");
		MainActivity home = start(MainActivity.class);

		home.iv_conductor_ya.performClick();
		nextStarted(ConductorYaActivity.class);
		// After the click the stored request holds the paid service type.
		assertEquals("CONDUCTOR PAGO", requests().get(0).getTiposervicio());
		home.iv_tips.performClick();
		nextStarted(TipsActivity.class);
		home.iv_bavaria.performClick();
		nextStarted(BavariaActivity.class);
		home.iv_mas_servicios.performClick();
		nextStarted(MasServiciosActivity.class);
	}

	@Test
	public void backSendsTheAppToTheBackground() throws Exception {
		storeProfile("colombia");
		MainActivity home = start(MainActivity.class);
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back does not finish the activity; it only moves the task behind others.
		assertFalse(home.isFinishing());
		assertTrue(shadowOf(home).isTaskMovedToBack());
	}
}

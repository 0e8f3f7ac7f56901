/*
 * Checks that the main screen reaches the About screen three ways: from the icon, from the about
 * view and from the options menu, each time with the slide-in-up enter animation. Also checks that
 * About opens an external link as a view intent and finishes when its back image is touched.
 */
package com.SolteTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	/**
	 * Consumes the next started intent, so each call checks a separate start. It asserts that the
	 * intent targets About and that the enter animation is slide_in_up, then returns the intent so
	 * About can be launched with it.
	 */
	private static Intent startedAbout(MainActivity main) {
		ShadowActivity shadow = shadowOf(main);
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(About.class.getName(), intent.getComponent().getClassName());
		assertEquals(R.anim.slide_in_up, shadow.getPendingTransitionEnterAnimationResourceId());
		return intent;
	}

	@Test
	public void mainScreenOpensAboutThreeWays() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.icon_s).performClick();
		startedAbout(main);
		main.findViewById(R.id.about).performClick();
		startedAbout(main);

		Menu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		// The menu route needs both calls to return true: creating the menu and handling the about
		// item.
		assertTrue(main.onOptionsItemSelected(menu.findItem(R.id.about)));
		startedAbout(main);
	}

	@Test
	public void aboutLinksOutAndClosesOnItsBackImage() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.about).performClick();
		About about = Robolectric.buildActivity(About.class, startedAbout(main)).setup().get();

		about.findViewById(R.id.facebook).performClick();
		Intent link = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(Uri.parse("https://www.facebook.com/exampleapp"), link.getData());

		// Sends a down and then an up touch event rather than a click, then expects About to be
		// finishing.
		LocalService.touch(about.findViewById(R.id.back1));
		assertTrue(about.isFinishing());
	}
}

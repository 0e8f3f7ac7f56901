/*
 * Opens the settings menu from the main screen's moreoption view and checks its eight rows, and
 * how its checkboxes and radio buttons write to the "p" preferences. It also checks that a later
 * conversion sends those settings in its query, that the menu opens when the app targets N, and
 * that back hides the menu before it closes the activity. The screen is 1200 dp tall so that all
 * eight rows are laid out as list children, which row and getChildCount rely on.
 */
package com.lorrorix.slidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.SolteTia.MainActivity;
import com.SolteTia.R;
import com.SolteTia.LocalService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SlideMenuTest {

	/**
	 * The same preferences file and mode the menu writes to, read through the application.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("p", Context.MODE_PRIVATE);
	}

	private static MainActivity openMenu() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		LocalService.touch(activity.findViewById(R.id.moreoption));
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Matches the label in either the row's text view or its checkbox, since a row may show the
	 * label in either one. Fails the test if no row matches.
	 */
	private static View row(ListView list, String label) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (label.equals(((TextView) row.findViewById(R.id.tex)).getText().toString())
					|| label.equals(((CheckBox) row.findViewById(R.id.checkBox)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + label);
	}

	@Test
	public void settingsChosenInTheMenuAreStoredAndSentWithTheNextConversion() throws Exception {
		// Stored before the menu opens, so the menu must show existing values: Page numbers starts
		// checked.
		prefs().edit().putBoolean("PageNumbers", true).commit();
		MainActivity activity = openMenu();
		View menu = activity.findViewById(R.id.slideMenu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		ListView list = (ListView) menu.findViewById(R.id.menu_listview);
		String[] labels = { "Size", "Orientation", "Remove background", "Page numbers", "Grayscale",
				"Book printing standard", "Disable JavaScript", "Disable links" };
		assertEquals(labels.length, list.getChildCount());
		for (String label : labels) {
			row(list, label);
		}
		assertTrue(((CheckBox) row(list, "Page numbers").findViewById(R.id.checkBox)).isChecked());
		assertFalse(((CheckBox) row(list, "Grayscale").findViewById(R.id.checkBox)).isChecked());

		row(list, "Grayscale").findViewById(R.id.checkBox).performClick();
		// radioButton1 stands for portrait in the Orientation row and for Letter in the Size row,
		// as the stored strings show.
		row(list, "Orientation").findViewById(R.id.radioButton1).performClick();
		row(list, "Size").findViewById(R.id.radioButton1).performClick();
		assertTrue(prefs().getBoolean("Grayscale", false));
		assertEquals("portrait", prefs().getString("Orientation", null));
		assertEquals("Letter", prefs().getString("Size", null));

		try (LocalService service = new LocalService()) {
			// 2000 total and 1000 free blocks, enough room for LocalService's small default body.
			ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000, 1000, 1000);
			MainActivity next = Robolectric.setupActivity(MainActivity.class);
			((EditText) next.findViewById(R.id.urleditext)).setText("http://example.com/");
			LocalService.touch(next.findViewById(R.id.convertbutton));
			LocalService.awaitResultDialog();
			// The stored choices appear in this order: orientation, size, then pagenumber and
			// grayscale set to 1. Settings left off are not sent, and disablelogo=1 is added as in
			// ConversionTest.
			assertEquals("url=http%3A%2F%2Fexample.com%2F&orientation=portrait&size=Letter"
					+ "&pagenumber=1&grayscale=1&disablelogo=1", service.lastQuery);
		}
	}

	@Test
	public void opensWhereWorldWritableSettingsAreRefused() {
		// Targeting N makes world-writable preferences throw, yet the menu must still open with
		// all eight rows.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		MainActivity activity = openMenu();
		ListView list = (ListView) activity.findViewById(R.id.menu_listview);
		assertEquals(8, list.getChildCount());
	}

	@Test
	public void backHidesAnOpenMenuAndOtherwiseCloses() {
		MainActivity activity = openMenu();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back hides the open menu and keeps the activity. The second back, with the
		// menu hidden, finishes it.
		activity.dispatchKeyEvent(back);
		assertEquals(View.GONE, activity.findViewById(R.id.slideMenu).getVisibility());
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(back);
		assertTrue(activity.isFinishing());
	}
}

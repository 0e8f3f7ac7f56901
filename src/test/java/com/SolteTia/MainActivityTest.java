/*
 * Checks the main screen's first texts, its colours and its shown address field, and that a link
 * shared as plain text ends up in the address field.
 */
package com.SolteTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void showsTheMainScreen() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		EditText url = (EditText) activity.findViewById(R.id.urleditext);
		// The hint and button texts are compared as literal English strings, so these checks rest
		// on the default resources.
		assertEquals("Enter a web address", url.getHint().toString());
		assertEquals("Convert", ((Button) activity.findViewById(R.id.convertbutton)).getText().toString());
		TextView generate = (TextView) activity.findViewById(R.id.generatepdf);
		assertEquals(activity.getString(R.string.GeneratePDF), generate.getText().toString());
		// The generate-PDF label is expected in plain gray.
		assertEquals(Color.GRAY, generate.getCurrentTextColor());
		assertTrue(url.isShown());
	}

	@Test
	public void sharedLinkFillsTheAddressField() {
		// An ACTION_SEND intent of type text/plain carrying the link in EXTRA_TEXT, the form a
		// share from another app takes. The activity must copy the text unchanged into urleditext.
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "http://example.com/shared");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, share).setup().get();
		assertEquals("http://example.com/shared",
				((EditText) activity.findViewById(R.id.urleditext)).getText().toString());
	}
}

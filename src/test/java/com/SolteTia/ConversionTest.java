/*
 * Runs MainActivity's conversion end to end against LocalService: a test types an address, touches
 * convert, then waits for the dialog that ends the work. Each test starts a fresh service in setUp
 * and closes it in tearDown, which also clears the proxy properties. Before each test the free
 * space of external storage is registered, and a test can lower it. Cases cover the query sent,
 * the file saved, the result dialog's open and share intents, rotation, an empty address, no
 * network, an error answer, too little space and a second touch.
 */
package com.SolteTia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ConversionTest {
	private LocalService service;

	@Before
	public void setUp() throws Exception {
		service = new LocalService();
		// Free space is read from external storage, where the PDFs go: 600000 blocks of 4096 bytes,
		// more than an int holds.
		registerFreeBlocks(600000);
	}

	/**
	 * Registers twice as many total blocks as free and available ones. At 4096 bytes a block,
	 * 600000 free blocks give 2457600000 bytes.
	 */
	private static void registerFreeBlocks(int blocks) {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2 * blocks, blocks, blocks);
	}

	@After
	public void tearDown() {
		service.close();
	}

	/**
	 * Builds and sets up a fresh MainActivity, types the address and touches convert. The
	 * conversion then continues in the background until a test waits for its dialog.
	 */
	private MainActivity convert(String address) {
		return convert(Robolectric.buildActivity(MainActivity.class).setup(), address).get();
	}

	private static ActivityController<MainActivity> convert(ActivityController<MainActivity> main,
			String address) {
		((EditText) main.get().findViewById(R.id.urleditext)).setText(address);
		LocalService.touch(main.get().findViewById(R.id.convertbutton));
		return main;
	}

	/**
	 * Works only for dialogs that are AlertDialogs, which the app's result dialogs are, being
	 * built by CustomBuilder.
	 */
	private static String title(Dialog dialog) {
		return shadowOf((AlertDialog) dialog).getTitle().toString();
	}

	@Test
	public void convertsTheTypedAddressAndOffersTheSavedPdf() throws Exception {
		MainActivity activity = convert("http://example.com/page?a=1&b=2");
		Dialog result = LocalService.awaitResultDialog();

		// The address is percent-encoded as one value, so its own ?, = and & become %3F, %3D and
		// %26 and do not split the query. With no settings stored, landscape, A4 and disablelogo=1
		// follow it.
		assertEquals("url=http%3A%2F%2Fexample.com%2Fpage%3Fa%3D1%26b%3D2"
				+ "&orientation=landscape&size=A4&disablelogo=1", service.lastQuery);
		File[] saved = new File(Environment.getExternalStorageDirectory(), "soltetia").listFiles();
		assertEquals(1, saved.length);
		String name = saved[0].getName();
		// One or two digits, an underscore, then the file name from the Content-Disposition
		// header, example.com.pdf.
		assertTrue(name, name.matches("\\d{1,2}_example\\.com\\.pdf"));
		assertArrayEquals(service.body, Files.readAllBytes(saved[0].toPath()));
		// The result dialog is titled with the saved file's name.
		assertEquals(name, title(result));

		result.findViewById(R.id.opendialog).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(saved[0]), view.getData());
		assertEquals("application/pdf", view.getType());

		result.findViewById(R.id.sharedialog).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void theResultDialogKeepsItsFileAfterRotation() throws Exception {
		ActivityController<MainActivity> main = convert(
				Robolectric.buildActivity(MainActivity.class).setup(), "http://example.com/");
		String name = title(LocalService.awaitResultDialog());
		// recreate tears down and rebuilds the activity. Idling the looper lets the managed dialog
		// be restored, and its title must still name the same file.
		main.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(name, title(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void convertsWhereWorldWritableSettingsAreRefused() throws Exception {
		// Targeting N makes the platform refuse world-writable preferences, yet the conversion
		// must still reach the service.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		convert("http://example.com/");
		LocalService.awaitResultDialog();
		assertNotNull(service.lastQuery);
	}

	@Test
	public void refusesToStartWithoutAnAddressOrANetwork() {
		MainActivity activity = convert("");
		// An empty address gives the EnterURLError alert.
		assertEquals(activity.getString(R.string.EnterURLError), title(LocalService.latestAlert()));

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app reports NoInternet. lastQuery stays null, so no request
		// reached the service.
		shadowOf(cm).setActiveNetworkInfo(null);
		((EditText) activity.findViewById(R.id.urleditext)).setText("http://example.com/");
		LocalService.touch(activity.findViewById(R.id.convertbutton));
		assertEquals(activity.getString(R.string.NoInternet), title(LocalService.latestAlert()));
		assertNull(service.lastQuery);
	}

	@Test
	public void anErrorAnswerShowsCannotConnect() throws Exception {
		service.status = 500;
		MainActivity activity = convert("http://example.com/");
		assertEquals(activity.getString(R.string.CannotConnect), title(LocalService.awaitResultDialog()));
		// On a 500 answer nothing is written, not even the soltetia folder.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "soltetia").exists());
	}

	@Test
	public void aPdfNotBelowTheFreeSpaceIsNotSaved() throws Exception {
		// 1000 free blocks and a body of exactly 1000 blocks: a PDF equal in size to the free
		// space is refused with LessSpace.
		registerFreeBlocks(1000);
		service.body = new byte[1000 * 4096];
		MainActivity activity = convert("http://example.com/");
		Dialog lessSpace = LocalService.awaitResultDialog();
		assertEquals(activity.getString(R.string.LessSpace), title(lessSpace));
		// Built on the activity, the dialog's window has the activity's token to be shown with.
		assertNotNull(lessSpace.getWindow().getAttributes().token);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "soltetia").exists());
	}

	@Test
	public void aSecondTouchWhileConvertingIsRefused() throws Exception {
		MainActivity activity = convert("http://example.com/");
		// A second touch while the first conversion runs gives the MultiDownloadError toast.
		// Waiting for the result then lets the first conversion finish before tearDown stops the
		// server.
		LocalService.touch(activity.findViewById(R.id.convertbutton));
		assertEquals(activity.getString(R.string.MultiDownloadError), ShadowToast.getTextOfLatestToast());
		LocalService.awaitResultDialog();
	}
}

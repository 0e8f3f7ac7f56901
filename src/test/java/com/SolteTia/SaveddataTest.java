/*
 * Drives the Saveddata screen, opened from the main screen's saved icon, over two PDFs written to
 * the soltetia folder before each test: newer.pdf of 1500 bytes and older.pdf of 999 bytes, each
 * with a set modification time. The helpers open the screen, read row texts, tap a row to get its
 * file dialog, and run a rename through the rename popup. Tests check the order, the date and size
 * formats, delete, rename with a name clash, a dialog kept across rotation, and the open and share
 * intents.
 */
package com.SolteTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SaveddataTest {
	private File folder, older, newer;

	@Before
	public void makeFiles() throws Exception {
		folder = new File(Environment.getExternalStorageDirectory(), "soltetia");
		folder.mkdirs();
		older = new File(folder, "older.pdf");
		newer = new File(folder, "newer.pdf");
		Files.write(older.toPath(), new byte[999]);
		Files.write(newer.toPath(), new byte[1500]);
		Calendar time = Calendar.getInstance();
		time.set(2024, Calendar.MARCH, 5, 14, 30, 15);
		// newer is set one day after older, so newest-first order puts newer.pdf in row 0.
		newer.setLastModified(time.getTimeInMillis());
		time.set(2024, Calendar.MARCH, 4, 9, 5, 0);
		older.setLastModified(time.getTimeInMillis());
	}

	/** Starts Saveddata as the main screen's saved icon does. */
	private static Saveddata openFromMainScreen() {
		return startFromMainScreen().get();
	}

	/**
	 * Returns the controller rather than the activity so that a test can recreate it. Idling runs
	 * queued main-thread work before the test reads the list.
	 */
	private static ActivityController<Saveddata> startFromMainScreen() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		LocalService.touch(main.findViewById(R.id.saved));
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Saveddata.class.getName(), started.getComponent().getClassName());
		ActivityController<Saveddata> saved = Robolectric.buildActivity(Saveddata.class, started).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return saved;
	}

	/**
	 * Reads a row by its child index, so it works only for rows currently laid out as children.
	 */
	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the row view at its position, then idles, so the file dialog it opens is the latest
	 * dialog.
	 */
	private static Dialog tapRow(Saveddata saved, int row) {
		ListView list = (ListView) saved.findViewById(R.id.savedlistview);
		list.performItemClick(list.getChildAt(row), row, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void savedIconListsTheFilesNewestFirst() {
		ListView list = (ListView) openFromMainScreen().findViewById(R.id.savedlistview);
		assertEquals(2, list.getChildCount());
		assertEquals("newer.pdf", text(list, 0, R.id.filename));
		// Day-month-year, then hour-minute-second, from 5 March 2024 at 14:30:15.
		assertEquals("05-03-2024 / 14-30-15", text(list, 0, R.id.date));
		// 1500 bytes show as 1.5 kB while 999 show as bytes, so the switch from bytes to kB lies
		// above 999.
		assertEquals("1.5 kB", text(list, 0, R.id.size));
		assertEquals("older.pdf", text(list, 1, R.id.filename));
		assertEquals("999 B", text(list, 1, R.id.size));
	}

	@Test
	public void deleteRemovesTheFileAndItsRow() {
		Saveddata saved = openFromMainScreen();
		// Row 0 is newer.pdf. Deleting it removes the file and leaves one row, older.pdf.
		tapRow(saved, 0).findViewById(R.id.deletedialog).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(newer.exists());
		ListView list = (ListView) saved.findViewById(R.id.savedlistview);
		assertEquals(1, list.getChildCount());
		assertEquals("older.pdf", text(list, 0, R.id.filename));
	}

	private static void rename(Saveddata saved, int row, String expectedShown, String typed) {
		tapRow(saved, row).findViewById(R.id.renamedialog).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		EditText name = (EditText) popup.findViewById(R.id.renametext);
		// The rename field shows the name without .pdf, and .pdf is added to the typed name.
		assertEquals(expectedShown, name.getText().toString());
		name.setText(typed);
		popup.findViewById(R.id.changeit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void renameRenamesTheFileAndItsRowAndWarnsOfAnExistingName() {
		Saveddata saved = openFromMainScreen();
		// Row 1 is older.pdf, and after the rename the row keeps its position.
		rename(saved, 1, "older", "renamed");
		assertFalse(older.exists());
		assertTrue(new File(folder, "renamed.pdf").exists());
		ListView list = (ListView) saved.findViewById(R.id.savedlistview);
		assertEquals("renamed.pdf", text(list, 1, R.id.filename));
		assertEquals("File renamed successfully!", ShadowToast.getTextOfLatestToast());

		// Renaming to an existing name, newer, only warns. renamed.pdf stays, and newer.pdf keeps
		// its 1500 bytes.
		rename(saved, 1, "renamed", "newer");
		assertTrue(ShadowToast.showedToast("File already exists."));
		assertTrue(new File(folder, "renamed.pdf").exists());
		assertEquals(1500, newer.length());
	}

	@Test
	public void aFileDialogRestoredAfterRotationKeepsItsFile() {
		ActivityController<Saveddata> saved = startFromMainScreen();
		tapRow(saved.get(), 1);
		// After recreate, the restored dialog must still refer to older.pdf, both in its title and
		// in the rename field it opens.
		saved.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog restored = ShadowDialog.getLatestDialog();
		assertEquals("older.pdf", shadowOf((AlertDialog) restored).getTitle().toString());
		restored.findViewById(R.id.renamedialog).performClick();
		EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.renametext);
		assertEquals("older", name.getText().toString());
	}

	@Test
	public void openAndShareHandOnTheChosenFile() {
		Saveddata saved = openFromMainScreen();
		tapRow(saved, 1).findViewById(R.id.opendialog).performClick();
		// Open sends ACTION_VIEW with the file URI and the PDF type. Share puts ACTION_SEND, with
		// the file as EXTRA_STREAM, inside a chooser.
		Intent view = shadowOf(saved).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(older), view.getData());
		assertEquals("application/pdf", view.getType());

		tapRow(saved, 0).findViewById(R.id.sharedialog).performClick();
		Intent chooser = shadowOf(saved).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(newer), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}

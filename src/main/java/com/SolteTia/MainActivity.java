/*
 * Converts a web page to a PDF. It sends the page address and the user's saved layout options to a
 * remote conversion service and saves the returned file on external storage. onCreate wires up the
 * views. Touching the convert button builds a query from the "p" preferences and starts
 * DownloadFile, which streams the response into a folder while driving a horizontal progress
 * dialog. The task and the activity share fields such as isIdle, enoughSpace, connectFailed,
 * totalSize and savedFileName, and onPostExecute reads them to pick one of the numbered dialogs
 * built by onCreateDialog.
 */
package com.SolteTia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrorix.slidemenu.SlideMenu;
import com.lorrorix.slidemenu.SlideMenu.SlideMenuItem;
import com.lorrorix.slidemenu.SlideMenuInterface.OnSlideMenuItemClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

/**
 * Registers itself as the slide menu's item listener, but onSlideMenuItemClick has an empty body,
 * so picking an item does nothing here.
 */
public class MainActivity extends Activity implements
		OnSlideMenuItemClickListener {
	private RelativeLayout layout;
	/**
	 * Read from the "p" preferences on each convert press; they only affect the option string
	 * built during that press.
	 */
	Boolean RemoveBackground, DisableLinks, Grayscale, BookPrintingStandard,
			PageNumbers, disablejavascript, DisableSponsoredLogo;
	/**
	 * option is rebuilt on each convert press, starting from the orientation parameter, and then
	 * each enabled setting appends its own "&name=value" pair.
	 */
	String option, size, Orientation;
	Button mreoption, convert, moreoption;
	/**
	 * Base path for saved PDFs; both doInBackground and dialog 8 append "/soltetia" to it, so the
	 * two must agree.
	 */
	String SDCardRoot = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	ProgressDialog mProgressDialog;
	URL url;
	FileOutputStream fileOutput;
	ImageView saved, iconimage, aboutimage;
	EditText urleditext, editText;
	boolean b = true;
	Animation animation;
	/**
	 * Holds the dialog most recently built by onCreateDialog; the OK handlers dismiss through this
	 * field rather than through a local.
	 */
	Dialog dialog = null;
	File saveFolder;
	/**
	 * Set by doInBackground from the Content-Length header and later used for the space check, for
	 * progress percentages, for the server-down test and in the success bundle.
	 */
	int totalSize;
	/**
	 * Measured once in onCreate, so space freed or used while the activity stays open is not
	 * reflected in later checks.
	 */
	long availableBytes;
	String attachmentName, savedFileName;
	File dir;
	String freespace;
	private SlideMenu slidemenu;
	/**
	 * Cleared by doInBackground when the response is too large, and read by onPostExecute to
	 * choose the LessSpace dialog.
	 */
	Boolean enoughSpace = true;
	String jsonreply;
	boolean isAlive = true;
	TextView generatePdfText;
	/**
	 * connectFailed marks a download that ended in an exception, and isIdle is false while a
	 * download runs.
	 */
	boolean connectFailed = false, isIdle = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView, or the framework rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.main);
		
		urleditext = (EditText) findViewById(R.id.urleditext);
		saved = (ImageView) findViewById(R.id.saved);
		moreoption = (Button) findViewById(R.id.moreoption);
		convert = (Button) findViewById(R.id.convertbutton);
		slidemenu = (SlideMenu) this.findViewById(R.id.slideMenu);
		iconimage = (ImageView) findViewById(R.id.icon_s);
		// The icon and the about image both open About with the same slide-up transition as the
		// options menu item.
		iconimage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this, About.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_up,
						R.anim.slide_out_up);
			}
		});
		aboutimage = (ImageView) findViewById(R.id.about);
		aboutimage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this, About.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_up,
						R.anim.slide_out_up);
			}
		});
		slidemenu.init(this, R.menu.slide, this, 333);
		generatePdfText = (TextView) findViewById(R.id.generatepdf);
		generatePdfText.setTextColor(Color.GRAY);
		generatePdfText.setText(getResources().getString(R.string.GeneratePDF));
		SlideMenuItem item = new SlideMenuItem();
		slidemenu.addMenuItem(item);
		
		File extdir = Environment.getExternalStorageDirectory();
		StatFs stats = new StatFs(extdir.getAbsolutePath());
		// Computed in long from the free blocks of external storage, where the PDFs are saved, e.g.
		// 1000 blocks of 4096 bytes is 4096000. The figure is also the limit checked in
		// doInBackground.
		availableBytes = (long) stats.getAvailableBlocks() * stats.getBlockSize();
		// For example, 4096000 bytes with si=true gives "4.1 MB".
		freespace = humanReadableByteCount(availableBytes, true);
		System.out.println("    "+freespace);
try
{
	// A plain launch has no action, so getAction() returns null and equals throws; the empty catch
	// then leaves the field empty. A share from another app puts the shared text, usually a link,
	// into the address field.
	if (getIntent().getAction().equals(Intent.ACTION_SEND)) {
		String shareurl = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        urleditext.setText(shareurl);
        }
}
catch(Exception e)
{}
        
		// Acts on ACTION_DOWN only, so a single press starts at most one download.
		convert.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// While a download is running, isIdle is false and the press only shows
						// the MultiDownloadError toast.
						if (isIdle) {
							if (isNetworkConnected()) {
								if (!urleditext.getText().toString()
										.equals("")) {
									SharedPreferences sp = getSharedPreferences(
											"p", MODE_PRIVATE);
									// Missing preferences fall back to landscape and A4, so with
									// no settings stored the option string is
									// "&orientation=landscape&size=A4&disablelogo=1".
									Orientation = sp.getString("Orientation",
											"landscape");
									if (Orientation != null) {
										option = "&orientation=" + Orientation;
									}
									size = sp.getString("Size", "A4");
									if (size != null) {
										option = option + "&size=" + size;
									}
									RemoveBackground = sp.getBoolean(
											"RemoveBackground", false);
									if (RemoveBackground) {
										option = option + "&nobackground=1";
									}
									PageNumbers = sp.getBoolean("PageNumbers",
											false);
									if (PageNumbers) {
										option = option + "&pagenumber=1";
									}
									Grayscale = sp.getBoolean("Grayscale",
											false);
									if (Grayscale) {
										option = option + "&grayscale=1";
									}
									BookPrintingStandard = sp.getBoolean(
											"BookPrintingStandard", false);
									if (BookPrintingStandard) {
										option = option + "&normaloptions=1";
									}
									disablejavascript = sp.getBoolean(
											"Disable Java Script", false);
									if (disablejavascript) {
										option = option
												+ "&disablejavascript=1";
									}

									DisableLinks = sp.getBoolean("DisableLinks",
											false);
									if (DisableLinks) {
										option = option
												+ "&disableexternallinks=1";
									}

									// The logo flag is appended on every request, whatever
									// DisableSponsoredLogo would say.
									option = option + "&disablelogo=1";
									DownloadFile downloadFile = new DownloadFile();
									String url = URLEncoder.encode(urleditext
											.getText().toString());
									System.out.println("   ====  " + url
											+ option);
									// Only the option part has spaces replaced with %20. The
									// encoded address already has none, since URLEncoder turns
									// spaces into "+".
									downloadFile
											.execute("http://webpagepdf.com/service.php?url="
													+ url
													+ option.replace(" ",
															"%20"));
								} else {
									Bundle bundle2 = new Bundle();
									bundle2.putString("msg",
											getResources().getString(
													R.string.EnterURLError));
									showDialog(2, bundle2);
								}
							} else {
								// With no active network entry, dialog 3 (NoInternet) is shown and
								// nothing is sent.
								Bundle bundle3 = new Bundle();
								bundle3.putString("msg", getResources()
										.getString(R.string.NoInternet));
								showDialog(3, bundle3);
							}
						}

						else {
							Toast.makeText(
									MainActivity.this,
									getResources().getString(
											R.string.MultiDownloadError), Toast.LENGTH_LONG)
									.show();
						}

					}
				}
				// Returning false leaves the event to the button's own handling, such as its
				// pressed state.
				return false;
			}
		});

		// Created once and reused for every download. The maximum of 100 matches the percentages
		// published by doInBackground.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog
				.setMessage(getResources().getString(R.string.Converting));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		// Swaps to the highlighted drawable on press and back on release, and opens Saveddata with
		// the current address text as "urlstring".
		saved.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {

				if (event != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						saved.setImageDrawable(getResources().getDrawable(
								R.drawable.down_h));
						Intent intent = new Intent(MainActivity.this,
								Saveddata.class);
						intent.putExtra("urlstring", urleditext.getText()
								.toString());
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_up,
								R.anim.slide_out_up);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						saved.setImageDrawable(getResources().getDrawable(
								R.drawable.down));
					}
				}
				return false;
			}
		});

		// Highlights the menu button on press and opens the slide menu, then restores the normal
		// background on release.
		moreoption.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						moreoption.setBackgroundResource(R.drawable.menu_h);
						slidemenu.show();
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						moreoption.setBackgroundResource(R.drawable.menu);
					}
				}
				return false;
			}
		});

	}

	/**
	 * Returns true whenever getActiveNetworkInfo yields an entry, without looking at that entry's
	 * state.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			return false;
		} else
			return true;
	}

	/**
	 * Formats a byte count with a unit prefix: powers of 1000 when si is true, powers of 1024 with
	 * "i" prefixes otherwise.
	 */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit)
			return bytes + " B";
		// exp is the largest power of unit not above bytes. For 4096000 with si it is floor(log
		// 4096000 / log 1000) = 2, and with 1024 it is also 2.
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		// exp 1 maps to the first letter, so exp 2 gives "M" for si and "Mi" otherwise; values
		// below unit have already returned earlier, for example "999 B".
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1)
				+ (si ? "" : "i");
		// One decimal place: 4096000 / 1000^2 gives "4.1 MB", and 4096000 / 1024^2 gives "3.9
		// MiB".
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	/**
	 * Runs one download per instance. The convert listener creates a new instance each time,
	 * because an AsyncTask can be executed only once.
	 */
	private class DownloadFile extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... sUrl) {
			HttpURLConnection connection = null;
			File outputFile = null;
			try {
				// Stored in the activity's url field, which no other code in this class reads.
				url = new URL(sUrl[0]);
				connection = (HttpURLConnection) url
						.openConnection();

				InputStream inputStream = connection.getInputStream();
				// A missing header makes parseInt(null) throw and sends control to the catch.
				totalSize = Integer.parseInt(connection
						.getHeaderField("Content-Length"));
				// The file is written only when the server's Content-Length is below
				// availableBytes. Otherwise enoughSpace goes false and onPostExecute shows the
				// LessSpace dialog instead of a result.
				if (totalSize < availableBytes) {
					attachmentName = connection.getHeaderField("Content-Disposition");
					// Takes everything after the first "=". For "attachment; filename=page.pdf"
					// this gives "page.pdf", and the next line keeps only the last path segment,
					// so "a\b\page.pdf" also becomes "page.pdf".
					int i = attachmentName.indexOf("=");
					attachmentName = attachmentName.substring(i + 1, attachmentName.length());
					attachmentName = new File(attachmentName.replace('\\', '/')).getName();
					String PATH = SDCardRoot + "/soltetia";
					saveFolder = new File(PATH);
					// mkdir creates only the last level, so this relies on SDCardRoot already
					// existing.
					if (!saveFolder.isDirectory()) {
						saveFolder.mkdir();
					}
					Random rand = new Random();
					// The name is prefixed with a number from 0 to 99, for example "37_page.pdf",
					// so repeated conversions of the same page usually get separate files.
					savedFileName = rand.nextInt(100) + "_" + attachmentName;
					outputFile = new File(PATH, savedFileName);
					fileOutput = new FileOutputStream(outputFile);

					byte[] buffer = new byte[1024];
					int bufferLength = 0;
					int downloadedSize = 0;

					// Copies 1 KB at a time until read returns -1 at end of stream.
					while ((bufferLength = inputStream.read(buffer)) > 0) {
						fileOutput.write(buffer, 0, bufferLength);
						downloadedSize += bufferLength;
						// The 100L forces long arithmetic: 30000000 bytes times 100 would overflow
						// int. Halfway through a 102400-byte file, 51200*100/102400 gives 50.
						publishProgress((int) ((downloadedSize * 100L) / totalSize));
					}
					fileOutput.close();
				} else {
					enoughSpace = false;
				}
			} catch (Exception e) {
				// Any exception lands here, including a missing Content-Length (parseInt of null)
				// or a missing Content-Disposition. Closing the progress dialog here means
				// onPostExecute finds it not showing and, with connectFailed set, shows
				// CannotConnect. A file left unfinished is closed and deleted.
				if (outputFile != null) {
					try { fileOutput.close(); } catch (Exception e2) {}
					outputFile.delete();
				}
				connectFailed = true;
				mProgressDialog.setProgress(0);
				mProgressDialog.cancel();
				mProgressDialog.dismiss();
			} finally {
				// Runs on success, on the space-check branch and on failure, so the connection is
				// released in every case.
				if (connection != null) {
					connection.disconnect();
				}
			}
			// The result is always null; onPostExecute decides from the shared fields, not from
			// this value.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.show();
			// isIdle stays false from here until onPostExecute. While it is false, the
			// convert button shows the MultiDownloadError toast instead of starting a second
			// download.
			isIdle = false;
			// Cleared before each run so an earlier failure cannot select the CannotConnect dialog
			// for this one.
			connectFailed = false;
			mProgressDialog.setCanceledOnTouchOutside(false);

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Runs on the UI thread with the percentage published from the copy loop.
			super.onProgressUpdate(progress);
			mProgressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Set first, so the next convert press is accepted whichever dialog follows.
			isIdle = true;
			if (enoughSpace) {
				// The dialog is still showing only if doInBackground finished without reaching its
				// catch, because that catch dismisses it.
				if (mProgressDialog.isShowing()) {
					mProgressDialog.setProgress(0);
					mProgressDialog.cancel();
					mProgressDialog.dismiss();
					// A Content-Length header of "-1" leads here and shows dialog 5 (ServerDown)
					// instead of a saved-file result.
					if (totalSize == -1) {
						// isAlive is false once onDestroy has run, so no dialog is shown for a
						// task that finishes after the activity is gone.
						if (isAlive) {
							Bundle bundle5 = new Bundle();
							bundle5.putString(
									"msg",
									getResources().getString(
											R.string.ServerDown));
							showDialog(5, bundle5);
						}
					} else {
						// Success: dialog 8 is titled with savedFileName and offers opening or
						// sharing the file.
						if (isAlive) {
							Bundle bundle8 = new Bundle();
							bundle8.putString("msg1", saveFolder.toString());
							bundle8.putString("msg2",
									Integer.toString(totalSize));
							bundle8.putString("msg3", savedFileName);
							showDialog(8, bundle8);
						}
					}
				} else {
					// Reached after a failure; dialog 6 appears only while the activity is alive.
					if (isAlive && connectFailed) {
						Bundle bundle6 = new Bundle();
						bundle6.putString(
								"msg",
								getResources().getString(
										R.string.CannotConnect));
						showDialog(6, bundle6);
					} else {
						// Dismisses any remaining dialog state when neither a result nor a failure
						// is to be reported.
						mProgressDialog.setProgress(0);
						mProgressDialog.cancel();
						mProgressDialog.dismiss();
					}
				}
			} else {
				// With too little space, the copy loop never ran, so only the progress dialog
				// needs closing before LessSpace is shown.
				if (mProgressDialog.isShowing()) {
					mProgressDialog.setProgress(0);
					mProgressDialog.cancel();
					mProgressDialog.dismiss();
				}
				if (isAlive) {
					Bundle bundle4 = new Bundle();
					bundle4.putString("msg",
							getResources().getString(R.string.LessSpace));
					showDialog(4, bundle4);
					// enoughSpace is restored only when the dialog is shown. The next download
					// starts with the space check passed again.
					enoughSpace = true;
				}
			}

		}

	}

	@Override
	public void onSlideMenuItemClick(int itemId) {
	}

	public void onBackPressed() {
		super.onBackPressed();
		// Drops the cached result dialog so a later showDialog(8) builds a new one with the new
		// file name.
		removeDialog(8);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Clears isAlive so a running download finishes without showing a dialog.
	 */
	protected void onDestroy() {
		super.onDestroy();
		isAlive = false;
	}

	/**
	 * The back key either closes the slide menu or finishes the activity, depending on the
	 * "slidemenu" flag in the "p" preferences.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isProcessed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SharedPreferences sp = getSharedPreferences("p", MODE_PRIVATE);
			boolean menuOpen = sp.getBoolean("slidemenu", false);
			System.out.println(menuOpen);
			if (menuOpen) {
				slidemenu.hide();
			} else {
				finish();
			}
			// Returning true consumes the back key, so the default back handling does not also
			// run.
			isProcessed = true;
		} else {
			isProcessed = super.onKeyDown(keyCode, event);
		}
		return isProcessed;
	}

	@Override
	protected Dialog onCreateDialog(int id, final Bundle args) {
		if (id == 1) {
			ContextThemeWrapper ctw = new ContextThemeWrapper(this,
					R.style.MyTheme);
			// The themed ContextThemeWrapper makes the builder and the custom layout use MyTheme.
			CustomBuilder builder = new CustomBuilder(ctw);
			String msg = args.getString("msg");
			// The bundle is kept as it is: a dialog restored after a configuration change is built
			// again from it.
			builder.setTitle(msg);
			View view = getLayoutInflater().inflate(R.layout.custom, null,
					false);
			builder.setView(view);
			Button ok = (Button) view.findViewById(R.id.okdialog);
			Button open = (Button) view.findViewById(R.id.opendialog);
			Button share = (Button) view.findViewById(R.id.sharedialog);
			Button delete = (Button) view.findViewById(R.id.deletedialog);
			// All id branches inflate the same four-button layout; ids 1 to 6 hide open, share and
			// delete, leaving only OK.
			open.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);

			ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Dismisses the dialog held in the field, then removes it from the cache so
					// the next showDialog(1) builds afresh.
					dialog.dismiss();
					removeDialog(1);
				}
			});

			// Any key removes the cached dialog. Returning false still lets the key act normally,
			// so back closes the dialog.
			builder.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int arg1,
						KeyEvent arg2) {
					removeDialog(1);
					return false;
				}
			});

			// Covers dismissal by back or by touching outside, which do not go through the OK
			// button.
			builder.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					removeDialog(1);
				}
			});

			dialog = builder.create();

		}
		// Ids 2 to 6 repeat the structure of id 1 and differ only in the id passed to
		// removeDialog.
		if (id == 2) {
			ContextThemeWrapper ctw = new ContextThemeWrapper(this,
					R.style.MyTheme);
			CustomBuilder builder = new CustomBuilder(ctw);
			String msg = args.getString("msg");
			builder.setTitle(msg);
			View view = getLayoutInflater().inflate(R.layout.custom, null,
					false);
			builder.setView(view);
			Button ok = (Button) view.findViewById(R.id.okdialog);
			Button open = (Button) view.findViewById(R.id.opendialog);
			Button share = (Button) view.findViewById(R.id.sharedialog);
			Button delete = (Button) view.findViewById(R.id.deletedialog);
			open.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);

			ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					removeDialog(2);
				}
			});

			builder.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int arg1,
						KeyEvent arg2) {
					removeDialog(2);
					return false;
				}
			});

			builder.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					removeDialog(2);
				}
			});

			dialog = builder.create();

		}
		if (id == 3) {
			ContextThemeWrapper ctw = new ContextThemeWrapper(this,
					R.style.MyTheme);
			CustomBuilder builder = new CustomBuilder(ctw);
			String msg = args.getString("msg");
			builder.setTitle(msg);
			View view = getLayoutInflater().inflate(R.layout.custom, null,
					false);
			builder.setView(view);
			Button ok = (Button) view.findViewById(R.id.okdialog);
			Button open = (Button) view.findViewById(R.id.opendialog);
			Button share = (Button) view.findViewById(R.id.sharedialog);
			Button delete = (Button) view.findViewById(R.id.deletedialog);
			open.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);

			ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					removeDialog(3);
				}
			});
			builder.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int arg1,
						KeyEvent arg2) {
					removeDialog(3);
					return false;
				}
			});
			builder.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					removeDialog(3);
				}
			});

			dialog = builder.create();

		}
		if (id == 4) {
			ContextThemeWrapper ctw = new ContextThemeWrapper(this,
					R.style.MyTheme);
			CustomBuilder builder = new CustomBuilder(ctw);
			String msg = args.getString("msg");
			builder.setTitle(msg);
			View view = getLayoutInflater().inflate(R.layout.custom, null,
					false);
			builder.setView(view);
			Button ok = (Button) view.findViewById(R.id.okdialog);
			Button open = (Button) view.findViewById(R.id.opendialog);
			Button share = (Button) view.findViewById(R.id.sharedialog);
			Button delete = (Button) view.findViewById(R.id.deletedialog);
			open.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);

			ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					removeDialog(4);
				}
			});
			builder.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int arg1,
						KeyEvent arg2) {
					removeDialog(4);
					return false;
				}
			});
			builder.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					removeDialog(4);
				}
			});

			dialog = builder.create();

		}
		if (id == 5) {
			ContextThemeWrapper ctw = new ContextThemeWrapper(this,
					R.style.MyTheme);
			CustomBuilder builder = new CustomBuilder(ctw);
			String msg = args.getString("msg");
			builder.setTitle(msg);
			View view = getLayoutInflater().inflate(R.layout.custom, null,
					false);
			builder.setView(view);
			Button ok = (Button) view.findViewById(R.id.okdialog);
			Button open = (Button) view.findViewById(R.id.opendialog);
			Button share = (Button) view.findViewById(R.id.sharedialog);
			Button delete = (Button) view.findViewById(R.id.deletedialog);
			open.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);

			ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					removeDialog(5);
				}
			});
			builder.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int arg1,
						KeyEvent arg2) {
					removeDialog(5);
					return false;
				}
			});
			builder.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					removeDialog(5);
				}
			});

			dialog = builder.create();

		}

		if (id == 6) {
			ContextThemeWrapper ctw = new ContextThemeWrapper(this,
					R.style.MyTheme);
			CustomBuilder builder = new CustomBuilder(ctw);
			String msg = args.getString("msg");
			builder.setTitle(msg);
			View view = getLayoutInflater().inflate(R.layout.custom, null,
					false);
			builder.setView(view);
			Button ok = (Button) view.findViewById(R.id.okdialog);
			Button open = (Button) view.findViewById(R.id.opendialog);
			Button share = (Button) view.findViewById(R.id.sharedialog);
			Button delete = (Button) view.findViewById(R.id.deletedialog);
			open.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);

			ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					removeDialog(6);
				}
			});
			builder.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int arg1,
						KeyEvent arg2) {
					removeDialog(6);
					return false;
				}
			});
			builder.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					removeDialog(6);
				}
			});

			dialog = builder.create();

		}

		if (id == 8) {
			ContextThemeWrapper ctw = new ContextThemeWrapper(this,
					R.style.MyTheme);
			CustomBuilder builder = new CustomBuilder(ctw);
			final String name = args.getString("msg3");
			builder.setTitle(name);
			View view = getLayoutInflater().inflate(R.layout.custom, null,
					false);
			builder.setView(view);
			Button ok = (Button) view.findViewById(R.id.okdialog);
			Button open = (Button) view.findViewById(R.id.opendialog);
			Button share = (Button) view.findViewById(R.id.sharedialog);
			Button delete = (Button) view.findViewById(R.id.deletedialog);
			// The result dialog hides OK and delete, so it is left by open, by share or by
			// cancelling.
			ok.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			// Opens the file with ACTION_VIEW and the PDF MIME type, so any installed PDF viewer
			// can take it.
			open.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Must match the folder and file name used in doInBackground, since the name
					// is the prefixed savedFileName.
					File file = new File(SDCardRoot + "/soltetia/"
							+ name);
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					Uri uri = Uri.fromFile(file);
					intent.setDataAndType(uri, "application/pdf");

					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MainActivity.this);
						builder.setTitle(getResources().getString(
								R.string.NoApplication));
						builder.setMessage(getResources().getString(
								R.string.DownloadFromMarket));
						builder.setPositiveButton(getResources().getString(
								R.string.YesPlease),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent1 = new Intent(
												Intent.ACTION_VIEW);
										intent1.setData(Uri
												.parse("market://details?id=com.adobe.reader"));
										startActivity(intent1);
									}
								});
						builder.setNegativeButton(getResources().getString(
								R.string.NoThanks), null);
						builder.create().show();
					}
					// Removed whether a viewer opened or the alert appeared, so a later
					// showDialog(8) is rebuilt with the next file name.
					removeDialog(8);
				}
			});

			share.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						File file = new File(SDCardRoot + "/soltetia/"
								+ name);
						// Builds a file: URI from the path and attaches it as EXTRA_STREAM for the
						// share chooser, whose title includes the file name.
						Uri uri = Uri.parse("file://" + file);
						Intent i = new Intent(android.content.Intent.ACTION_SEND);
						i.setType("application/pdf");
						i.putExtra(Intent.EXTRA_STREAM, uri);
						startActivity(Intent.createChooser(i, "Share via "
								+ name));
					} catch (Exception e) {
					}
					removeDialog(8);

				}
			});

			builder.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int arg1,
						KeyEvent arg2) {
					removeDialog(8);
					return false;
				}
			});
			builder.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					removeDialog(8);
				}
			});

			dialog = builder.create();
		}
		// Only when the field is still null, meaning no branch ran before any dialog was ever
		// built, is the decision left to the superclass.
		if (dialog == null) {
			dialog = super.onCreateDialog(id);
		}
		return dialog;

	}

	/**
	 * Inflates R.menu.menu; returning true makes the menu show.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The about item opens About with the same transition as the two image buttons; other
		// items go to the superclass.
		switch (item.getItemId()) {
		case R.id.about:
			Intent intent = new Intent(this, About.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}

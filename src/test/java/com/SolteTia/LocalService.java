/*
 * Serves /service.php on a loopback port and points the JVM's http.proxyHost and http.proxyPort at
 * it, so plain HTTP requests made while it is open arrive here. Tests set status and body before
 * starting a conversion and read lastQuery afterwards. close must be called to clear the proxy
 * settings and stop the server. The static helpers tap views with touch events and idle the main
 * looper to pick up dialogs.
 */
package com.SolteTia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * The conversion service as the tests see it: a loopback HTTP server that answers as the service
 * would, given to the JVM as its HTTP proxy so that MainActivity's own address reaches it.
 */
public class LocalService implements AutoCloseable {
	final HttpServer server;
	/**
	 * volatile because the handler writes these fields on the server's thread while tests set and
	 * read them on their own.
	 */
	public volatile String lastQuery;
	volatile int status = 200;
	volatile byte[] body = "%PDF-1.4 a converted page".getBytes();

	public LocalService() throws IOException {
		// Port 0 lets the system pick a free port, which is read back below for the proxy setting.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/service.php", exchange -> {
			// The raw query keeps its percent-encoding, so tests compare it exactly as it was
			// sent.
			lastQuery = exchange.getRequestURI().getRawQuery();
			if (status != 200) {
				// A length of -1 sends the status with no body.
				exchange.sendResponseHeaders(status, -1);
			} else {
				exchange.getResponseHeaders().set("Content-Disposition",
						"attachment; filename=example.com.pdf");
				// The length is fixed from the array, so a body of 1000 * 4096 bytes is sent in
				// full.
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
	}

	@Override
	public void close() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	public static void touch(View view) {
		// A down then an up event at (0,0), both with time 0, forming one tap.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	static Dialog latestAlert() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for the conversion's background work, then for the dialog that ends it. */
	public static Dialog awaitResultDialog() throws InterruptedException {
		// Polls for up to 20 seconds. Each pass runs queued main-thread work and returns the
		// newest dialog once it is showing and is not a ProgressDialog. Otherwise it fails once
		// the deadline has passed, or sleeps 20 ms and tries again.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog latest = ShadowDialog.getLatestDialog();
			if (latest != null && !(latest instanceof ProgressDialog) && latest.isShowing()) {
				return latest;
			}
			assertTrue("no result dialog", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}

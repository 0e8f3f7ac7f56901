/*
 * Stand-in for the online conversion service that MainActivity calls at
 * http://webpagepdf.com/service.php, which can't be had here. It converts the page at "url" with
 * Debian's wkhtmltopdf and answers the PDF as an attachment.
 *
 * Start: java stubs/ConversionService.java <port>
 * The app's address stays as written: run it with -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=<port>, and its request reaches this server in the proxy form
 * "GET http://webpagepdf.com/service.php?... HTTP/1.1", which is routed by its path.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversionService {

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/service.php", ConversionService::convert);
		server.start();
		System.out.println("Conversion service stand-in on port " + port);
	}

	static void convert(HttpExchange exchange) throws IOException {
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String url = query.get("url");
		Path pdf = Files.createTempFile("page", ".pdf");
		try {
			if (url == null || wkhtmltopdf(query, url, pdf) != 0 || Files.size(pdf) == 0) {
				exchange.sendResponseHeaders(502, -1);
				return;
			}
			exchange.getResponseHeaders().set("Content-Type", "application/pdf");
			exchange.getResponseHeaders().set("Content-Disposition",
					"attachment; filename=" + fileName(url));
			exchange.sendResponseHeaders(200, Files.size(pdf));
			try (OutputStream body = exchange.getResponseBody()) {
				Files.copy(pdf, body);
			}
		} catch (InterruptedException e) {
			exchange.sendResponseHeaders(503, -1);
		} finally {
			Files.deleteIfExists(pdf);
			exchange.close();
		}
	}

	/** Splits the raw query, so that the encoded "&", "?" and "=" of a value stay in it. */
	static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery == null) {
			return query;
		}
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	/** normaloptions and disablelogo have no wkhtmltopdf counterpart and change nothing. */
	static int wkhtmltopdf(Map<String, String> query, String url, Path pdf)
			throws IOException, InterruptedException {
		List<String> command = new ArrayList<>(List.of("wkhtmltopdf", "-q"));
		if (query.containsKey("orientation")) {
			command.add("-O");
			command.add("portrait".equals(query.get("orientation")) ? "Portrait" : "Landscape");
		}
		if (query.containsKey("size")) {
			command.add("-s");
			command.add(query.get("size"));
		}
		if ("1".equals(query.get("grayscale"))) {
			command.add("-g");
		}
		if ("1".equals(query.get("nobackground"))) {
			command.add("--no-background");
		}
		if ("1".equals(query.get("disablejavascript"))) {
			command.add("-n");
		}
		if ("1".equals(query.get("disableexternallinks"))) {
			command.add("--disable-external-links");
		}
		if ("1".equals(query.get("pagenumber"))) {
			command.add("--footer-center");
			command.add("[page]");
		}
		command.add(url);
		command.add(pdf.toString());
		return new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
	}

	/** "http://example.com/docs/page.html" gives "example.com_docs_page.html.pdf". */
	static String fileName(String url) {
		String name = url.replaceFirst("^[a-zA-Z]+://", "").replaceAll("[^A-Za-z0-9.-]+", "_")
				.replaceAll("^_+|_+$", "");
		return (name.isEmpty() ? "page" : name) + ".pdf";
	}
}

/*
 * Downloads an archive from an http or https URL to a local file for an import job, and shortens
 * URLs for display. The download loop follows redirects itself, validating each new target before
 * connecting again. It refuses any final response that is not 200, is compressed, or is an HTML
 * page. The body is then streamed through the job's copy, which checks the disk budget and
 * cancellation, and any I/O error is turned into the job's failure.
 */
package dev.bellaren.mc.worlds.manager.importer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

public final class ArchiveDownload {
	private static final int MAX_REDIRECTS = 5;
	private static final int CONNECT_TIMEOUT_MS = 15_000;
	private static final int READ_TIMEOUT_MS = 30_000;
	private static final long MEGABYTE = 1024 * 1024;

	private ArchiveDownload() {}

	public static boolean isUrl(String path) {
		String lower = path.toLowerCase(Locale.ROOT);
		return lower.startsWith("http://") || lower.startsWith("https://");
	}

	/** For a URL, drops the user info, query and fragment; anything else is returned unchanged. */
	public static String label(String path) {
		if (!isUrl(path)) {
			return path;
		}

		int end = path.length();
		// Keeps the earlier of the two markers, so the cut happens at whichever of the query or
		// the fragment comes first.
		for (char marker : new char[]{ '?', '#' }) {
			int at = path.indexOf(marker);
			if (at >= 0 && at < end) {
				end = at;
			}
		}
		String target = path.substring(0, end);
		int authority = target.indexOf("://") + 3;
		int slash = target.indexOf('/', authority);
		int at = target.lastIndexOf('@', slash < 0 ? target.length() : slash);
		return at < authority ? target : target.substring(0, authority) + target.substring(at + 1);
	}

	static void download(ImportJob job, String url, Path destination) {
		URI uri = parse(url);
		if (uri == null) {
			throw new ImportException("exception.invalid_url", job.folder());
		}

		job.phase().accept("downloading");
		int redirects = 0;
		while (true) {
			try {
				// Connects through the server's configured proxy.
				HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection(job.server().getProxy());
				try {
					// Redirects are followed by hand so that each Location target goes through the
					// same parse() check as the first URL.
					connection.setInstanceFollowRedirects(false);
					connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
					connection.setReadTimeout(READ_TIMEOUT_MS);
					connection.setRequestProperty("User-Agent", "mc-worlds");
					// Keep getContentLengthLong() comparable against the byte budget in copy().
					connection.setRequestProperty("Accept-Encoding", "identity");

					int status = connection.getResponseCode();
					String location = connection.getHeaderField("Location");
					// A 3xx response without a Location header is not followed; it fails the
					// status check below instead.
					if (status / 100 == 3 && location != null) {
						// Five redirects are allowed. The sixth 3xx response fails.
						if (redirects++ >= MAX_REDIRECTS) {
							throw new IOException("too many redirects");
						}
						uri = redirect(uri, location);
						if (uri == null) {
							throw new ImportException("exception.invalid_url", job.folder());
						}
						// The finally block disconnects this connection before the loop opens one
						// to the new URI.
						continue;
					}
					if (status != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + status + " " + Objects.toString(connection.getResponseMessage(), ""));
					}

					String encoding = connection.getContentEncoding();
					if (encoding != null && !encoding.equalsIgnoreCase("identity")) {
						throw new IOException("unsupported Content-Encoding " + encoding);
					}
					String type = connection.getContentType();
					if (type != null && type.toLowerCase(Locale.ROOT).startsWith("text/html")) {
						throw new ImportException("exception.share_page", job.folder());
					}

					copy(job, connection, destination);
					return;
				} finally {
					connection.disconnect();
				}
			} catch (IOException exception) {
				// If the job was canceled meanwhile, a stop is reported instead of this error.
				throw job.failure(exception);
			}
		}
	}

	private static void copy(ImportJob job, HttpURLConnection connection, Path destination) throws IOException {
		long length = connection.getContentLengthLong();
		long budget = job.diskBudget();
		// An unknown length (-1) passes this early check. The budget is still enforced byte by
		// byte during the copy.
		if (length > budget) {
			throw new ImportException("exception.disk_space", job.folder());
		}
		String total = length < 0 ? "?" : Long.toString(length / MEGABYTE);

		long received;
		try (InputStream in = connection.getInputStream(); OutputStream out = Files.newOutputStream(destination)) {
			received = job.copy(in, out, budget, () -> new ImportException("exception.disk_space", job.folder()),
					done -> job.phase().accept("downloading " + done / MEGABYTE + "/" + total + " MB"));
		}
		// Catches a stream that ends early or runs long when the server declared a length.
		if (length >= 0 && received != length) {
			throw new IOException("received " + received + " of " + length + " bytes");
		}
	}

	/**
	 * Resolves a relative Location against the current URI. A resolve failure or a target rejected
	 * by parse() gives null.
	 */
	private static @Nullable URI redirect(URI current, String location) {
		try {
			return parse(current.resolve(location).toString());
		} catch (IllegalArgumentException exception) {
			return null;
		}
	}

	private static @Nullable URI parse(String address) {
		try {
			URI uri = Util.parseAndValidateUntrustedUri(address);
			// A URI with no authority (no host part) is treated as invalid, as is one that fails
			// validation.
			return uri.getRawAuthority() == null ? null : uri;
		} catch (URISyntaxException exception) {
			return null;
		}
	}
}

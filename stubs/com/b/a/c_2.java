// Stand-in for an HTTP client that can't be had: real HTTP through
// java.net.HttpURLConnection on a small pool of background threads, callbacks on the main thread.
// GET puts the params in the query, POST sends them as a form, or as multipart/form-data when a
// stream field is present. Non-2xx answers and IO errors go to the failure callback.
package com.b.a;

import android.os.Handler;
import android.os.Looper;

import com.b.a.d.a.d;
import com.b.a.d.f;
import com.b.a.d.h;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class c_2 {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "http");
			t.setDaemon(true);
			return t;
		}
	});

	private final int timeout;

	private final Handler main = new Handler(Looper.getMainLooper());

	public c_2() {
		this(15000);
	}

	public c_2(int timeoutMs) {
		timeout = timeoutMs;
	}

	public void a(com.b.a.d.b.d method, String url, d callback) {
		a(method, url, null, callback);
	}

	public void a(final com.b.a.d.b.d method, final String url, final f params, final d callback) {
		start(callback);
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					String target = url;
					if (method == com.b.a.d.b.d.GET && params != null) {
						String query = params.encoded();
						if (query.length() > 0)
							target += (url.indexOf('?') < 0 ? "?" : "&") + query;
					}
					conn = open(target);
					conn.setRequestMethod(method.name());
					if (method == com.b.a.d.b.d.POST) {
						conn.setDoOutput(true);
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						if (params != null && params.hasStreams()) {
							String boundary = UUID.randomUUID().toString();
							conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
							params.writeMultipart(body, boundary);
						} else {
							conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
							if (params != null)
								body.write(params.encoded().getBytes("UTF-8"));
						}
						conn.setFixedLengthStreamingMode(body.size());
						OutputStream out = conn.getOutputStream();
						body.writeTo(out);
						out.close();
					}
					check(conn);
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					copy(conn.getInputStream(), bytes, -1, 0, null);
					succeed(callback, new String(bytes.toByteArray(), charset(conn.getContentType())));
				} catch (Exception e) {
					fail(callback, e);
				} finally {
					if (conn != null)
						conn.disconnect();
				}
			}
		});
	}

	public void a(String url, String targetPath, d callback) {
		a(url, targetPath, false, false, callback);
	}

	/**
	 * Downloads url into targetPath. autoResume asks the server for the rest of a partial file;
	 * autoRename renames the finished file to the name the server gives in Content-Disposition.
	 */
	public void a(final String url, final String targetPath, final boolean autoResume,
			final boolean autoRename, final d callback) {
		start(callback);
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					File file = new File(targetPath);
					long have = autoResume && file.exists() ? file.length() : 0;
					conn = open(url);
					if (have > 0)
						conn.setRequestProperty("Range", "bytes=" + have + "-");
					check(conn);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
						have = 0;
					long length = conn.getContentLengthLong();
					if (file.getParentFile() != null)
						file.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(file, have > 0);
					try {
						copy(conn.getInputStream(), out, length < 0 ? -1 : have + length, have, callback);
					} finally {
						out.close();
					}
					String disposition = conn.getHeaderField("Content-Disposition");
					int at = disposition == null ? -1 : disposition.indexOf("filename=");
					if (autoRename && at >= 0) {
						String name = new File(disposition.substring(at + 9).split(";")[0].replace("\"", "").trim()).getName();
						File renamed = new File(file.getParentFile(), name);
						if (name.length() > 0 && file.renameTo(renamed))
							file = renamed;
					}
					succeed(callback, file);
				} catch (Exception e) {
					fail(callback, e);
				} finally {
					if (conn != null)
						conn.disconnect();
				}
			}
		});
	}

	private HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		return conn;
	}

	private static void check(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300)
			throw new com.b.a.c.b(code + " " + conn.getResponseMessage(), null);
	}

	private static String charset(String contentType) {
		int at = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
		return at < 0 ? "UTF-8" : contentType.substring(at + 8).split(";")[0].replace("\"", "").trim();
	}

	/** Copies in to out; with a known total, reports download progress to callback. */
	private void copy(InputStream in, OutputStream out, final long total, long current, final d callback)
			throws Exception {
		try {
			byte[] buf = new byte[8192];
			long reported = -1;
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				current += n;
				if (callback != null && total > 0 && current * 100 / total != reported) {
					reported = current * 100 / total;
					final long now = current;
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.a(total, now, false);
						}
					});
				}
			}
		} finally {
			in.close();
		}
	}

	private void start(final d callback) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			callback.b();
			return;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.b();
			}
		});
	}

	private void succeed(final d callback, final Object result) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.a(new h(result));
			}
		});
	}

	private void fail(final d callback, Exception e) {
		final com.b.a.c.b error = e instanceof com.b.a.c.b ? (com.b.a.c.b) e
				: new com.b.a.c.b(e.getMessage() == null ? e.toString() : e.getMessage(), e);
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.a(error, error.getMessage());
			}
		});
	}
}

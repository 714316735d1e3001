// Stand-in for an image loader that can't be had: loads a local file (on the calling
// thread) or an http url (on a background thread, answer on the main thread) into an ImageView,
// keeping the bitmaps in a memory cache. A view only gets the bitmap of the last uri asked for it.
package com.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.b.a.a.c_2;
import com.b.a.a.a.a;
import com.b.a.a.a.b;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class a_2 {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "image");
			t.setDaemon(true);
			return t;
		}
	});

	private final Handler main = new Handler(Looper.getMainLooper());

	private final b config = new b();

	private final Map<View, String> wanted = new WeakHashMap<View, String>();

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public a_2(Context context) {
	}

	public void a(View imageView, String uri) {
		a(imageView, uri, null);
	}

	public <T extends View> void a(final T view, final String uri, final a<T> callback) {
		wanted.put(view, uri);
		Bitmap cached = uri == null ? null : cache.get(uri);
		if (cached != null) {
			show(view, uri, cached, c_2.MEMORY_CACHE, callback);
		} else if (uri == null || !(uri.startsWith("http://") || uri.startsWith("https://"))) {
			show(view, uri, BitmapFactory.decodeFile(uri), c_2.DISK, callback);
		} else {
			POOL.execute(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
						conn.setConnectTimeout(15000);
						conn.setReadTimeout(15000);
						try {
							if (conn.getResponseCode() / 100 == 2) {
								InputStream in = conn.getInputStream();
								bitmap = BitmapFactory.decodeStream(in);
								in.close();
							}
						} finally {
							conn.disconnect();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					final Bitmap loaded = bitmap;
					main.post(new Runnable() {
						@Override
						public void run() {
							if (uri.equals(wanted.get(view)))
								show(view, uri, loaded, c_2.URI, callback);
						}
					});
				}
			});
		}
	}

	/** Forgets the cached bitmap of uri, so the next load reads it again. */
	public void a(String uri) {
		cache.remove(uri);
	}

	private <T extends View> void show(T view, String uri, Bitmap bitmap, c_2 from, a<T> callback) {
		if (bitmap == null) {
			if (callback != null)
				callback.a(view, uri, (Drawable) null);
			return;
		}
		cache.put(uri, bitmap);
		if (callback != null)
			callback.a(view, uri, bitmap, from, config);
		else if (view instanceof ImageView)
			((ImageView) view).setImageBitmap(bitmap);
	}
}

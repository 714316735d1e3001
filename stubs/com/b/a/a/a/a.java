// Stand-in for the load callback of an image loader that can't be had
// (see com.b.a.a_2). Called on the main thread; with a callback the loader leaves showing the
// bitmap to it.
package com.b.a.a.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.b.a.a.c_2;

public abstract class a<T> {

	/** The bitmap for uri was loaded. */
	public abstract void a(T view, String uri, Bitmap bitmap, c_2 from, b config);

	/** uri could not be loaded; drawable is what the loader would show instead (none here). */
	public abstract void a(T view, String uri, Drawable drawable);
}

// Stand-in for the request callback of an HTTP client that can't be had
// (see com.b.a.c_2). Every method is called on the main thread.
package com.b.a.d.a;

import com.b.a.c.b;
import com.b.a.d.h;

public abstract class d {

	/** The request failed: an IO error or a non-2xx answer. */
	public abstract void a(b error, String message);

	/** The request succeeded. */
	public abstract void a(h response);

	/** The request is about to start. */
	public void b() {
	}

	/** Progress of a download (uploading false): bytes so far of total. */
	public void a(long total, long current, boolean uploading) {
	}
}

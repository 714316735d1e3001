// Stand-in for a push service's entry points (not served, and a remote service): the app tells
// it when a screen resumes (b) and pauses (c); this stand-in does nothing.
package cn.jpush.android.a;

import android.content.Context;

public class f {

	public static void b(Context context) {
	}

	public static void c(Context context) {
	}
}

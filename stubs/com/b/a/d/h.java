// Stand-in for the response of an HTTP client that can't be had (see com.b.a.c_2):
// field a holds the body as a String, or the File a download was written to.
package com.b.a.d;

public class h {

	public Object a;

	public h(Object result) {
		a = result;
	}
}

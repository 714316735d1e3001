// Stand-in for the failure exception of an HTTP client that can't be had
// (see com.b.a.c_2): an IO error or a non-2xx answer.
package com.b.a.c;

public class b extends Exception {

	public b(String message, Throwable cause) {
		super(message, cause);
	}
}

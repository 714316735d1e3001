// Stand-in for the request methods of an HTTP client that can't be had
// (see com.b.a.c_2).
package com.b.a.d.b;

public enum d {
	GET, POST
}

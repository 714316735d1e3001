// Stand-in for an image loader that can't be had (see com.b.a.a_2): where a bitmap
// was loaded from.
package com.b.a.a;

public enum c_2 {
	MEMORY_CACHE, DISK, URI
}

// Stand-in for the display options of an image loader that can't be had
// (see com.b.a.a_2): the stand-in has no options to set; callbacks receive one as given.
package com.b.a.a.a;

public class b {
}

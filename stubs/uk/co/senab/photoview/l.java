// Stand-in for the tap listener of a zoomable photo view library that isn't served
// (see PhotoView): told of a tap on the view at x, y.
package uk.co.senab.photoview;

import android.view.View;

public interface l {

	void a(View view, float x, float y);
}

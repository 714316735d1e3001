// Stand-in for a QR-code scanner screen that reads codes with the camera (a device, not here).
// It scans nothing and shows no view: it answers RESULT_OK with the extra "result" holding the
// text handed to it, the "result" extra of the intent it was started with or else the system
// property "capture.result"; with neither it answers RESULT_CANCELED. Either way it finishes.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = getIntent().getStringExtra("result");
		if (text == null)
			text = System.getProperty("capture.result");
		if (text != null)
			setResult(RESULT_OK, new Intent().putExtra("result", text));
		else
			setResult(RESULT_CANCELED);
		finish();
	}
}

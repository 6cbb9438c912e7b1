package jim.h.common.android.zxinglib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the camera barcode scanner library's capture screen (a device, not rebuilt here).
 * It shows the layout given in the "layoutResId" extra and runs no camera; a decoded text comes in
 * through handleDecode, which ends the screen with RESULT_OK and the text as "SCAN_RESULT".
 */
public class CaptureActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getIntent().getIntExtra("layoutResId", 0));
	}

	public void handleDecode(String text) {
		final Intent result = new Intent();
		result.putExtra("SCAN_RESULT", text);
		setResult(RESULT_OK, result);
		finish();
	}
}

/*
 * Adds a dismissible tip image to the capture screen: tapping the show-tips image reveals it,
 * tapping the tip hides it, and Back hides an open tip before leaving.
 */
package jim.h.common.android.zxinglib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanrono.prodealer.R;

public class ScanVinActivity extends CaptureActivity implements View.OnClickListener {

	private ImageView showTipsView;
	private ImageView tipsView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTipsView = (ImageView) findViewById(R.id.scan_vin_show_tips);
		tipsView = (ImageView) findViewById(R.id.scan_vin_tips);
		showTipsView.setOnClickListener(this);
		tipsView.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// While the tip is showing, Back only closes it and the screen stays open.
		if (tipsView.getVisibility() == View.VISIBLE) {
			tipsView.setVisibility(View.GONE);
		} else {
			// Setting the result before finishing gives the caller a cancel result.
			setResult(Activity.RESULT_CANCELED);
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.scan_vin_show_tips == id) {
			tipsView.setVisibility(View.VISIBLE);
		}
		if (R.id.scan_vin_tips == id) {
			tipsView.setVisibility(View.GONE);
		}
	}
}

package adexample;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.bridenia.sdk.ad.a.AdConversionFactory;
import com.bridenia.sdk.ad.open.AdSize;
import com.bridenia.sdk.ad.open.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Example for the ad SDK: places an ad banner for a unit (intent extra "unit", default "banner-home";
 * extra "boot" for the boot-screen mode), listens to it, and reports the app's activation.
 */
public class AdExampleActivity extends Activity {
	/** The listener calls, in order. */
	public final List<String> calls = new ArrayList<String>();
	public AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String unit = getIntent().getStringExtra("unit");
		// A missing "unit" extra falls back to "banner-home". The slot is 320x50 dp.
		adView = new AdView(this, unit != null ? unit : "banner-home", new AdSize(320, 50));
		// Taking effect depends on AdView posting its load to the next main-loop turn, after this
		// line.
		adView.bootScreenEnabled = getIntent().getBooleanExtra("boot", false);
		adView.listener = new AdView.AdViewListener() {
			public void onAdReceived() {
				log("onAdReceived");
			}

			public void onAdFailed() {
				log("onAdFailed");
			}

			public void onAdClosed() {
				log("onAdClosed");
			}

			public void onAdTouched() {
				log("onAdTouched");
			}

			// Returns false: the link is only logged, not handled here.
			public boolean handleClickUrl(String url) {
				log("handleClickUrl " + url);
				return false;
			}
		};
		FrameLayout root = new FrameLayout(this);
		// 50 dp converted to px and truncated, the same height as the AdSize. The width fills the
		// parent.
		root.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				(int) (50 * getResources().getDisplayMetrics().density)));
		setContentView(root);
		// The conversion is for the same ad unit as the banner.
		AdConversionFactory.createWithId(this, "example-media", adView.adunitId);
	}

	/**
	 * Kept in calls so settle() can wait on it, and printed.
	 */
	private void log(String call) {
		calls.add(call);
		System.out.println("[listener] " + call);
	}
}

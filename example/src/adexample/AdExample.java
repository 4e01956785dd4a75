package adexample;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.bridenia.sdk.ad.internal.AdResponse;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.AdServer;

/**
 * Runs the ad example under Robolectric with the ad server stand-in, for an HTML banner and an image ad:
 * prints the listener calls, the ad received and what the stand-in recorded, and saves a PNG of each screen.
 * Start: mvn -q test -Dtest=AdExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdExample {

	@Test
	public void run() throws Exception {
		AdServer server = AdServer.start();
		try {
			for (String unit : new String[] { "banner-home", "image-home" }) {
				System.out.println("\n== AdExampleActivity, unit " + unit);
				// boot is false, so the activity leaves bootScreenEnabled off and the unit loads
				// in plain banner mode.
				AdExampleActivity a = open(unit, false);
				// Any listener call ends the wait, onAdFailed included; after 10 seconds settle
				// returns anyway and the next line reads whatever the loader holds.
				settle(() -> !a.calls.isEmpty());
				AdResponse ad = a.adView.loader.adResponse;
				// A null imageUrl marks an HTML ad, so the line shows the snippet; otherwise it
				// shows the image and click urls. Width and height are the strings read from the
				// reply.
				System.out.println("[ad] " + ad.width + "x" + ad.height + " " + (ad.imageUrl != null ? "image " + ad.imageUrl + " click " + ad.clickUrl : "html " + ad.html_snippet));
				StringBuilder views = new StringBuilder();
				// The child view classes show which kind of view the SDK built for this ad.
				for (int i = 0; i < a.adView.getChildCount(); i++) views.append(" ").append(a.adView.getChildAt(i).getClass().getSimpleName());
				System.out.println("[ad view]" + views);
				System.out.println("[screen] " + save(a.getWindow().getDecorView(), "ad-" + unit));
			}
			System.out.println("\n[stand-in] bid requests:");
			for (JsonObject b : server.bids) System.out.println("  id " + b.get("id") + " adunit " + b.get("adunit") + " udid " + b.getAsJsonObject("device").get("udid"));
			System.out.println("[stand-in] tracking hits:");
			for (String h : server.hits) System.out.println("  " + h);
			System.out.println("[stand-in] conversions:");
			for (JsonObject c : server.conversions) System.out.println("  " + c.get("conversion") + " udid " + c.getAsJsonObject("device").get("udid"));
		} finally {
			server.stop();
		}
	}

	public static AdExampleActivity open(String unit, boolean boot) {
		// The two extras are the ones AdExampleActivity reads in onCreate: the unit name and the
		// boot flag.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdExampleActivity.class).putExtra("unit", unit).putExtra("boot", boot);
		// setup takes the activity through create, start, resume and visible, so the view is
		// attached and laid out when this returns.
		return Robolectric.buildActivity(AdExampleActivity.class, intent).setup().get();
	}

	/** Runs the main looper (the SDK's own threads run meanwhile) until the condition holds, and a little after. */
	public static void settle(BooleanSupplier until) throws InterruptedException {
		// Wall-clock cap of 10 seconds, checked before each poll.
		long end = System.currentTimeMillis() + 10000;
		// after counts the polls on which the condition held, not necessarily in a row; five are
		// needed, so a condition true from poll 3 on ends the loop after poll 7.
		for (int after = 5; after > 0 && System.currentTimeMillis() < end;) {
			// Each poll advances the main looper's clock by 100 ms and runs anything posted up to
			// then; the 50 ms real sleep gives the SDK's own threads time to work.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			if (until.getAsBoolean()) after--;
		}
	}

	/** Draws the window after its fade-in animations have run and writes it under <build.dir>/screens. */
	private static String save(View root, String name) throws Exception {
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Two passes over the same bitmap: the first draw starts any pending view animations, the
		// 1.5 s idle runs them, and the second draw paints the end state.
		for (int i = 0; i < 2; i++) {
			// Views take their drawing time from the attach info; setting it to the looper's
			// current uptime evaluates the animations at the advanced clock.
			Field info = View.class.getDeclaredField("mAttachInfo");
			info.setAccessible(true);
			Object attachInfo = info.get(root);
			Field time = attachInfo.getClass().getDeclaredField("mDrawingTime");
			time.setAccessible(true);
			time.setLong(attachInfo, SystemClock.uptimeMillis());
			root.draw(new Canvas(b));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		}
		// The build.dir system property picks the root folder, defaulting to target.
		File dir = new File(System.getProperty("build.dir", "target"), "screens");
		dir.mkdirs();
		File f = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Returned so run can print it on the [screen] line.
		return f.getPath();
	}
}

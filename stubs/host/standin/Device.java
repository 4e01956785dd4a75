// Device stand-in: runs the app under Robolectric as a phone would (launcher start, activity stack, results,
// back key, permissions), prints each screen's texts and saves a PNG of it under target/screens/.
// The app's preferences, and the backend's state (what users changed there), are kept in target/device between starts.
// The microphone hears a one-second 440 Hz tone; files the app writes are printed with their size.
// A WebView's page is fetched (through the backend's proxy) and its text printed; tap also finds a view by its description.
// Start: mvn -q test -Dtest=Device [-Dsteps=FILE]; steps, one a line: tap <id name|text>, type <id name> <text>
// (<sms>: the code of the last SMS),
// back, swipe <row or page text> left, pull <id name|text> (pull-to-refresh),
// scroll <id name|text> (into sight), start <activity class> (as `am start`),
// push <json> (a push message, to the app's push service), alarm (the next alarm the app set rings now),
// offline, online (the network goes and comes back). A notification the app posts is printed with the next screen.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;

import com.czt.mp3recorder.Mp3EncodeThread;
import com.obvatro.earlybirdieltsspoken.MyApplication;
import com.obvatro.earlybirdieltsspoken.service.MyPushIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Device.KeptDataApplication.class)
public class Device {

	/** What the device keeps between starts: the app's preferences and the backend's state. */
	private static final File DEVICE = new File(System.getProperty("build.dir", "target"), "device");

	/** The app as a phone starts it: the preferences kept from the last start are in its data dir before its onCreate reads them. */
	public static class KeptDataApplication extends MyApplication {
		@Override
		public void onCreate() {
			try {
				copy(new File(DEVICE, "shared_prefs"), new File(getDataDir(), "shared_prefs"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			super.onCreate();
		}
	}

	/** The activity stack, foreground last. */
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Intents for other apps (market, alarm clock, share sheet, browser): recorded and printed, not opened. */
	public final List<Intent> outside = new ArrayList<>();
	private final List<Integer> codes = new ArrayList<>();
	private final Application app = RuntimeEnvironment.getApplication();
	private int shot;
	private final Map<String, Long> files = new HashMap<>();
	/** Each WebView's page: the URL fetched and its text. */
	private static final Map<WebView, String[]> pages = new WeakHashMap<>();
	private Backend backend;
	private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	/** While offline: the network and the backend's port that online gives back. */
	private NetworkInfo network;
	private String proxyPort;
	/** Notifications already printed. */
	private final Set<Notification> notified = Collections.newSetFromMap(new IdentityHashMap<>());

	@Test
	public void run() throws Exception {
		backend = Backend.start(new File(DEVICE, "backend.json"));
		try {
			launch();
			String steps = System.getProperty("steps");
			if (steps != null && !steps.isEmpty()) {
				for (String line : Files.readAllLines(Paths.get(steps))) {
					if (!line.trim().isEmpty()) {
						System.out.println("\n> " + line.trim());
						step(line.trim());
					}
				}
			}
		} finally {
			copy(new File(app.getDataDir(), "shared_prefs"), new File(DEVICE, "shared_prefs")); // the app's data stays on the device for the next start
			backend.stop();
		}
	}

	private static void copy(File from, File to) throws Exception {
		to.mkdirs();
		File[] files = from.listFiles();
		if (files != null)
			for (File f : files) Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Grants what the manifest asks and starts the launcher activity. */
	public Device launch() throws Exception {
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		if (info.requestedPermissions != null) shadowOf(app).grantPermissions(info.requestedPermissions);
		// a new process: the app's static prefs handle from an earlier start (an earlier test) is gone
		ReflectionHelpers.setStaticField(com.obvatro.earlybirdieltsspoken.utils.CacheUtils.class, "mSharedPreferences", null);
		ShadowMediaPlayer.setMediaInfoProvider(source -> { // a file on the device plays for about a second (the backend's tone)
			File f = new File((String) ReflectionHelpers.getField(source, "dataSource"));
			System.out.println("  [audio] " + f.getName() + (f.isFile() ? " plays" : " missing"));
			return f.isFile() ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null;
		});
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() { // the microphone
			private int at;

			@Override
			public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
				// The blocking flag is ignored: each read returns at most 50 ms of samples and
				// then sleeps 50 ms, where a blocking read on Android returns only once all the
				// samples asked for are read. At 16000 Hz a read asks 800 samples at most, and the
				// tone stops after the first 16000.
				size = Math.min(size, record.getSampleRate() / 20); // what it hears in 50 ms, as it hears it: a 1 s tone, then quiet
				for (int i = 0; i < size; i++, at++)
					audio[offset + i] = at < record.getSampleRate() ? (short) (8000 * Math.sin(2 * Math.PI * 440 * at / record.getSampleRate())) : 0;
				try { Thread.sleep(50); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
				return size;
			}
		});
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		start(main, -1);
		settle();
		print();
		return this;
	}

	public void step(String line) throws Exception {
		String[] w = line.split(" ", 3);
		switch (w[0]) {
		case "tap": {
			View v = find(line.substring(4).trim());
			ViewParent p = v.getParent();
			View row = v;
			while (!v.isClickable() && p instanceof View && !(p instanceof AdapterView)) {
				v = row = (View) p;
				p = p.getParent();
			}
			while (p instanceof View && !(p instanceof AdapterView)) { row = (View) p; p = p.getParent(); }
			if (!v.isClickable() && p instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p;
				int pos = list.getPositionForView(row);
				list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
			} else {
				v.performClick();
			}
			break;
		}
		case "type": {
			String text = w.length > 2 ? w[2] : "";
			// "<sms>" is the code of the last SMS the backend printed, as the user reads it off the console
			if (text.equals("<sms>")) text = backend.smsOutbox.get(backend.smsOutbox.size() - 1).replaceAll("^.*?(\\d*)$", "$1");
			((EditText) find(w[1])).setText(text);
			break;
		}
		case "back": {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing()) { d.onBackPressed(); break; }
			Activity a = top();
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			break;
		}
		case "swipe": {
			View v = find(line.substring(6, line.lastIndexOf(' ')).trim());
			View list = v;
			while (!(list instanceof AdapterView || list instanceof ViewPager) && list.getParent() instanceof View) list = (View) list.getParent();
			// with no list or pager under the finger the window takes the swipe, as the activity's gesture detector sees it
			java.util.function.Predicate<MotionEvent> to = list.getParent() instanceof View ? list::dispatchTouchEvent : top()::dispatchTouchEvent;
			int[] at = new int[2];
			v.getLocationInWindow(at);
			int[] base = new int[2];
			list.getLocationInWindow(base);
			float y = at[1] - base[1] + v.getHeight() / 2f, x = list.getWidth() * 0.9f;
			long t = SystemClock.uptimeMillis();
			to.test(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 10; i++)
				to.test(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * list.getWidth() * 0.06f, y, 0));
			to.test(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - list.getWidth() * 0.6f, y, 0));
			break;
		}
		case "pull": { // drags down from the top of the view, through the window as a finger would
			View v = find(line.substring(5).trim()), root = top().getWindow().getDecorView();
			int[] at = new int[2];
			v.getLocationInWindow(at);
			float x = at[0] + v.getWidth() / 2f, y = at[1] + 10;
			long t = SystemClock.uptimeMillis();
			root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 10; i++)
				root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * root.getHeight() * 0.05f, 0));
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + root.getHeight() * 0.5f, 0));
			break;
		}
		case "scroll": { // scrolls what holds the view (found by id when out of sight) until it is in sight
			View v = find(line.substring(7).trim());
			v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
			break;
		}
		case "start":
			start(new Intent().setClassName(app, w[1]), -1);
			break;
		case "push": // as the push SDK hands a message on: an intent for the app's push service, the JSON in "body"
			// The service runs on this thread, with no worker thread and no onDestroy afterwards,
			// unlike an IntentService on a phone, which handles each intent on its own worker
			// thread and stops itself when the queue is empty.
			Robolectric.buildIntentService(MyPushIntentService.class, new Intent().putExtra("body", line.substring(5).trim())).create().handleIntent();
			break;
		case "alarm": { // the next alarm rings now, as if its time had come
			ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
			ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
			if (next == null) throw new IllegalArgumentException("no alarm set");
			alarms.fireAlarm(next);
			break;
		}
		case "offline": // what the app's connectivity checks see, and its connections are refused
			if (proxyPort == null) {
				network = cm.getActiveNetworkInfo();
				proxyPort = System.getProperty("http.proxyPort");
			}
			shadowOf(cm).setActiveNetworkInfo(null);
			// Only connections that honour the http.proxyPort property are refused here, while on
			// a phone with no network every connection fails.
			System.setProperty("http.proxyPort", "1");
			break;
		case "online":
			if (proxyPort != null) {
				shadowOf(cm).setActiveNetworkInfo(network);
				System.setProperty("http.proxyPort", proxyPort);
				proxyPort = null;
			}
			break;
		default:
			throw new IllegalArgumentException("unknown step: " + line);
		}
		settle();
		print();
	}

	public Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper and the app's background work until both are quiet, following the stack. */
	public void settle() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0, rounds = 0;
		while (quiet < 5 && System.currentTimeMillis() < end) {
			rounds++;
			ShadowLooper main = shadowOf(Looper.getMainLooper());
			main.idleFor(Duration.ofMillis(100));
			boolean moved = follow();
			if (!stack.isEmpty()) browse(top().getWindow().getDecorView());
			if (!stack.isEmpty()) frame(top().getWindow().getDecorView()); // drawing runs scrollers, as a screen's frames do
			Thread.sleep(30);
			long next = nextWork();
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
					|| rounds < 30 && next > 0 && next - SystemClock.uptimeMillis() < 1500 || encoding(); // endless loops wait 3 s at most
			quiet = moved || busy ? 0 : quiet + 1;
		}
	}

	/**
	 * When the main looper's next work is due: not a text cursor's blink, not a frame animation's next frame (a
	 * recording's), and not a message another thread posted
	 * since the looper ran (a countdown's Timer tick), which the next round runs.
	 */
	private static long nextWork() throws Exception {
		Field head = MessageQueue.class.getDeclaredField("mMessages"), link = Message.class.getDeclaredField("next");
		head.setAccessible(true);
		link.setAccessible(true);
		MessageQueue queue = Looper.getMainLooper().getQueue();
		synchronized (queue) {
			for (Message m = (Message) head.get(queue); m != null; m = (Message) link.get(m))
				if (m.getWhen() > SystemClock.uptimeMillis() && (m.getCallback() == null || !m.getCallback().getClass().getName().equals("android.widget.Editor$Blink"))
						&& !(m.obj instanceof AnimationDrawable))
					return m.getWhen();
		}
		return 0;
	}

	/** A stopped recording still being encoded: its encoder thread runs on after the recording thread has ended. */
	private static boolean encoding() {
		boolean encoder = false, recorder = false;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			encoder |= t instanceof Mp3EncodeThread;
			recorder |= t.getClass().getName().equals("com.czt.mp3recorder.RecordingThread");
		}
		return encoder && !recorder;
	}

	/** Starts what the app started, and pops finished activities, handing back results. */
	private boolean follow() {
		boolean moved = false;
		if (stack.isEmpty()) return false;
		List<ShadowActivity.IntentForResult> started = new ArrayList<>();
		ShadowActivity.IntentForResult next;
		ShadowActivity any = shadowOf(top());
		while ((next = any.getNextStartedActivityForResult()) != null) started.add(0, next);
		while (any.getNextStartedActivity() != null) ;
		for (ShadowActivity.IntentForResult s : started) {
			start(s.intent, s.requestCode);
			moved = true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).get();
			if (a.isFinishing() && !a.isDestroyed()) {
				ShadowActivity sa = shadowOf(a);
				ActivityController<? extends Activity> c = stack.remove(i);
				int requestCode = codes.remove(i);
				c.pause();
				// A result is handed back only when the finished activity was on top. One finished
				// lower in the stack drops its result, whereas Android delivers it to the activity
				// that asked for it.
				if (i > 0 && i == stack.size()) {
					if (requestCode >= 0)
						shadowOf(stack.get(i - 1).get()).receiveResult(c.getIntent(), sa.getResultCode(), sa.getResultIntent());
					stack.get(i - 1).restart().resume();
				}
				c.stop().destroy();
				moved = true;
			}
		}
		return moved;
	}

	private void start(Intent intent, int requestCode) {
		ComponentName cn = intent.getComponent();
		if (cn == null) cn = intent.resolveActivity(app.getPackageManager());
		if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
			outside.add(intent);
			System.out.println("[intent for another app] " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
			return;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
			if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent.setComponent(cn)).setup();
			if (!stack.isEmpty()) stack.get(stack.size() - 1).stop();
			stack.add(c);
			codes.add(requestCode);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Finds a shown view by id name or by its visible text, in the dialog on top first. */
	public View find(String key) {
		List<View> roots = new ArrayList<>();
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) roots.add(d.getWindow().getDecorView());
		roots.add(top().getWindow().getDecorView());
		int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
		for (View root : roots) {
			View v = id != 0 ? byId(root, id) : null;
			if (v != null) return v;
			v = byText(root, key);
			if (v != null) return v;
		}
		throw new IllegalArgumentException("no view shown: " + key);
	}

	/** Fetches the page a WebView was asked to load, as the phone's browser engine (Robolectric's WebView loads nothing). */
	private static void browse(View v) {
		if (v instanceof WebView) {
			String url = shadowOf((WebView) v).getLastLoadedUrl();
			String[] page = pages.get(v);
			if (url != null && url.startsWith("http") && (page == null || !page[0].equals(url))) {
				String text;
				try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
					text = in.hasNext() ? in.next().replaceAll("(?s)<head>.*</head>|<[^>]*>", " ").replaceAll("\\s+", " ").trim() : "";
				} catch (IOException e) {
					text = "[page error] " + e;
				}
				pages.put((WebView) v, new String[] {url, text});
			}
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) browse(((ViewGroup) v).getChildAt(i));
	}

	/** The first shown view with the id (list rows share ids, some rows hide theirs). */
	private static View byId(View v, int id) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v.getId() == id) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = byId(((ViewGroup) v).getChildAt(i), id);
				if (f != null) return f;
			}
		return null;
	}

	private static View byText(View v, String text) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
		if (v.getContentDescription() != null && text.equals(v.getContentDescription().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = byText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** Prints the foreground screen's class, its visible texts and the last toast, and saves its PNG. */
	public void print() throws Exception {
		if (stack.isEmpty()) {
			System.out.println("== (app closed)");
			return;
		}
		Dialog d = ShadowDialog.getLatestDialog();
		boolean dialog = d != null && d.isShowing();
		View root = dialog ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
		System.out.println("== " + top().getClass().getName() + (dialog ? " (dialog)" : ""));
		List<String> texts = new ArrayList<>();
		collect(root, texts);
		for (String t : texts) System.out.println("  " + t);
		if (ShadowToast.getLatestToast() != null) System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			if (notified.add(n)) {
				CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
				List<String> lines = new ArrayList<>(Arrays.asList(String.valueOf(title), String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT, ""))));
				if (title == null && n.contentView != null) { // a custom layout: its title view, then its text views
					lines.clear();
					texts(n.contentView.apply(app, null), lines);
				}
				System.out.println("  [notification] " + lines.get(0) + ": " + String.join(" ", lines.subList(1, lines.size())));
			}
		for (File dir : new File[] {app.getFilesDir(), Environment.getExternalStorageDirectory()}) // files the app wrote or changed since the last screen
			if (dir.isDirectory()) try (Stream<Path> all = Files.walk(dir.toPath())) {
				all.filter(Files::isRegularFile).forEach(p -> {
					long n = p.toFile().length();
					if (!Long.valueOf(n).equals(files.put(p.toString(), n))) System.out.println("  [file] " + dir.toPath().relativize(p) + ", " + n + " bytes");
				});
			}
		Bitmap b = frame(root);
		if (b != null) {
			File dir = new File(System.getProperty("build.dir", "target"), "screens");
			dir.mkdirs();
			File f = new File(dir, String.format("%02d-%s.png", ++shot, top().getClass().getSimpleName()));
			try (FileOutputStream out = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("  [screen] " + f.getPath());
		}
	}

	/** Draws the window as a frame would, at the clock's time, so view animations and scrollers advance. */
	private static Bitmap frame(View root) {
		if (root.getWidth() == 0 || root.getHeight() == 0) return null;
		try {
			Field info = View.class.getDeclaredField("mAttachInfo");
			info.setAccessible(true);
			Object attachInfo = info.get(root);
			Field time = attachInfo.getClass().getDeclaredField("mDrawingTime");
			time.setAccessible(true);
			time.setLong(attachInfo, SystemClock.uptimeMillis());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		return b;
	}

	private static void texts(View v, List<String> texts) {
		if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), texts);
	}

	private static void collect(View v, List<String> texts) {
		if (v instanceof WebView && v.isShown() && pages.containsKey(v)) texts.add("[page] " + pages.get(v)[1]); // Robolectric's WebView has no size
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) texts.add(t.toString().trim().replace('\n', ' '));
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
	}
}

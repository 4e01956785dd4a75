/*
 * Fills the side-menu block of recommended apps. The constructor hides the block, wires taps and
 * starts load. load fetches route 8 and, on the background thread, parses each entry and downloads
 * its icon. On the UI thread, show stores the list and sizes the grid to one column per app, or
 * keeps the block hidden when the list is empty. A tap calls open, which falls back to
 * MessageCenterInfoActivity with the app's url when startOtherApp4 returns false.
 */
package com.obvatro.earlybirdieltsspoken.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.ui.MessageCenterInfoActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Side-menu "recommended apps": loads the list into the one-row grid, hides the block when empty;
 * a tap opens the installed app or its page.
 */
public class JingpintuijianUtils {

	private Activity activity;
	private LinearLayout root;
	private GridView grid;
	/**
	 * Replaced as a whole in show(); the click listener and adapter always read the current list.
	 */
	private List<App> apps = new ArrayList<App>();

	static class App {
		String name, pkg, url;
		Bitmap icon;
	}

	public JingpintuijianUtils(Activity activity, LinearLayout root, GridView grid, TextView title) {
		this.activity = activity;
		this.root = root;
		this.grid = grid;
		// Hidden until a non-empty list arrives, so a failed load leaves nothing on screen.
		root.setVisibility(View.GONE);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(apps.get(position));
			}
		});
		load();
	}

	private void load() {
		final String url = Contant.getUrl(activity, 8);
		new AsyncTask<Void, Void, List<App>>() {
			@Override
			protected List<App> doInBackground(Void... params) {
				List<App> list = new ArrayList<App>();
				try {
					JSONObject json = new JSONObject(PostUtils.appadd(url, null));
					// A non-"0" ecode returns an empty list, which keeps the block hidden.
					if (!"0".equals(json.optString("ecode"))) {
						return list;
					}
					JSONArray edata = json.getJSONArray("edata");
					for (int i = 0; i < edata.length(); i++) {
						JSONObject o = edata.getJSONObject(i);
						App app = new App();
						app.name = o.optString("name");
						app.pkg = o.optString("package");
						app.url = o.optString("url");
						// Icons download one after another on this background thread; a failed one
						// is null and shows as an empty image.
						app.icon = loadIcon(o.optString("icon"));
						list.add(app);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return list;
			}

			@Override
			protected void onPostExecute(List<App> result) {
				show(result);
			}
		}.execute();
	}

	/**
	 * Any IOException while opening or reading gives null instead of an exception.
	 */
	private static Bitmap loadIcon(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private void show(List<App> list) {
		apps = list;
		if (apps.isEmpty()) {
			root.setVisibility(View.GONE);
			return;
		}
		// one row that scrolls sideways: as many columns as apps
		int cellWidth = dp(72);
		// With 5 apps at density 2.0, each cell is 144 px, so there are 5 columns and the grid is
		// 720 px wide.
		grid.setNumColumns(apps.size());
		grid.setColumnWidth(cellWidth);
		grid.setStretchMode(GridView.NO_STRETCH);
		// The width is set before the adapter, so the next layout uses the full row width.
		grid.getLayoutParams().width = cellWidth * apps.size();
		grid.setAdapter(new AppAdapter());
		root.setVisibility(View.VISIBLE);
	}

	private void open(App app) {
		// The fallback page opens only when startOtherApp4 returns false.
		if (!StartOtherAppUtil.startOtherApp4(activity, app.pkg)) {
			Intent intent = new Intent(activity, MessageCenterInfoActivity.class);
			intent.putExtra("flag", MessageCenterInfoActivity.FLAG_YINGYONGTUIJIAN);
			intent.putExtra("title", app.name);
			intent.putExtra("url", app.url);
			activity.startActivity(intent);
		}
	}

	/**
	 * dp to pixels, truncated; 72 dp at density 1.5 gives 108.
	 */
	private int dp(int value) {
		return (int) (value * activity.getResources().getDisplayMetrics().density);
	}

	private class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new cell on every call with a 48 dp icon above a single-line name.
			LinearLayout cell = new LinearLayout(activity);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			cell.setPadding(0, dp(4), 0, dp(4));
			ImageView icon = new ImageView(activity);
			icon.setImageBitmap(apps.get(position).icon);
			cell.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
			TextView name = new TextView(activity);
			name.setSingleLine(true);
			name.setText(apps.get(position).name);
			name.setTypeface(TypefaceUtil.gettype_chinese(activity));
			cell.addView(name);
			return cell;
		}
	}
}

package com.obvatro.earlybirdieltsspoken.widght.listview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Wraps the caller's adapter: every row view goes into a SwipeMenuLayout with its own menu.
 */
class SwipeMenuAdapter extends BaseAdapter {
	private ListAdapter mAdapter;
	private SwipeMenuListView mListView;

	SwipeMenuAdapter(SwipeMenuListView listView, ListAdapter adapter) {
		mListView = listView;
		mAdapter = adapter;
		// The caller's notifyDataSetChanged reaches the list through this wrapper.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getCount() {
		return mAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mAdapter.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SwipeMenuLayout layout = (SwipeMenuLayout) convertView;
		if (layout == null) {
			SwipeMenu menu = new SwipeMenu(parent.getContext());
			if (mListView.getMenuCreator() != null) {
				mListView.getMenuCreator().create(menu);
			}
			layout = new SwipeMenuLayout(mListView, menu);
		}
		View content = mAdapter.getView(position, layout.getContentView(), parent);
		if (content != layout.getContentView()) {
			layout.setContentView(content);
		}
		layout.position = position;
		layout.close();
		return layout;
	}
}

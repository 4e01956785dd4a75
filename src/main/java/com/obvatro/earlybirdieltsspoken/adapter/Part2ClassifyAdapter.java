/*
 * Feeds a ListView from the caller's list of Part 2 categories, kept by reference, and shows none
 * when that list is null. getView reuses recycled rows through a ViewHolder stored in each row's
 * tag. It sets the category's English name, shows each badge when its flag string contains "1",
 * and applies the English typeface when TypefaceUtil returns one.
 */
package com.obvatro.earlybirdieltsspoken.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.bean.Part21Bean;
import com.obvatro.earlybirdieltsspoken.utils.TypefaceUtil;

import java.util.List;

/**
 * Lists the Part 2 categories, one row each, with the note and new badges.
 */
public class Part2ClassifyAdapter extends BaseAdapter {
    private Activity activity;
    private List<Part21Bean.Content21> mData;

    public Part2ClassifyAdapter(Activity activity, List<Part21Bean.Content21> data) {
        super();
        this.activity = activity;
        // The list is stored as given, not copied.
        this.mData = data;
    }

    @Override
    public int getCount() {
        // The list is null when the reply carried no edata.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Part21Bean.Content21 getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so any layout_ attributes on the layout's root are not
            // applied.
            convertView = activity.getLayoutInflater().inflate(R.layout.item_part2classify, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.biaoji = (TextView) convertView.findViewById(R.id.tv_biaoji);
            viewHolder.newflg = (TextView) convertView.findViewById(R.id.tv_new);
            // The holder in the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Part21Bean.Content21 temp = getItem(position);
        viewHolder.name.setText(temp.ename);
        // GONE when the flag lacks "1", so a row without badges gives up their space; "1" shows
        // the badge.
        viewHolder.biaoji.setVisibility(temp.zdyflg.contains("1") ? View.VISIBLE : View.GONE);
        viewHolder.newflg.setVisibility(temp.newflg.contains("1") ? View.VISIBLE : View.GONE);
        // TypefaceUtil is asked twice, once to test for null and once to apply the typeface.
        if (TypefaceUtil.gettype_english(activity) != null) {
            viewHolder.name.setTypeface(TypefaceUtil.gettype_english(activity));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView biaoji;
        TextView newflg;
    }
}

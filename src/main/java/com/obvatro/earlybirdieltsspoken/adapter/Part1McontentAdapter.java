/*
 * Feeds a ListView from the caller's list of Content13 questions, kept by reference. getView
 * reuses recycled rows through a ViewHolder stored in each row's tag. It writes a numbered
 * question, a difficulty label and the note badge, and applies the English typeface to the
 * question when TypefaceUtil returns one.
 */
package com.obvatro.earlybirdieltsspoken.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.bean.Part13Bean;
import com.obvatro.earlybirdieltsspoken.utils.TypefaceUtil;

import java.util.List;

/**
 * Lists the questions of one Part 1 card, numbered "n." like the question pager, with the
 * difficulty and the note badge.
 */
public class Part1McontentAdapter extends BaseAdapter {
    private Activity activity;
    private List<Part13Bean.Content13> mData;

    public Part1McontentAdapter(Activity activity, List<Part13Bean.Content13> data) {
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
    public Part13Bean.Content13 getItem(int position) {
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
            convertView = activity.getLayoutInflater().inflate(R.layout.item_part1mcontent, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.degree = (TextView) convertView.findViewById(R.id.tv_degree);
            viewHolder.biaoji = (TextView) convertView.findViewById(R.id.tv_biaoji);
            // The holder in the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Part13Bean.Content13 temp = getItem(position);
        // Numbers count from 1, so position 0 reads "1." followed by the question text.
        viewHolder.name.setText((position + 1) + "." + temp.question);
        // The degree string is shown as received after the fixed label, with no parsing.
        viewHolder.degree.setText("难度 " + temp.degree);
        // The badge shows when the flag string contains "1" anywhere; otherwise the row gives up
        // its space.
        viewHolder.biaoji.setVisibility(temp.zdyflg.contains("1") ? View.VISIBLE : View.GONE);
        if (TypefaceUtil.gettype_english(activity) != null) {
            viewHolder.name.setTypeface(TypefaceUtil.gettype_english(activity));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView degree;
        TextView biaoji;
    }
}

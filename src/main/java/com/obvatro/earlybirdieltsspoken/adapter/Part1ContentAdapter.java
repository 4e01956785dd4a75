/*
 * Feeds a ListView from the caller's list of question cards, kept by reference. getView reuses
 * recycled rows through a ViewHolder stored in each row's tag and fills each row from one
 * mContent. The English title and Chinese line are set, the Chinese line is hidden when empty, and
 * the two badges follow their flag strings. Typefaces from TypefaceUtil are applied only when it
 * returns one.
 */
package com.obvatro.earlybirdieltsspoken.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.bean.Part12Bean;
import com.obvatro.earlybirdieltsspoken.utils.TypefaceUtil;

import java.util.List;

/**
 * Lists the question cards of one Part 1 topic: english title, chinese line and the two badges.
 */
public class Part1ContentAdapter extends BaseAdapter {
    private Activity activity;
    private List<Part12Bean.mContent> mData;

    public Part1ContentAdapter(Activity activity, List<Part12Bean.mContent> data) {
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
    public Part12Bean.mContent getItem(int position) {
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
            convertView = activity.getLayoutInflater().inflate(R.layout.item_part1content, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.chinese = (TextView) convertView.findViewById(R.id.tv_chinese);
            viewHolder.biaoji = (TextView) convertView.findViewById(R.id.tv_biaoji);
            viewHolder.newflg = (TextView) convertView.findViewById(R.id.tv_new);
            // The holder in the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Part12Bean.mContent temp = getItem(position);
        viewHolder.name.setText(temp.english);
        viewHolder.chinese.setText(temp.chinese);
        // An empty or null Chinese line collapses to GONE, so the row shows only the English
        // title.
        viewHolder.chinese.setVisibility(TextUtils.isEmpty(temp.chinese) ? View.GONE : View.VISIBLE);
        // The badge shows when the flag string contains "1" anywhere, e.g. "1"; "0" or "" hides
        // it.
        viewHolder.biaoji.setVisibility(temp.zdyflg.contains("1") ? View.VISIBLE : View.GONE);
        // The new badge follows the same rule as the note badge, on its own flag.
        viewHolder.newflg.setVisibility(temp.newflg.contains("1") ? View.VISIBLE : View.GONE);
        if (TypefaceUtil.gettype_english(activity) != null) {
            viewHolder.name.setTypeface(TypefaceUtil.gettype_english(activity));
        }
        // Chinese and English lines each get their own typeface, each only when TypefaceUtil
        // supplies one.
        if (TypefaceUtil.gettype_chinese(activity) != null) {
            viewHolder.chinese.setTypeface(TypefaceUtil.gettype_chinese(activity));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView chinese;
        TextView biaoji;
        TextView newflg;
    }
}

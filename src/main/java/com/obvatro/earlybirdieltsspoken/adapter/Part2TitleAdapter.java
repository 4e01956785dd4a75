/*
 * Lists Part 2 topics, showing each question's text in the English typeface when one exists and
 * two marker icons driven by string flags on each item. Rows reuse their views through a holder
 * kept on the view's tag, and getItem returns the list element so callers can read the chosen
 * topic.
 */
package com.obvatro.earlybirdieltsspoken.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.bean.Part22Bean;
import com.obvatro.earlybirdieltsspoken.utils.TypefaceUtil;

import java.util.List;

public class Part2TitleAdapter extends BaseAdapter {
    private Activity activity;
    private List<Part22Bean.Content22> mData;

    public Part2TitleAdapter(Activity activity, List<Part22Bean.Content22> data) {
        super();
        this.activity = activity;
        // The list is kept as given, so later changes to it show after notifyDataSetChanged.
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Part22Bean.Content22 getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.item_part2question, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.img_biaoji = (ImageView) convertView.findViewById(R.id.img_biaoji);
            viewHolder.img_new = (ImageView) convertView.findViewById(R.id.img_new);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each bind sets both icons either way, so a recycled row never keeps another item's
        // markers.
        Part22Bean.Content22 temp = getItem(position);
        viewHolder.name.setText(temp.question);
        // A flag counts as set when it contains the character 1 anywhere, so 1 and 10 both show
        // the icon; a null flag throws.
        if (temp.zdyflg.contains("1"))
            viewHolder.img_biaoji.setVisibility(View.VISIBLE);
        else
            viewHolder.img_biaoji.setVisibility(View.GONE);

        // The same rule decides the new-item icon.
        if (temp.newflg.contains("1"))
            viewHolder.img_new.setVisibility(View.VISIBLE);
        else
            viewHolder.img_new.setVisibility(View.GONE);
        // The typeface is set only when the helper returns one.
        if (TypefaceUtil.gettype_english(activity)!= null) {
            viewHolder.name.setTypeface(TypefaceUtil.gettype_english(activity));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        ImageView img_biaoji;
        ImageView img_new;
    }
}

/*
 * Backs a ListView with the caller's list of DialogLVBean, which it keeps by reference, so changes
 * to that list appear once the view redraws. getView reuses recycled rows through a ViewHolder
 * kept in each row's tag. It sets the name, toggles the check icon from the bean's flag, and
 * applies the English typeface when TypefaceUtil supplies one.
 */
package com.obvatro.earlybirdieltsspoken.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.bean.DialogLVBean;
import com.obvatro.earlybirdieltsspoken.utils.TypefaceUtil;

import java.util.ArrayList;

/**
 * Rows of the score picker: the score, with a check mark on the current selection.
 */
public class DialogListViewAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<DialogLVBean> mData;

    public DialogListViewAdapter(Activity activity, ArrayList<DialogLVBean> data) {
        super();
        this.activity = activity;
        // The list is stored as given, not copied.
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public DialogLVBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no own ids, so the position serves as one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so any layout_ attributes on the layout's root are not
            // applied.
            convertView = activity.getLayoutInflater().inflate(R.layout.item_dialog_lv, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.check = (ImageView) convertView.findViewById(R.id.img_check);
            // The holder kept in the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DialogLVBean temp = getItem(position);
        viewHolder.name.setText(temp.getName());
        // INVISIBLE rather than GONE keeps the icon's space, so every name lines up whether or not
        // it is checked.
        viewHolder.check.setVisibility(temp.isFlag() ? View.VISIBLE : View.INVISIBLE);
        // TypefaceUtil is asked twice, once to test for null and once to apply the typeface.
        if (TypefaceUtil.gettype_english(activity) != null) {
            viewHolder.name.setTypeface(TypefaceUtil.gettype_english(activity));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        ImageView check;
    }
}

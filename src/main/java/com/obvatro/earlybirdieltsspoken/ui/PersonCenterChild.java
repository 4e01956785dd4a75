/*
 * Reusable settings row: each constructor inflates a child layout into this LinearLayout, then
 * looks up the clickable item container and its title text. Callers set the label from a string
 * resource, a typeface and a click listener for the inner item.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.R;

@SuppressLint("NewApi")
public class PersonCenterChild extends LinearLayout {

    /**
     * View.inflate with this as root attaches the layout and returns the root, so layout ends up
     * being this view itself.
     */
    private LinearLayout layout;
    private LinearLayout personItem;
    private TextView personItemText;

    public PersonCenterChild(Context context) {
        super(context);
        layout = (LinearLayout) View.inflate(context, getChildViewLayoutId(),
                this);
        // init must follow the inflate, since the views it looks up exist only after inflation.
        init();
    }

    public PersonCenterChild(Context context, AttributeSet attrs) {
        super(context, attrs);
        layout = (LinearLayout) View.inflate(context, getChildViewLayoutId(),
                this);
        init();
    }

    public PersonCenterChild(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layout = (LinearLayout) View.inflate(context, getChildViewLayoutId(),
                this);
        init();
    }

    private void init() {
        personItem = (LinearLayout) layout.findViewById(R.id.ll_person_item);
        personItemText = (TextView) layout.findViewById(R.id.tv_title_text);
    }

    /**
     * 设置项的子布局 Layout
     */
    protected int getChildViewLayoutId() {
        // A subclass may return another layout, which must still contain ll_person_item and
        // tv_title_text. It is called from the constructor, before any subclass fields are set.
        return R.layout.personal_center_child;
    }

    /**
     * id is a string resource id, not literal text.
     */
    public void setTitleText(int id) {
        personItemText.setText(id);
    }

    public String getTitleText() {
        return personItemText.getText().toString();
    }

    /**
     * The listener goes on the inner item container, not on this row view.
     */
    public void setItemOnClickListener(OnClickListener listener) {
        personItem.setOnClickListener(listener);
    }

    public void setItemTypeface(Typeface tf) {
        personItemText.setTypeface(tf);
    }

}

package com.jalnoren.plugin.parentcenter.widget.wheelview.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.utils.LayoutUtil;

import java.util.ArrayList;

/**
 * 数据滚轮适配器抽象基类
 */
public abstract class AbstractWheelAdapter extends BaseWheelAdapter {

    /**
     * The default text size
     */
    public static final int DEFAULT_TEXT_SIZE = 18;
    /**
     * As a text view id, 0 means the item view itself is the TextView. As a layout id, createView
     * turns 0 into a null view.
     */
    protected static final int DEFAULT_RESOURCE = 0;
    /**
     * Indicator of the absence of resource
     */
    public static final int NO_RESOURCE = -1;
    /**
     * Default text color TextView 默认颜色
     */
    public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
    public static final int SELECTED_TEXT_COLOR = 0xFF700070;
    /**
     * Current context
     */
    protected Context context;
    /**
     * Layout inflater
     */
    protected LayoutInflater inflater;
    /**
     * Item layout resource id
     */
    protected int itemResId;
    /**
     * Resource id for TextView inside the Item layout view
     */
    protected int textViewResId;
    /**
     * TextView 默认颜色
     */
    private int textColor = DEFAULT_TEXT_COLOR;
    /**
     * Text view size
     */
    private int textSize = DEFAULT_TEXT_SIZE;
    /**
     * Empty item view resource
     */
    protected int defaultResId;
    /**
     * 当前选中index
     */
    private int currentIndex = 0;

    /**
     * Every TextView handed out by getItemView, in first-seen order. A recycled view is added only
     * once, and nothing is ever removed.
     */
    private ArrayList<View> itemViews = new ArrayList<>();

    /**
     * Constructor 构造器
     *
     * @param context           LayoutInflater context
     * @param itemResource      Item layout resource id
     * @param itemTextResource  Resource id for TextView inside the item layout
     * @param currentItemIndex  当前选中的position
     */
    public AbstractWheelAdapter(Context context, int itemResource, int itemTextResource, int currentItemIndex) {
        this.context = context;
        itemResId = itemResource;
        textViewResId = itemTextResource;
        currentIndex = currentItemIndex;
        // Fetched once here; createView uses it to inflate any layout id other than NO_RESOURCE
        // and 0.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Constructor
     *
     * @param context      LayoutInflater context
     * @param itemResource Item layout resource id
     */
    public AbstractWheelAdapter(Context context, int itemResource) {
        // The text id is DEFAULT_RESOURCE, so the root of the inflated layout must itself be a
        // TextView. With any other root type, findTextView returns null and no text is set.
        this(context, itemResource, DEFAULT_RESOURCE, 0);
    }

    /**
     * Constructor. Uses a plain TextView for each item.
     *
     * @param context LayoutInflater context
     */
    public AbstractWheelAdapter(Context context) {
        // With NO_RESOURCE, createView builds a bare TextView, and the DEFAULT_RESOURCE text id
        // makes that view its own text view. configureTextView then centres it on one line.
        this(context, NO_RESOURCE);
    }

    /**
     * Sets the default text size for the default layout
     *
     * @param textSize the new text size to set
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * 返回空视图的资源Id
     */
    public int getDefaultResId() {
        return defaultResId;
    }

    /**
     * 返回子项的资源Id
     */
    public int getItemResId() {
        return itemResId;
    }

    /**
     * 返回子项的资源Id包含文本视图的TextVew的Id
     */
    public int getTextViewResId() {
        return textViewResId;
    }

    /**
     * 设置空视图资源Id
     */
    public void setDefaultResId(int defaultResId) {
        this.defaultResId = defaultResId;
    }

    /**
     * 设置子项的资源Id
     */
    public void setItemResId(int itemResId) {
        this.itemResId = itemResId;
    }

    /**
     * 设置子项的资源Id包含文本视图的TextVew的Id
     */
    public void setTextViewResId(int textViewResId) {
        this.textViewResId = textViewResId;
    }

    /**
     * 默认颜色
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * 设置默认颜色
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * 默认大小
     */
    public int getTextSize() {
        return textSize;
    }

    /**
     * 设置当前选中index
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * 获取所有控件
     */
    public ArrayList<View> getItemViews() {
        return itemViews;
    }

    /**
     * Configures text view. Is called for views created without a layout resource.
     *
     * @param view the text view to be configured
     */
    public void configureTextView(TextView view) {
        view.setGravity(Gravity.CENTER);
        view.setLines(1);
    }

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        // An index outside 0..getItemsCount()-1 yields null instead of throwing.
        if (index >= 0 && index < getItemsCount()) {
            if (convertView == null) {
                convertView = createView(itemResId, parent);
            }
            TextView textView = findTextView(convertView, textViewResId);
            if (textView != null) {
                LayoutUtil.initPadding(textView, 0.0f, 16.0f, 0.0f, 16.0f);
                if (!itemViews.contains(textView)) {
                    itemViews.add(textView);
                }
                CharSequence text = getItemText(index);
                // A null item text becomes an empty string, so a recycled view does not keep the
                // previous item's text.
                textView.setText(text == null ? "" : text);
                // The colour is set in both branches so a recycled view never keeps the highlight
                // of the item it showed before. The size is the same 40 in both branches; the
                // textSize field is not used here.
                if (index == currentIndex) {
                    LayoutUtil.initTs(textView, 40);
                    textView.setTextColor(context.getResources().getColor(R.color.button_text_blue));
                } else {
                    LayoutUtil.initTs(textView, 40);
                    textView.setTextColor(textColor == DEFAULT_TEXT_COLOR
                            ? context.getResources().getColor(R.color.button_text_grey) : textColor);
                }
                // Only TextViews built in code are centred; inflated layouts keep their own
                // gravity.
                if (itemResId == NO_RESOURCE) {
                    configureTextView(textView);
                }
            }
            return convertView;
        }
        return null;
    }

    @Override
    public View getEmptyView(View convertView, ViewGroup parent) {
        // With the default defaultResId of 0, createView returns null, so no empty view exists
        // unless the caller passes one in.
        if (convertView == null) {
            convertView = createView(defaultResId, parent);
        }
        // Only TextViews built in code are configured, which matches the rule in getItemView.
        if (defaultResId == NO_RESOURCE && (convertView instanceof TextView)) {
            configureTextView((TextView) convertView);
        }

        return convertView;
    }

    /**
     * 获取当前第position位置的文本
     */
    public abstract CharSequence getItemText(int index);

    /**
     * 获取布局中控件
     */
    private TextView findTextView(View view, int id) {
        TextView textView = null;
        try {
            // Id 0 with a TextView root returns the root. Id 0 with any other root returns null.
            // Any other id is looked up among the children.
            if (id == DEFAULT_RESOURCE && view instanceof TextView) {
                textView = (TextView) view;
            } else if (id != DEFAULT_RESOURCE) {
                textView = (TextView) view.findViewById(id);
            }
        } catch (ClassCastException e) {
            Log.e("AbstractWheelAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "AbstractWheelAdapter requires the resource ID" + " to be a TextView", e);
        }

        return textView;
    }

    /**
     * 创建一个视图
     */
    private View createView(int itemResourceId, ViewGroup parent) {
        // -1 (NO_RESOURCE) builds a plain TextView. 0 returns null. Any other id is inflated
        // without attaching it, so parent only supplies the layout params.
        if (itemResourceId != NO_RESOURCE) {
            if (itemResourceId == 0) {
                return null;
            } else {
                return inflater.inflate(itemResourceId, parent, false);
            }
        } else {
            return new TextView(context);
        }
    }
}

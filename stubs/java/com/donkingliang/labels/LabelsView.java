// Stand-in for LabelsView (label chips library): lays out one TextView per item in wrapping rows, texts from the provider given; a tap selects or deselects a label and calls the listener. Multi-select, or single-select with selectType="SINGLE" (plain attribute, no namespace) in the layout.
package com.donkingliang.labels;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LabelsView extends ViewGroup {

    private static final int SELECTED_COLOR = 0xFF3F51B5;
    private static final int TEXT_COLOR = 0xFF333333;

    private final boolean mSingle;
    private final int mGap;
    private final List<Object> mDatas = new ArrayList<>();
    private OnLabelSelectChangeListener mListener;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stub reads selectType as a plain attribute with no namespace, and any value but
        // SINGLE gives multi-select. The library takes its select type from its own styled
        // attributes instead.
        mSingle = attrs != null && "SINGLE".equalsIgnoreCase(attrs.getAttributeValue(null, "selectType"));
        // The gap between labels and between rows is fixed at 8dp in this stub. The library sets
        // its word and line margins from its styled attributes.
        mGap = dp(8);
    }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }

    /** Replaces the labels; nothing is selected afterwards. */
    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        mDatas.clear();
        if (labels == null) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            final TextView label = new TextView(getContext());
            label.setPadding(dp(10), dp(5), dp(10), dp(5));
            label.setText(provider.getLabelText(label, i, labels.get(i)));
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean select = !label.isSelected();
                    if (select && mSingle) {
                        for (int j = 0; j < getChildCount(); j++) {
                            if (j != position && getChildAt(j).isSelected()) {
                                changeSelect(j, false, true);
                            }
                        }
                    }
                    changeSelect(position, select, true);
                }
            });
            mDatas.add(labels.get(i));
            addView(label);
            showSelect(label);
        }
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        mListener = listener;
    }

    /** Makes exactly these positions selected (only the first in single mode); no listener call. */
    public void setSelects(int... positions) {
        clearAllSelect();
        for (int position : positions) {
            if (position >= 0 && position < getChildCount()) {
                changeSelect(position, true, false);
                if (mSingle) {
                    break;
                }
            }
        }
    }

    /** Deselects every label; no listener call. */
    public void clearAllSelect() {
        for (int i = 0; i < getChildCount(); i++) {
            changeSelect(i, false, false);
        }
    }

    /** The items of the selected labels, in label order. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getSelectLabelDatas() {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                list.add((T) mDatas.get(i));
            }
        }
        return list;
    }

    private void changeSelect(int position, boolean select, boolean notify) {
        TextView label = (TextView) getChildAt(position);
        if (label.isSelected() == select) {
            return;
        }
        label.setSelected(select);
        showSelect(label);
        if (notify && mListener != null) {
            mListener.onLabelSelectChange(label, mDatas.get(position), select, position);
        }
    }

    /**
     * Colours, corner radius and padding are fixed in this stub, and any label text colour or
     * background given in the layout is ignored. The library applies the label styling set in its
     * attributes.
     */
    private void showSelect(TextView label) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(4));
        background.setStroke(dp(1), label.isSelected() ? SELECTED_COLOR : 0xFFCCCCCC);
        background.setColor(label.isSelected() ? SELECTED_COLOR : Color.WHITE);
        label.setBackground(background);
        label.setTextColor(label.isSelected() ? Color.WHITE : TEXT_COLOR);
    }

    /** Rows of labels, wrapping when the next one does not fit the width. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(maxWidth, 0), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + mGap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            usedWidth = Math.max(usedWidth, x);
            x += mGap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mGap;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + mGap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}

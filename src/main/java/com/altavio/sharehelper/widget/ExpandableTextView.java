/*
 * Builds its own two children in code, a content TextView and a toggle TextView below it, and
 * switches the content between a three-line limit and no limit each time the toggle is tapped.
 * applyState is the one place that turns mExpanded into the line limit, the toggle label and the
 * toggle's visibility, and every state change goes through it. setText always starts collapsed.
 */
package com.altavio.sharehelper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开的文案：默认显示三行，点"全文"展开，点"收起"收回
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 3;
    private final TextView mContent;
    private final TextView mToggle;
    private boolean mExpanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContent = new TextView(context);
        mContent.setTextColor(0xff333333);
        mToggle = new TextView(context);
        mToggle.setTextColor(0xff3f7fbf);
        mToggle.setOnClickListener(this);
        addView(mContent);
        addView(mToggle);
        // Applies the collapsed limit at once and hides the toggle while the text is still empty.
        applyState();
    }

    public void setText(String text) {
        mExpanded = false;
        mContent.setText(text);
        applyState();
    }

    public void showContent() {
        setVisibility(VISIBLE);
    }

    public void hideContent() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        mExpanded = !mExpanded;
        applyState();
    }

    private void applyState() {
        mContent.setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        mToggle.setText(mExpanded ? "收起" : "全文");
        // Toggle visibility depends on character count, not line count: e.g. text of 61 characters
        // shows it and 60 characters hides it.
        mToggle.setVisibility(mContent.getText().length() > 60 ? VISIBLE : GONE);
    }
}

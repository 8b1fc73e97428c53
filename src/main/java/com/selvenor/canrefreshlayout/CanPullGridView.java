/*
 * A GridView with only the standard constructors; CanPullLayout treats it like any AbsListView
 * child.
 */
package com.selvenor.canrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 CanPullLayout 中的 GridView
 */
public class CanPullGridView extends GridView {

    public CanPullGridView(Context context) {
        super(context);
    }

    public CanPullGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

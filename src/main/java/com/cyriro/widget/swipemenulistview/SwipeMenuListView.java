/*
 * Wraps the caller's adapter so that each row becomes a horizontally scrolling strip: the caller's
 * view at full list width, followed by menu buttons that come into view when the row is swiped
 * left. A fresh SwipeMenu is built from the menu creator on every getView. Taps on its buttons
 * report the row position and button index to the menu-item listener. Data-set changes on the
 * caller's adapter reach the wrapper through a registered observer.
 */
package com.cyriro.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 每行可向左滑出菜单按钮的 ListView
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private ListAdapter innerAdapter;
    /**
     * Observer registered on innerAdapter; it is kept so that the next setAdapter can unregister
     * it and the old adapter stops driving this list.
     */
    private DataSetObserver innerObserver;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        if (innerAdapter != null && innerObserver != null) {
            innerAdapter.unregisterDataSetObserver(innerObserver);
            innerAdapter = null;
            innerObserver = null;
        }
        super.setAdapter(new BaseAdapter() {
            {
                innerObserver = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        notifyDataSetInvalidated();
                    }
                };
                adapter.registerDataSetObserver(innerObserver);
                innerAdapter = adapter;
            }

            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Passes null instead of convertView because the recycled views here are the outer
                // scroll rows, not views the caller's adapter created; every call builds a new
                // row.
                View content = adapter.getView(position, null, parent);
                // Full list width pushes the menu buttons past the right edge until the row is
                // scrolled.
                content.setLayoutParams(new LinearLayout.LayoutParams(parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                // The content gets its own click listener so that a tap still reaches the list's
                // item-click handling with this position and id.
                content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performItemClick(v, position, getItemId(position));
                    }
                });
                LinearLayout row = new LinearLayout(getContext());
                row.addView(content);
                final SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    // The creator fills the menu for each row; with no creator the row has no
                    // buttons.
                    menuCreator.create(menu);
                }
                for (int i = 0; i < menu.items.size(); i++) {
                    final int index = i;
                    SwipeMenuItem item = menu.items.get(i);
                    item.view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onMenuItemClickListener != null) {
                                // index is the button's place in the order the creator added it.
                                onMenuItemClickListener.onMenuItemClick(position, menu, index);
                            }
                        }
                    });
                    row.addView(item.view, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                HorizontalScrollView scroll = new HorizontalScrollView(getContext());
                scroll.setHorizontalScrollBarEnabled(false);
                scroll.addView(row);
                return scroll;
            }
        });
    }
}

/*
 * Holds the row view that BaseAdapterFrame returns and tags with this holder.
 */
package com.selvenor.adapter;

import android.view.View;

public class BaseViewHolder {
    public View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }
}

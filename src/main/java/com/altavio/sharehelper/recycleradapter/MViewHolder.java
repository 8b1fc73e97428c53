/*
 * Common ViewHolder base type that MBaseAdapter requires; it adds nothing to
 * RecyclerView.ViewHolder.
 */
package com.altavio.sharehelper.recycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MViewHolder extends RecyclerView.ViewHolder {

    public MViewHolder(View itemView) {
        super(itemView);
    }
}

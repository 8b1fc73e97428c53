/*
 * Supplies a grid of up to nine chosen image paths for building a template, plus a trailing "add
 * image" cell while fewer than nine are chosen. It also supports dragging: hideView and
 * showHideView set one position to be drawn invisible, and swapView moves the dragged path and
 * hides its destination. The adapter keeps the caller's list by reference, so removeView and
 * swapView modify that list, and updateView replaces it.
 */
package com.altavio.sharehelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.glide.GlideManager;
import com.cyriro.utils.DisplayUtil;
import com.altavio.sharehelper.widget.DragGridViewAdapterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建模板选择图片适配器
 */

public class ImageInCreateTemplateAdapter extends BaseAdapter implements DragGridViewAdapterImpl {

    LayoutInflater inflater;
    private List<String> list;
    private Context context;
    private int windowWidth;
    /**
     * -1 means no cell is hidden; any other value is the index drawn INVISIBLE.
     */
    private int hidePosition = -1;                            //拖动

    private List<String> imageIdArr;                          //图片id

    public ImageInCreateTemplateAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        // The screen width in dp, used in getView to size the square cells.
        windowWidth = DisplayUtil.px2dip(context, context.getResources().getDisplayMetrics().widthPixels);
        imageIdArr = new ArrayList<>();
    }


    @Override
    public int getCount() {
        // A null list gives 1 (only the add cell), 4 paths give 5, and 9 or more give 9 with no
        // add cell.
        int count = 1;
        if (list != null) {
            if (list.size() < 9) {
                count = list.size() + 1;
            } else if (list.size() >= 9) {
                count = 9;
            }
        }
        return count;
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_imageview, null);
            holder.image = (ImageView) convertView.findViewById(R.id.img_template);
            // 80 dp is subtracted from the screen width and the rest split three ways, then
            // converted back to pixels. On a 360 dp screen, (360-80)/3 gives 93 dp after integer
            // division.
            int width = DisplayUtil.dip2px(context, (windowWidth - 40 - 40) / 3);
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (list != null) {
            // At nine or more paths, every visible cell shows a path; below nine, the cell just
            // past the last path shows the add icon.
            if (list.size() >= 9) {
                GlideManager.loadImage(context, holder.image, list.get(position));
            } else {
                if (position < list.size()) {
                    GlideManager.loadImage(context, holder.image, list.get(position));
                } else {
                    Glide.with(context).load(R.drawable.icon_add_image).into(holder.image);
                }
            }
        } else {
            Glide.with(context).load(R.drawable.icon_add_image).into(holder.image);
        }
        // Visibility is set on every bind because recycled views could otherwise keep a previous
        // invisible state.
        convertView.setVisibility(position == hidePosition ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    public void updateView(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Returns a new list, so changing it does not touch the adapter; a null list yields an empty
     * one.
     */
    public List<String> getImagePathList() {
        List<String> urlList = new ArrayList<>();
        if (list != null) {
            for (String path : list) {
                urlList.add(path);
            }
        }
        return urlList;
    }

    public String[] getImagePathArray() {
        // getCount() includes the trailing "add image" cell, which has no path
        String[] urlArr = new String[list == null ? 0 : Math.min(list.size(), getCount())];
        // With 4 paths getCount is 5, so the array holds 4 entries and the loop reads only real
        // paths.
        for (int i = 0; i < urlArr.length; i++) {
            urlArr[i] = list.get(i);
        }
        return urlArr;
    }

    class ViewHolder {
        ImageView image;
    }

    @Override
    public void hideView(int pos) {
        hidePosition = pos;
        notifyDataSetChanged();
    }

    @Override
    public void showHideView() {
        hidePosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Later paths shift down by one, so pos must be a path index, not the add cell.
     */
    public void removeView(int pos) {
        list.remove(pos);
        notifyDataSetChanged();
    }

    @Override
    public void swapView(int draggedPos, int destPos) {
        // 从前向后拖动，其他item依次前移
        if (draggedPos < destPos) {
            // Dragging index 1 to 3 in [A,B,C,D,E] inserts B at 4, giving [A,B,C,D,B,E], then
            // removes index 1, giving [A,C,D,B,E] with B at 3.
            list.add(destPos + 1, getItem(draggedPos));
            list.remove(draggedPos);
        }
        // 从后向前拖动，其他item依次后移
        else if (draggedPos > destPos) {
            // Dragging index 3 to 1 in [A,B,C,D,E] inserts D at 1, giving [A,D,B,C,D,E], then
            // removes index 4, giving [A,D,B,C,E].
            list.add(destPos, getItem(draggedPos));
            list.remove(draggedPos + 1);
        }
        // The dragged path now sits at destPos, so that cell stays hidden while dragging
        // continues. Equal positions only refresh the grid.
        hidePosition = destPos;
        notifyDataSetChanged();
    }
}

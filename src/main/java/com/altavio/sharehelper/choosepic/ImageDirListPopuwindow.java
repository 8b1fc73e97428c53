/*
 * Shows a list of image folders in a popup and reports the tapped folder to a registered
 * OnImageDirSelected listener. The constructor builds the window, the adapter and the listeners in
 * one pass. The caller then sets the listener and shows the popup. Each show call dims the host
 * activity window to half alpha, and the dismiss listener restores full alpha, so the dim lasts
 * while the popup is open.
 */
package com.altavio.sharehelper.choosepic;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.altavio.photostudiohelper.sharehelper.R;

import java.util.List;

/**
 * 文件夹 listView 弹出
 */
public class ImageDirListPopuwindow extends PopupWindow {
    private ListView listView;
    /**
     * The adapter and the click handler share this list by reference; a tap at position n hands
     * back element n of this list.
     */
    private List<ImageFloder> imageFloderList;
    private Activity context;

    private OnImageDirSelected mImageDirSelected;

    public ImageDirListPopuwindow(Activity context, List<ImageFloder> imageFloders) {
        this.context = context;
        this.imageFloderList = imageFloders;
        init();
    }

    /**
     * Called once from the constructor, so content, size and listeners are all set before any show
     * call.
     */
    private void init() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.list_dir, null);
        listView = view.findViewById(R.id.id_list_dir);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is two thirds of the display height in pixels, e.g. 1920 gives 1920 * 2 / 3 =
        // 1280; multiplying first keeps integer division from dropping more precision.
        setHeight(getWindowHeight() * 2 / 3);
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(false);
        // Dismisses and consumes only ACTION_OUTSIDE events; returning false lets every other
        // touch reach the popup's own views.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        // The host window is dimmed each time the popup is shown, not when it is built. Only
        // onDismiss sets it back to 1.

        initData();
        initEvent();
    }

    private void initData() {
        DirAdapter adapter = new DirAdapter();
        listView.setAdapter(adapter);

    }

    private void initEvent() {
        // The popup stays open after a tap, so the listener decides whether to dismiss it; taps do
        // nothing while no listener is set.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mImageDirSelected != null) {
                    mImageDirSelected.selected(imageFloderList.get(position));
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }

        });
    }

    /**
     * 设置背景透明度
     *
     * @param bgAlpha 透明度
     */
    private void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the activity's window, not the popup's, and writes the attributes
        // back so the change takes effect.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        // Dimming runs after super has placed the popup; showAtLocation follows the same order.
        setBackgroundAlpha(0.5f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setBackgroundAlpha(0.5f);
    }

    public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
        this.mImageDirSelected = mImageDirSelected;
    }

    public interface OnImageDirSelected {
        void selected(ImageFloder floder);
    }

    /**
     * Returns the default display's height in pixels as reported through DisplayMetrics.
     */
    private int getWindowHeight() {
        DisplayMetrics dm=new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Rows read folders by position straight from imageFloderList, so getItem and getItemId carry
     * no data.
     */
    class DirAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // A null list gives an empty popup instead of an exception.
            return imageFloderList == null ? 0 : imageFloderList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call; convertView is never reused.
            View view = LayoutInflater.from(context).inflate(R.layout.list_dir_item, null);
            ImageView id_dir_item_image = view.findViewById(R.id.id_dir_item_image);
            TextView id_dir_item_name = view.findViewById(R.id.id_dir_item_name);
            TextView id_dir_item_count = view.findViewById(R.id.id_dir_item_count);

            // The folder's first image serves as its thumbnail, and the count label adds 张 to the
            // number, e.g. 12 becomes "12张".
            Glide.with(parent.getContext()).load(imageFloderList.get(position).getFirstImagePath()).into(id_dir_item_image);
            id_dir_item_name.setText(imageFloderList.get(position).getName());
            id_dir_item_count.setText(imageFloderList.get(position).getCount() + "张");
            return view;
        }
    }
}

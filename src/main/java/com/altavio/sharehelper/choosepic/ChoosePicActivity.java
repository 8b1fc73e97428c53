/*
 * Lets the user pick several images from the device's media store and returns their paths to the
 * calling activity. On start it queries all images newest first, groups them by parent folder into
 * imagesByDir and floders in first-seen order, and shows the first folder in the grid. shown backs
 * the grid adapter, chosen holds the selection across folder switches, and max caps its size. The
 * folder label opens a popup to switch folders; the done button, enabled only with at least one
 * pick, returns chosen under the "paths" extra with RESULT_OK. initData uses the views looked up
 * in initView.
 */
package com.altavio.sharehelper.choosepic;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.altavio.sharehelper.glide.GlideManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从相册多选图片：按文件夹浏览（ImageDirListPopuwindow 切换），最多选 "max" 张，以 "paths" 返回
 */
public class ChoosePicActivity extends ToolBarBaseActivity {

    /**
     * Intent extra with the most images that may be picked; 9 when absent.
     */
    public static final String MAX = "max";
    /**
     * Result extra holding the chosen paths as a string array list.
     */
    public static final String PATHS = "paths";

    private GridView gridView;
    private TextView tv_choose_dir;
    private Button btn_done;

    /**
     * One entry per folder, in the order its first, newest image appeared.
     */
    private final List<ImageFloder> floders = new ArrayList<>();
    /**
     * Folder absolute path to its image paths, newest first; LinkedHashMap keeps insertion order.
     */
    private final Map<String, List<String>> imagesByDir = new LinkedHashMap<>();
    /**
     * Paths of the folder on screen; the grid adapter reads it directly, so every change must be
     * followed by notifyDataSetChanged.
     */
    private final List<String> shown = new ArrayList<>();
    /**
     * Selected paths in pick order, kept across folder switches and sent back as the result.
     */
    final ArrayList<String> chosen = new ArrayList<>();
    private int max;
    private PicAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_choose_pic;
    }

    @Override
    protected void initView() {
        initToolBar("选择图片");
        gridView = (GridView) findViewById(R.id.gridview);
        tv_choose_dir = (TextView) findViewById(R.id.tv_choose_dir);
        btn_done = (Button) findViewById(R.id.btn_done);
    }

    @Override
    protected void initData() {
        // A limit of 0 or less lets no image be added.
        max = getIntent().getIntExtra(MAX, 9);
        // Folders must be loaded and the adapter created before showFloder, which reads
        // imagesByDir and notifies the adapter.
        loadImages();
        adapter = new PicAdapter();
        gridView.setAdapter(adapter);
        // With no images, or a null cursor, the grid stays empty and the label keeps its layout
        // text.
        if (!floders.isEmpty()) {
            showFloder(floders.get(0));
        }
        refreshDone();
    }

    /**
     * 读取相册中的图片，按所在文件夹分组
     */
    private void loadImages() {
        // Only the file path column is read, sorted by modification date descending, so each
        // folder's list and its cover image start with the newest.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves every collection empty.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Rows with no path, or a path with no parent folder, are skipped.
            File parent = path == null ? null : new File(path).getParentFile();
            if (parent == null) {
                continue;
            }
            List<String> images = imagesByDir.get(parent.getAbsolutePath());
            // The first image seen for a folder creates its group and its ImageFloder, with that
            // image as the cover.
            if (images == null) {
                images = new ArrayList<>();
                imagesByDir.put(parent.getAbsolutePath(), images);
                ImageFloder floder = new ImageFloder();
                floder.setDir(parent.getAbsolutePath());
                floder.setName(parent.getName());
                floder.setFirstImagePath(path);
                floders.add(floder);
            }
            images.add(path);
        }
        cursor.close();
        // Counts are set after the scan, once every folder's list is complete; e.g. three images
        // in one folder give count 3.
        for (ImageFloder floder : floders) {
            floder.setCount(imagesByDir.get(floder.getDir()).size());
        }
    }

    /**
     * Replaces shown with the folder's paths and redraws; the selection is untouched, so picks
     * from other folders stay counted.
     */
    private void showFloder(ImageFloder floder) {
        shown.clear();
        shown.addAll(imagesByDir.get(floder.getDir()));
        // E.g. a folder named "Camera" with 12 images shows "Camera（12张）".
        tv_choose_dir.setText(String.format("%s（%d张）", floder.getName(), floder.getCount()));
        adapter.notifyDataSetChanged();
    }

    private void refreshDone() {
        // E.g. two picks with max 9 give "完成(2/9)"; the button stays disabled while nothing is
        // chosen.
        btn_done.setText(String.format("完成(%d/%d)", chosen.size(), max));
        btn_done.setEnabled(!chosen.isEmpty());
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.ic_arrow_back_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = shown.get(position);
                // A chosen image is removed; otherwise it is added only while fewer than max are
                // chosen, else the limit message goes through Toast.
                if (chosen.contains(path)) {
                    chosen.remove(path);
                } else if (chosen.size() < max) {
                    chosen.add(path);
                } else {
                    Toast(String.format("最多选择%d张图片", max));
                }
                // The whole grid is redrawn so the check boxes follow chosen.
                adapter.notifyDataSetChanged();
                refreshDone();
            }
        });
        tv_choose_dir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap from the same floders list; picking a folder
                // shows it and closes the popup.
                final ImageDirListPopuwindow popuwindow = new ImageDirListPopuwindow(ChoosePicActivity.this, floders);
                popuwindow.setOnImageDirSelected(new ImageDirListPopuwindow.OnImageDirSelected() {
                    @Override
                    public void selected(ImageFloder floder) {
                        showFloder(floder);
                        popuwindow.dismiss();
                    }
                });
                // Shown at the bottom, raised by the label's height.
                popuwindow.showAtLocation(gridView, Gravity.BOTTOM, 0, tv_choose_dir.getHeight());
            }
        });
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the chosen list itself as the result extra.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(PATHS, chosen));
                finish();
            }
        });
    }

    /**
     * Grid adapter over shown; check state is read from chosen on every bind, so it stays right
     * after folder switches.
     */
    class PicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public String getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ChoosePicActivity.this).inflate(R.layout.item_choose_pic, parent, false);
            }
            GlideManager.loadImage(ChoosePicActivity.this, (ImageView) convertView.findViewById(R.id.img_template), getItem(position));
            ((CheckBox) convertView.findViewById(R.id.cb_choose)).setChecked(chosen.contains(getItem(position)));
            return convertView;
        }
    }
}

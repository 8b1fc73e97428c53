/*
 * Full-screen image viewer paged by a NoPreloadViewPager. start passes a list of URLs or local
 * file paths, a starting index and a delete flag as intent extras. initData reads them and builds
 * an adapter that loads each page with Glide: remote images through ProgressModelLoader, which
 * reports to ProgressHandler so the loading overlay shows a percentage. currentItem follows the
 * selected page so that the delete menu item can return it to the caller with RESULT_OK.
 */
package com.cyriro.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.glide.ProgressModelLoader;
import com.cyriro.widget.NoPreloadViewPager;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PreviewPictureActivity extends AppCompatActivity{
    private Toolbar toolbar;
    private NoPreloadViewPager mViewPager;
    private TextView hintText;
    private LinearLayout lin_loading;
    private ProgressBar progressBar;
    private TextView tv_progress;
    /**
     * Image list from the intent. getCount and the page counter call size() on it without a null
     * check.
     */
    private List<String> imageurl;
    /**
     * Zero-based index of the page on screen. It is updated on every page change and sent back
     * when the user deletes.
     */
    private int currentItem;
    private boolean  canDelete = false;
    /**
     * start uses this request code, so the calling activity receives the delete result under it.
     */
    public static  final  int  REQUEST_CODE  = 6;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previewpicture);
        initView();
        initData();
        initEvent();
    }

    /**
     * Must run before initData, which uses the pager and the counter text looked up here.
     */
    private void initView(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back_white);
        setSupportActionBar(toolbar);
        mViewPager = (NoPreloadViewPager) findViewById(R.id.viewpager);
        hintText = (TextView) findViewById(R.id.hintnumber);
        lin_loading = (LinearLayout) findViewById(R.id.lin_loading);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        tv_progress = (TextView) findViewById(R.id.currentProgress);
    }

    private void initData(){
        Intent intent = getIntent();
        if (intent!=null){
            imageurl = intent.getStringArrayListExtra("PIC_PATH_LIST");
            currentItem = intent.getIntExtra("CURRENT_ITEM", 0);
            canDelete = intent.getBooleanExtra("CAN_DELETE",false);
        }
        // Converts 15 dp to pixels for the gap between pages. At density 2.0 that is 15 * 2.0 = 30
        // px, cast down to an int.
        int margin = (int) (15 * getResources().getDisplayMetrics().density);
        mViewPager.setPageMargin(margin);

        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return imageurl.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view==object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = new ImageView(PreviewPictureActivity.this);
                if (imageurl!=null){
                    String imageUrl = imageurl.get(position);
                    if (imageUrl != null) {
                        if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                            DrawableRequestBuilder<Integer> thumbnailRequest = Glide.with(PreviewPictureActivity.this).load(R.drawable.default_image);
                            Glide.with(PreviewPictureActivity.this)
                                    .using(new ProgressModelLoader(new ProgressHandler(PreviewPictureActivity.this)))
                                    .load(imageurl.get(position))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .thumbnail(thumbnailRequest)
                                    .into(view);
                        } else {
                            Glide.with(PreviewPictureActivity.this)
                                    .load(String.valueOf(Uri.fromFile(new File(imageUrl))))
                                    .into(view);
                        }
                        // A view is added to the container only for a non-null entry. For a null
                        // entry an empty, unattached view is returned as the page key.
                        container.addView( view);

                        // Tapping the image closes the viewer without setting a result.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                }
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view returned by instantiateItem for this page, which works because
                // isViewFromObject uses the view itself as the key.
                container.removeView((View) object);
            }
        };
        mViewPager.setAdapter(adapter);
        // The expression runs left to right, so the int addition comes first. With currentItem 0
        // and 5 images it shows "1/5", not "01/5".
        hintText.setText(currentItem + 1 + "/" + imageurl.size());
        mViewPager.setCurrentItem(currentItem);
    }

    private void initEvent(){
        // Consumes every touch on the loading overlay, so while the overlay is visible touches do
        // not pass through to the views behind it.
        lin_loading.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mViewPager.setOnPageChangeListener(new NoPreloadViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentItem in step with the visible page so the delete result reports the
                // right index.
                currentItem = position;
                hintText.setText(position + 1 + "/" + imageurl.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The extra keys here must match those read in initData. Starting with startActivityForResult
     * lets the caller get the delete result.
     */
    public static void start(Activity context, ArrayList<String> imagePathArray, int currentItem,boolean  canDelete){
        Intent intent = new Intent(context,PreviewPictureActivity.class);
        intent.putExtra("PIC_PATH_LIST", imagePathArray);
        intent.putExtra("CURRENT_ITEM", currentItem);
        intent.putExtra("CAN_DELETE", canDelete);
        context.startActivityForResult(intent,REQUEST_CODE);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete item exists only when the caller allowed deleting.
        if (canDelete){
            getMenuInflater().inflate(R.menu.menu_delete_image, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Nothing is deleted here. The viewer only reports the current index under "position" with
        // RESULT_OK and closes.
        if (id == R.id.delete_image) {
            Intent intent = new Intent();
            intent.putExtra("position",currentItem);
            setResult(RESULT_OK,intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Runs on the main looper, so progress messages from the image loader update views on the UI
     * thread. Only the activity is held weakly; the views it updates belong to the enclosing
     * instance.
     */
    class ProgressHandler extends Handler {
        private final WeakReference<Activity> mActivity;
        public ProgressHandler(Activity activity) {
            super(Looper.getMainLooper());
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final Activity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    // Message 1 carries progress as arg1 out of arg2. For arg1 = 512 and arg2 =
                    // 2048, 512 * 100 / 2048 = 25, and integer division drops any fraction.
                    case 1:
                        // The overlay is shown only while both progress views are invisible, so it
                        // is revealed on the first progress message of a load, not again on every
                        // update.
                        if (View.INVISIBLE == progressBar.getVisibility() && View.INVISIBLE == tv_progress.getVisibility()) {
                            lin_loading.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            tv_progress.setVisibility(View.VISIBLE);
                        }
                        int percent = msg.arg1 * 100 / msg.arg2;
                        progressBar.setProgress(percent);
                        tv_progress.setText(percent + "%");
                        // At exactly 100 the progress views become invisible and the overlay goes
                        // GONE. That makes the check above true again, so the next image's
                        // download shows the overlay anew.
                        if (percent == 100) {
                            progressBar.setVisibility(View.INVISIBLE);
                            tv_progress.setVisibility(View.INVISIBLE);
                            lin_loading.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    }




}

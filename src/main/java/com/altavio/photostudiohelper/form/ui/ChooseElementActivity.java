/*
 * Activity that shows the form element types as a paged grid to pick from. initData builds 13
 * entries and splits them into pages of PAGE_SIZR with buildElementList. Each page goes to its own
 * ElementListFragment, and a FragmentPagerAdapter serves those fragments to the ViewPager. Two
 * cursor images show which of the first two pages is selected. When a result arrives for request
 * code 10 with RESULT_OK, its Intent becomes this activity's result and the activity closes.
 * initData uses the views found in initView, so initView has to run first.
 */
package com.altavio.photostudiohelper.form.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.altavio.photostudiohelper.form.R;
import com.altavio.photostudiohelper.form.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.form.entity.ElementItemEntity;
import com.altavio.photostudiohelper.form.widget.element.FormElementView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：选择表单元素
 */
public class ChooseElementActivity extends ToolBarBaseActivity implements View.OnClickListener {

    /**
     * Entries per page. With 13 entries this gives 2 pages: 12 on the first page and 1 on the
     * second.
     */
    private final int PAGE_SIZR = 12;
    ViewPager viewPager;
    ImageView iv_cloose;
    ImageView iv_cursor_01;
    ImageView iv_cursor_02;

    List<ElementItemEntity> sourceList;
    List<Fragment> fragmentList;

    @Override
    protected int getLayout() {
        return R.layout.activity_choose_element;
    }

    @Override
    protected void initView() {
        // Title via the base toolbar helper. Its back icon finishes the activity, just as
        // iv_cloose does.
        initToolBar("创建表单");
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        iv_cloose = (ImageView) findViewById(R.id.iv_cloose);
        iv_cursor_01 = (ImageView) findViewById(R.id.iv_cursor_01);
        iv_cursor_02 = (ImageView) findViewById(R.id.iv_cursor_02);
    }

    @Override
    protected void initData() {
        //初始化控件列表
        sourceList = new ArrayList<>();
        // List order sets the grid position. The first 12 entries fill page 0, and the last one,
        // TITLE, sits alone on page 1.
        sourceList.add(new ElementItemEntity("姓名", R.drawable.ico_add_name, FormElementView.ElementType.NAME));
        sourceList.add(new ElementItemEntity("手机", R.drawable.ico_add_phone, FormElementView.ElementType.MOBILE));
        sourceList.add(new ElementItemEntity("邮箱", R.drawable.ico_add_email, FormElementView.ElementType.E_MAIL));
        sourceList.add(new ElementItemEntity("地址", R.drawable.ico_add_address, FormElementView.ElementType.ADDRESS));
        sourceList.add(new ElementItemEntity("电话", R.drawable.ico_add_telephone, FormElementView.ElementType.PHONE));
        sourceList.add(new ElementItemEntity("输入框", R.drawable.ico_add_input_box, FormElementView.ElementType.INPUT));
        sourceList.add(new ElementItemEntity("单选", R.drawable.ico_add_radio_buttons, FormElementView.ElementType.RADIO_BUTTON));
        sourceList.add(new ElementItemEntity("多选", R.drawable.ico_add_checkbox, FormElementView.ElementType.MULTI_RADIO_BUTTON));
        sourceList.add(new ElementItemEntity("下拉框", R.drawable.ico_add_drop_down, FormElementView.ElementType.SPINNER));
        sourceList.add(new ElementItemEntity("日期", R.drawable.ico_add_date, FormElementView.ElementType.DATE));
        sourceList.add(new ElementItemEntity("时间", R.drawable.ico_add_time, FormElementView.ElementType.TIME));
        sourceList.add(new ElementItemEntity("文本", R.drawable.ico_add_text, FormElementView.ElementType.TEXT));
        sourceList.add(new ElementItemEntity("标题", R.drawable.ico_add_title, FormElementView.ElementType.TITLE));

        //初始化fragment
        fragmentList = new ArrayList<>();

        Map<Integer, List<ElementItemEntity>> elementMap = buildElementList(sourceList);
        // Map keys run 0 to pageNum-1 with no gaps, so get(i) returns the pages in order.
        for (int i = 0; i < elementMap.size(); i++) {
            ElementListFragment fragment = new ElementListFragment();
            // Each page is a subList view backed by sourceList, not a copy. Structurally changing
            // sourceList afterwards would invalidate these views.
            fragment.setElementArray(elementMap.get(i));
            fragmentList.add(fragment);
        }

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // Sets the cursors to page 0 to match the adapter's starting page.
        iv_cursor_01.setBackgroundResource(R.drawable.shape_cursor_selected);
        iv_cursor_02.setBackgroundResource(R.drawable.shape_cursor_normal);
    }

    @Override
    protected void initEvent() {
        iv_cloose.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only two cursors exist, so any page beyond 1 would leave them unchanged. The
                // current 13 entries produce exactly pages 0 and 1.
                switch (position) {
                    case 0:
                        iv_cursor_01.setBackgroundResource(R.drawable.shape_cursor_selected);
                        iv_cursor_02.setBackgroundResource(R.drawable.shape_cursor_normal);
                        break;
                    case 1:
                        iv_cursor_01.setBackgroundResource(R.drawable.shape_cursor_normal);
                        iv_cursor_02.setBackgroundResource(R.drawable.shape_cursor_selected);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // iv_cloose is the only view given this listener.
        if (v.getId() == R.id.iv_cloose) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results are ignored, and the picker stays open.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);//把表单元素带到上一个界面
            finish();//关闭选择元素界面
        }
    }

    /**
     * Holds the same fragmentList built in initData, so getCount equals the page count.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mViewList;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> mViewList) {
            super(fm);
            this.mViewList = mViewList;
        }

        @Override
        public Fragment getItem(int position) {
            return mViewList.get(position);
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }
    }

    /**
     * pageNum is the ceiling of size / PAGE_SIZR. For example, 13 gives 13 % 12 = 1 > 0, so 13 /
     * 12 + 1 = 2. A size of 12 gives 1, and an empty list gives 0 pages and an empty map.
     */
    private Map<Integer, List<ElementItemEntity>> buildElementList(List<ElementItemEntity> sourceList) {
        int pageNum;
        if (sourceList.size() % PAGE_SIZR > 0) {
            pageNum = sourceList.size() / PAGE_SIZR + 1;
        } else {
            pageNum = sourceList.size() / PAGE_SIZR;
        }
        Map<Integer, List<ElementItemEntity>> map = new HashMap<>();
        for (int i = 0; i < pageNum; i++) {
            // end is clamped to the list size. Page 0: 12 >= 13 is false, so the range is [0,12).
            // Page 1: 24 >= 13 is true, so end is 13 and the range is [12,13).
            int end = (i + 1) * PAGE_SIZR >= sourceList.size() ? sourceList.size() : (i + 1) * PAGE_SIZR;
            map.put(i, sourceList.subList(i * PAGE_SIZR, end));
        }
        return map;
    }
}

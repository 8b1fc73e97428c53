/*
 * Shows forwarding statistics for one template as two tabs, "已转发" and "未转发", each backed by a
 * ShareCountFragment in a ViewPager. Both fragments get a date taken from the "DATE" extra, or
 * today's date. When the "DATA" extra holds a template id, the activity posts one request with the
 * tid and that id. The two member lists in the reply go to the fragments in tab order, and their
 * sizes are written into the tab titles. The tabs and the pager are kept in sync in both
 * directions.
 */
package com.altavio.sharehelper.ui;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.adapter.TabViewPagerAdapter;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.altavio.sharehelper.entity.ShareCountEntity;
import com.altavio.sharehelper.ui.fragment.ShareCountFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * desc 转发统计
 */
public class TemplateShareStaticsActivity extends ToolBarBaseActivity {

    TabLayout tabLayout;
    ViewPager viewPager;

    TabViewPagerAdapter pagerAdapter;

    /**
     * Index 0 is the forwarded fragment and index 1 is the not-forwarded one, matching the tab
     * order. getCountList depends on these positions when it casts and fills them.
     */
    private List<Fragment> viewList;
    private String templateId = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_template_share_statics;
    }

    @Override
    protected void initView() {
        initToolBar("转发统计");
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        TabLayout.Tab tab1 = tabLayout.newTab().setText("已转发");
        TabLayout.Tab tab2 = tabLayout.newTab().setText("未转发");
        tabLayout.addTab(tab1);
        tabLayout.addTab(tab2);
    }

    @Override
    protected void initData() {

        viewList = new ArrayList<>();

        ShareCountFragment sharedFragment = new ShareCountFragment();

        ShareCountFragment notSharedFragment = new ShareCountFragment();

        viewList.add(sharedFragment);
        viewList.add(notSharedFragment);
        // 成员点击进入当天分享列表需要日期：提醒当天，无则今天
        String date = getIntent().getStringExtra("DATE");
        // An empty or missing date becomes today in yyyy-MM-dd format. A longer value such as
        // "yyyy-MM-dd HH:mm:ss" is cut to its first 10 characters, and a shorter one is kept whole
        // thanks to Math.min.
        date = TextUtils.isEmpty(date) ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : date.substring(0, Math.min(10, date.length()));
        sharedFragment.setDate(date);
        notSharedFragment.setDate(date);

        pagerAdapter = new TabViewPagerAdapter(getSupportFragmentManager(),viewList);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, two, so both fragments stay alive. That way
        // notifyDataChanged reaches the tab that is not visible.
        viewPager.setOffscreenPageLimit(viewList.size());
        viewPager.setCurrentItem(0);


        Intent intent = getIntent();
        if(intent != null){
            templateId = intent.getStringExtra("DATA");//templateId
            // With no template id no request is made, and the tabs keep their plain titles.
            if(!TextUtils.isEmpty(templateId))getCountList();
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        initToolBarNavigationClick(R.drawable.ic_arrow_back_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // This keeps the tab selection in step with swipes. The listener below does the reverse,
        // moving the pager when a tab is tapped.
        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(listener);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void getCountList(){
        HttpPost("http://api.sharehelper.example/index.php/Home/Count/forwardDetail",HttpRequest.reportedShare(getTid(),templateId),false, new HttpCallBack<ResponseModel<ShareCountEntity>>() {
            @Override
            protected void onSuccess(ResponseModel<ShareCountEntity> responseModel) {
                Logger("统计列表："+responseModel.toString());
                if(1 == responseModel.getCode()){
                    ShareCountEntity entity = responseModel.getResult();
                    if(entity != null){
                        List<ShareCountEntity.MemberInfoBean> alreadyList = entity.getAlready();
                        List<ShareCountEntity.MemberInfoBean> notList = entity.getNot();

                        // A null list counts as "0", otherwise its size is used. Example: three
                        // members in already gives "已转发（3）".
                        tabLayout.getTabAt(0).setText(String.format("已转发（%s）",alreadyList == null ? "0" : alreadyList.size()));
                        tabLayout.getTabAt(1).setText(String.format("未转发（%s）",notList == null ? "0" : notList.size()));

                        ((ShareCountFragment)viewList.get(0)).notifyDataChanged(alreadyList);
                        ((ShareCountFragment)viewList.get(1)).notifyDataChanged(notList);
                    }
                }else{
                    // On a non-1 code only the message is shown, and the tabs and fragments keep
                    // their previous state.
                    Toast(responseModel.getMessage());
                }
            }

            @Override
            protected void onError(Throwable ex) {
                super.onError(ex);
                // On a request error both counts read 0, and both fragments receive null to clear
                // their lists.
                tabLayout.getTabAt(0).setText(String.format("已转发（%s）","0"));
                tabLayout.getTabAt(1).setText(String.format("未转发（%s）","0"));
                ((ShareCountFragment)viewList.get(0)).notifyDataChanged(null);
                ((ShareCountFragment)viewList.get(1)).notifyDataChanged(null);
            }
        });
    }

}

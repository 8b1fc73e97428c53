/*
 * Shows a monthly performance ranking split into five tabs, each backed by its own
 * ResultsListFragment page in a ViewPager. The month is held as text in tv_date: initData fetches
 * the current month, and any later change to that text clears all five lists and fetches again.
 * queryList parses the response's five arrays into five lists in tab order, then pushes only the
 * visible page's list to its fragment; the other pages get their list when their tab is selected.
 * Tabs and pages are kept in step in both directions by the tab listener and the page-change
 * listener.
 */
package com.altavio.photostudiohelper.erp.ui.results;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.selvenor.http.HttpCallBack;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.erp.HttpRequest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.entity.ResultsListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultsListActivity extends ToolBarBaseActivity {

    private TextView tv_date;
    private TabLayout tablayout;
    private ViewPager viewPager;

    private ResultsListFragment fragment01, fragment02, fragment03, fragment04, fragment05;
    private List<Fragment> viewList;
    private MyPagerAdapter pagerAdapter;

    /**
     * One list per tab, in the same order as tabText and the fragments. The list objects are
     * created once in initData and afterwards only cleared and refilled, so a fragment handed one
     * keeps holding the same object.
     */
    private List<ResultsListBean> list_tab1, list_tab2, list_tab3, list_tab4, list_tab5;

    /**
     * Page titles read by MyPagerAdapter.getPageTitle. Index i must name the same category as the
     * tab built with that text in initData and as the matching list_tab list.
     */
    private String[] tabText = {"前期", "后期", "摄影二销", "化妆二销", "选片二销"};
    /**
     * Formats a timestamp as a four-digit year, a dash and a two-digit month. The same pattern is
     * given to chooseYearMonth and is the form that queryList sends.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");

    @Override
    public int getLayout() {
        return R.layout.activity_resultslist;
    }

    @Override
    public void initView() {
        initToolBar("业绩榜");
        tv_date = (TextView) findViewById(R.id.tv_date);
        // Starts on the current month. The watcher in initEvent later sends this same text as the
        // query parameter.
        tv_date.setText(dateFormat.format(System.currentTimeMillis()));
        tablayout = (TabLayout) findViewById(R.id.tabs_resultslist);
        viewPager = (ViewPager) findViewById(R.id.viewpager_resultslist);
    }

    @Override
    public void initData() {
        // Needs tablayout and viewPager already found by initView. The five fragments are added in
        // tab order, so position n in viewList is the page for tab n.
        viewList = new ArrayList<>();
        fragment01 = new ResultsListFragment();
        fragment02 = new ResultsListFragment();
        fragment03 = new ResultsListFragment();
        fragment04 = new ResultsListFragment();
        fragment05 = new ResultsListFragment();
        viewList.add(fragment01);
        viewList.add(fragment02);
        viewList.add(fragment03);
        viewList.add(fragment04);
        viewList.add(fragment05);

        tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);//MODE_SCROLLABLE：可滑动,MODE_FIXED：不可滑动,超出屏幕滑动,不然不显示
        TabLayout.Tab tab1 = tablayout.newTab().setText("前期");
        TabLayout.Tab tab2 = tablayout.newTab().setText("后期");
        TabLayout.Tab tab3 = tablayout.newTab().setText("摄影二销");
        TabLayout.Tab tab4 = tablayout.newTab().setText("化妆二销");
        TabLayout.Tab tab5 = tablayout.newTab().setText("选片二销");
        tablayout.addTab(tab1);
        tablayout.addTab(tab2);
        tablayout.addTab(tab3);
        tablayout.addTab(tab4);
        tablayout.addTab(tab5);

        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), viewList);
        viewPager.setAdapter(pagerAdapter);//显示的内容和tabLayout关联:TabLayout对应显示ViewPager上的内容
        // With a limit of five and five pages, no page is torn down when it scrolls off screen, so
        // the fragment fields in this activity stay the ones the pager shows.
        viewPager.setOffscreenPageLimit(viewList.size());//超出保留可加载的页面数量

        list_tab1 = new ArrayList<>();
        list_tab2 = new ArrayList<>();
        list_tab3 = new ArrayList<>();
        list_tab4 = new ArrayList<>();
        list_tab5 = new ArrayList<>();

        // First fetch for the current month. The lists were just created empty, so no clearing is
        // needed here.
        queryList(new SimpleDateFormat("yyyy-MM").format(System.currentTimeMillis()));

    }


    @Override
    public void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A swipe also lands here, because the page-change listener added below selects the
        // matching tab. Each selection moves the pager and hands that tab's list to its fragment,
        // which is how pages that were not visible when queryList finished get their data.
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //将look界面要显示的内容和对应的Tab绑定
                viewPager.setCurrentItem(tab.getPosition());//tab中position字段的表示每个Tab所处的位置
                switch (tab.getPosition()) {
                    case 0:
                        fragment01.upDateListView(list_tab1);
                        break;
                    case 1:
                        fragment02.upDateListView(list_tab2);
                        break;
                    case 2:
                        fragment03.upDateListView(list_tab3);
                        break;
                    case 3:
                        fragment04.upDateListView(list_tab4);
                        break;
                    case 4:
                        fragment05.upDateListView(list_tab5);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Completes the two-way link: swiping the pager selects the tab, which then runs
        // onTabSelected above.
        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(tablayout);
        viewPager.addOnPageChangeListener(listener);

        // Any text change on tv_date, such as a month picked through the calendar menu, reloads
        // the data for that month.
        tv_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //清除集合数据
                list_tab1.clear();
                list_tab2.clear();
                list_tab3.clear();
                list_tab4.clear();
                list_tab5.clear();
                // Clearing first matters because queryList only appends; without it, the previous
                // month's rows would stay ahead of the new ones.
                queryList(s.toString());
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_calendar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The calendar item hands tv_date and the year-month format to chooseYearMonth. Any
        // resulting change to the text triggers the watcher set in initEvent.
        if (id == R.id.calendar) {
            chooseYearMonth(tv_date, dateFormat, true);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Serves the fixed fragment list as pages. The page count and the titles rely on viewList and
     * tabText both having five entries.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mViewList;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> mViewList) {
            super(fm);
            this.mViewList = mViewList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabText[position];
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
     * 业绩榜
     */
    private void queryList(final String yearMonth) {
        // Posts the month to the record query endpoint. The response is read as a JSON object
        // whose "result" object holds up to five arrays.
        HttpPost2("https://erp-server.example/index.php/home/record/query", HttpRequest.resultslist(yearMonth), true, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                Logger("业绩榜:" + response);
                try {
                    // The outer try covers parsing of the top-level object. If that fails, the
                    // inner finally is never reached and no fragment is refreshed.
                    JSONObject jobj = new JSONObject(response);
                    try {
                        // A missing "result" throws here and skips all five arrays, but the
                        // finally still refreshes the visible tab with its list unchanged, which
                        // is empty after a clear.
                        JSONObject jobj_result = jobj.getJSONObject("result");
                        // Each key is optional, and a missing one leaves its tab's list empty.
                        // Each array element is taken as JSON text, mapped to ResultsListBean by
                        // Gson and appended. The keys map in order: prepro to tab 0, postpro to 1,
                        // ptsell to 2, mptsell to 3, sptsell to 4.
                        if (jobj_result.has("prepro")) {
                            JSONArray prepro = jobj_result.getJSONArray("prepro");
                            for (int i = 0; i < prepro.length(); i++) {
                                ResultsListBean preproBean = new Gson().fromJson(prepro.getString(i), ResultsListBean.class);
                                list_tab1.add(preproBean);
                            }
                        }
                        if (jobj_result.has("postpro")) {
                            JSONArray postpro = jobj_result.getJSONArray("postpro");
                            for (int i = 0; i < postpro.length(); i++) {
                                ResultsListBean postproBean = new Gson().fromJson(postpro.getString(i), ResultsListBean.class);
                                list_tab2.add(postproBean);
                            }
                        }
                        if (jobj_result.has("ptsell")) {
                            JSONArray ptsell = jobj_result.getJSONArray("ptsell");
                            for (int i = 0; i < ptsell.length(); i++) {
                                ResultsListBean ptsellBean = new Gson().fromJson(ptsell.getString(i), ResultsListBean.class);
                                list_tab3.add(ptsellBean);
                            }
                        }
                        if (jobj_result.has("mptsell")) {
                            JSONArray mptsell = jobj_result.getJSONArray("mptsell");
                            for (int i = 0; i < mptsell.length(); i++) {
                                ResultsListBean mptsellBean = new Gson().fromJson(mptsell.getString(i), ResultsListBean.class);
                                list_tab4.add(mptsellBean);
                            }
                        }
                        if (jobj_result.has("sptsell")) {
                            JSONArray sptsell = jobj_result.getJSONArray("sptsell");
                            for (int i = 0; i < sptsell.length(); i++) {
                                ResultsListBean sptsellBean = new Gson().fromJson(sptsell.getString(i), ResultsListBean.class);
                                list_tab5.add(sptsellBean);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast(getString(R.string.info_exception));

                    } finally {
                        // Runs whether or not parsing finished, and refreshes only the visible
                        // page. For example, if page 2 is showing, only fragment03 receives
                        // list_tab3; the others get theirs in onTabSelected.
                        switch (viewPager.getCurrentItem()) {
                            case 0:
                                fragment01.upDateListView(list_tab1);
                                break;
                            case 1:
                                fragment02.upDateListView(list_tab2);
                                break;
                            case 2:
                                fragment03.upDateListView(list_tab3);
                                break;
                            case 3:
                                fragment04.upDateListView(list_tab4);
                                break;
                            case 4:
                                fragment05.upDateListView(list_tab5);
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast(getString(R.string.info_exception));
                }
            }
        });
    }
}

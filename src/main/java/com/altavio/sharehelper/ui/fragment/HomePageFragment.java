/*
 * Drives the home screen: a header banner, shortcut tiles that open template lists, and a paged
 * list of templates loaded from the server into a non-scrolling RecyclerView inside a
 * NestedScrollView. Pull-to-refresh resets currentPage to 1 and reloads both the banner and the
 * first page. Load-more advances currentPage, and the onFinished callback in getTemplateList
 * closes the refresh or load-more state and rolls the page back if that page did not load.
 * currentTeamId is shared by the template request, the adapter and the team-only actions (team
 * tile, reminders). It is re-read from getTid whenever the fragment becomes visible, and a change
 * of team triggers a refresh. Row buttons route through onOptionClickListener to praise, detail or
 * reminder actions.
 */
package com.altavio.sharehelper.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.ConfigKey;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.adapter.HomePageTemplateAdapter;
import com.altavio.sharehelper.base.BaseFragment;
import com.altavio.sharehelper.dialog.AlertHelpDialog;
import com.altavio.sharehelper.entity.BannerBean;
import com.altavio.sharehelper.entity.TemplateEntity;
import com.altavio.sharehelper.glide.GlideImageLoader;
import com.altavio.sharehelper.impl.OnRVItemClickListener;
import com.altavio.sharehelper.popuwindow.ChooseAlertWayPopu;
import com.altavio.sharehelper.qrcodescan.QRScannerActivity;
import com.altavio.sharehelper.recycleradapter.ItemDividerDecoration;
import com.altavio.sharehelper.ui.MarkTemplateDetailActivity;
import com.altavio.sharehelper.ui.SearchTemplateListActivity;
import com.altavio.sharehelper.ui.TemplateDetailActivity;
import com.altavio.sharehelper.ui.TemplateListActivity;
import com.altavio.sharehelper.ui.VideoTemplateListActivity;
import com.altavio.sharehelper.ui.WebViewActivity;
import com.altavio.sharehelper.utils.GroupKit;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomePageFragment extends BaseFragment implements View.OnClickListener, ConfigKey, OnRefreshListener, OnLoadMoreListener {

    /**
     * Request code for the QR scanner; onActivityResult acts only on results carrying this code.
     */
    private final int SCAN_QRCODE_REQUEST_CODE = 9;
    ImageView image_back;

    LinearLayout lin_searchview;
    TextView tv_search;
    ImageView iv_scan;

    LinearLayout lin_mark_template;
    LinearLayout lin_9gg_template;
    LinearLayout lin_team_template;
    LinearLayout lin_video_template;

    LinearLayout lin_web_template;

    SmartRefreshLayout refreshLayout;

    NestedScrollView scrollView;

    RecyclerView recyclerView;

    Banner banner;

    /**
     * Banner height in pixels, measured in onStart after layout and used as the scroll distance
     * over which the search bar fades in. It stays 0 until that posted read runs.
     */
    private float head_imageview_height = 0;

    /**
     * Vertical scrolling is turned off so the RecyclerView lays out all its rows and the outer
     * NestedScrollView does the scrolling.
     */
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
        @Override
        public boolean canScrollVertically() {
            return false;
        }
    };

    /**
     * Backing list shared with the adapter; getTemplateList clears it for page 1 and appends later
     * pages to it.
     */
    List<TemplateEntity> templateList;
    HomePageTemplateAdapter adapter;

    /**
     * Parallel lists filled together in getBannerList, so index i of the image list pairs with
     * index i of the link list used on banner clicks.
     */
    private List<String> bannerImageUrls = new ArrayList<>();
    private List<String> bannerLinkUrl = new ArrayList<>();
    /**
     * Team id the current data was loaded for, compared against getTid() on visibility changes to
     * detect a team switch; empty means no team is selected.
     */
    String currentTeamId;

    LinearLayout error_layout;
    LinearLayout data_layout;

    @Override
    protected int getLayout() {
        return R.layout.fragment_homepage;
    }

    /**
     * Binds views, hides the search bar until the user scrolls, and sizes the banner to the screen
     * width divided by 1.82, e.g. a 1080 px wide screen gives a 593 px tall banner.
     */
    @Override
    protected void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        lin_searchview = (LinearLayout) findViewById(R.id.lin_searchview);
        tv_search = (TextView) findViewById(R.id.search);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        lin_mark_template = (LinearLayout) findViewById(R.id.lin_mark_template);
        lin_9gg_template = (LinearLayout) findViewById(R.id.lin_9gg_template);
        lin_team_template = (LinearLayout) findViewById(R.id.lin_team_template);
        lin_video_template = (LinearLayout) findViewById(R.id.lin_video_template);
        lin_web_template = (LinearLayout) findViewById(R.id.lin_web_template);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swiperefreshlayout);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        banner = (Banner) findViewById(R.id.banner);
        error_layout = (LinearLayout) findViewById(R.id.lin_error_layout);
        data_layout = (LinearLayout) findViewById(R.id.layout_data);
        lin_searchview.setAlpha(0.0f);
        iv_scan.setColorFilter(Color.WHITE);
        image_back.setColorFilter(Color.WHITE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemDividerDecoration(getContext(), R.color.line));
        int width = getResources().getDisplayMetrics().widthPixels;
        banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width / 1.82)));
    }


    /**
     * Runs on each visibility change, possibly before the views or adapter exist, hence the null
     * checks. When the fragment is visible it re-reads the team id. The team tile shows only when
     * an id is set, and a changed non-empty id is pushed to the adapter and triggers a refresh.
     * Switching to no team hides the tile without reloading.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && activity != null) {
            boolean changedTeam = false;
            String newTeamId = getTid();
            if (!TextUtils.equals(newTeamId, currentTeamId)) {
                changedTeam = true;
            }
            currentTeamId = newTeamId;
            if (!TextUtils.isEmpty(currentTeamId)) {
                if (lin_team_template != null) {
                    lin_team_template.setVisibility(View.VISIBLE);
                }
                if (adapter != null && refreshLayout != null && changedTeam) {
                    adapter.setTeamId(currentTeamId);
                    refreshLayout.autoRefresh();
                }
            } else {
                if (lin_team_template != null) {
                    lin_team_template.setVisibility(View.GONE);
                }
            }
            if (scrollView != null) {
            }
        }
    }

    /**
     * Builds the adapter around the shared list with the current team, then loads the banner and
     * starts an automatic refresh, which reaches onRefresh and so loads the first page.
     */
    @Override
    protected void initData() {
        currentTeamId = getTid();
        templateList = new ArrayList<>();
        adapter = new HomePageTemplateAdapter(getActivity(), templateList);
        if (!TextUtils.isEmpty(currentTeamId)) {
            lin_team_template.setVisibility(View.VISIBLE);
            adapter.setTeamId(currentTeamId);
        } else {
            lin_team_template.setVisibility(View.GONE);
        }
        recyclerView.setAdapter(adapter);
        getBannerList();
        refreshLayout.autoRefresh();
    }

    /**
     * Wires click handlers; initEvent uses the adapter, so it depends on initData having created
     * it.
     */
    @Override
    protected void initEvent() {
        image_back.setOnClickListener(this);
        lin_mark_template.setOnClickListener(this);
        lin_team_template.setOnClickListener(this);
        lin_9gg_template.setOnClickListener(this);
        lin_video_template.setOnClickListener(this);
        lin_web_template.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        tv_search.setOnClickListener(this);
        iv_scan.setOnClickListener(this);
        onScrollChangeListener();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A banner click opens a web page only when the position has a matching link and
                // that link is non-empty.
                if (position < bannerLinkUrl.size()) {
                    String url = bannerLinkUrl.get(position);
                    if (!TextUtils.isEmpty(url)) {
                        WebViewActivity.startActivity(getActivity(), url);
                    }
                }
            }
        });
        adapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onItemClick(int position) {
                TemplateEntity template = adapter.getItem(position);
                startToDetail(template);
            }
        });
        adapter.setOnOptionsClickListener(onOptionClickListener);
    }


    /**
     * Style "2" opens the mark-template detail screen and any other style the general detail
     * screen, with the entity passed as the "template" extra; a null template does nothing.
     */
    private void startToDetail(TemplateEntity template) {
        if (template != null) {
            Intent intent;
            if (TextUtils.equals("2", template.getStyle())) {
                intent = new Intent(getActivity(), MarkTemplateDetailActivity.class);
            } else {
                intent = new Intent(getActivity(), TemplateDetailActivity.class);
            }
            intent.putExtra("template", template);
            startActivity(intent);
        }
    }

    /**
     * Sends a praise request for the template. On code 1 the adapter updates the row at the
     * position captured when the button was tapped; otherwise the server message is shown.
     */
    private void doZanAction(final ImageView view, final TemplateEntity template, final int position) {
        HttpPost("http://app.example/index.php/Home/Template/praise", HttpRequest.zan(template.getTid(), template.getStyle()), false, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel response) {
                if (1 == response.getCode()) {
                    if (view != null) {
                        adapter.notifyItemWithZan(position);
                    }
                } else {
                    Toast(response.getMessage());
                }
            }
        });
    }

    /**
     * Re-enables load-more and clears the no-more-data state before fetching page 1 and the
     * banner, so a list that had reached its last page can page again after a refresh.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setNoMoreData(false);
        currentPage = 1;
        getTemplateList();
        getBannerList();
        if (TextUtils.isEmpty(currentTeamId)) {
            lin_team_template.setVisibility(View.GONE);
        } else {
            lin_team_template.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Advances the page before the request; onFinished in getTemplateList decrements it again if
     * the request did not return code 1.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        currentPage++;
        getTemplateList();
    }

    /**
     * Posting defers the read until after layout, when the banner has its measured height.
     */
    @Override
    public void onStart() {
        super.onStart();
        banner.post(new Runnable() {
            @Override
            public void run() {
                head_imageview_height = banner.getHeight();
            }
        });
    }


    /**
     * The two system tiles open the template list with styles "2" and "1". The team tile opens the
     * team list only while the team is enabled and otherwise shows the expiry dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search) {
            startActivity(new Intent(getActivity(), SearchTemplateListActivity.class));
        } else if (id == R.id.iv_scan) {
            Intent intent = new Intent(getActivity(), QRScannerActivity.class);
            startActivityForResult(intent, SCAN_QRCODE_REQUEST_CODE);
        } else if (id == R.id.lin_mark_template) {
            TemplateListActivity.startFromSystem(getContext(), "2");
        } else if (id == R.id.lin_9gg_template) {
            TemplateListActivity.startFromSystem(getContext(), "1");
        } else if (id == R.id.lin_team_template) {
            if (GroupKit.getTeamEnabled(currentTeamId)) {
                TemplateListActivity.startFromTeam(getContext());
            } else {
                showVIPEndDialog(currentTeamId);
            }
        } else if (id == R.id.lin_video_template) {
            startActivity(new Intent(getActivity(), VideoTemplateListActivity.class));
        } else if (id == R.id.image_back) {
            getActivity().finish();
        }
    }

    /**
     * Team owners get a two-button alert whose confirm listener is empty and whose cancel listener
     * is null; other members get a single-message alert.
     */
    private void showVIPEndDialog(String teamId) {
        if (GroupKit.isOwner(teamId)) {
            DialogUtil.create(getContext()).showAlertDialog("您的会员已到期，请联系相关服务人员!", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }, "取消", null);
        } else {
            DialogUtil.create(getContext()).showAlertDialog("您所在团队已到期！");
        }

    }

    /**
     * Passes the scanned text from the "result" extra to putToken; cancelled scans and other
     * request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SCAN_QRCODE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String resultStr = data.getStringExtra("result");
            putToken(resultStr);
        }
    }

    /**
     * Fades the search bar in and darkens the back icon as the content scrolls past the banner.
     */
    private void onScrollChangeListener() {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Opacity is scrollY divided by the banner height, so with a 593 px banner a 296
                // px scroll gives about 0.5.
                float alpha = scrollY / head_imageview_height;
                lin_searchview.setAlpha(alpha);
                if (alpha > 1) {
                    alpha = 1;
                }
                // The capped opacity becomes an alpha byte in a black ARGB hex colour, e.g. 0.5 →
                // 127 → "#7f000000".
                int alphaValue = (int) (alpha * 255);
                String alphaStart = String.format("%02x", alphaValue);
                String format = String.format("#%s000000", alphaStart);
                image_back.setColorFilter(Color.parseColor(format));
            }
        });
    }

    /**
     * Fetches the banners. On code 1 it rebuilds both parallel lists from the result and restarts
     * the banner with the image list; a null result shows the now-empty list, and any other code
     * leaves the previous banner as it was.
     */
    private void getBannerList() {
        HttpPost("http://app.example/index.php/Home/Template/banner", new HashMap<String, Object>(), false, new HttpCallBack<ResponseModel<List<BannerBean>>>() {
            @Override
            protected void onSuccess(ResponseModel<List<BannerBean>> response) {
                Logger("banner:" + response.toString());
                if (1 == response.getCode()) {
                    bannerImageUrls.clear();
                    bannerLinkUrl.clear();
                    List<BannerBean> beanList = response.getResult();
                    if (beanList != null) {
                        for (BannerBean bannerBean : beanList) {
                            bannerImageUrls.add(bannerBean.getImg());
                            bannerLinkUrl.add(bannerBean.getLink());
                            setBanner(bannerImageUrls);
                        }
                    } else {
                        setBanner(bannerImageUrls);
                    }
                }
            }
        });
    }

    /**
     * currentPage is the page last requested; maxPage is the page count read from the count field
     * of the latest template response.
     */
    private int currentPage = 1;
    private int maxPage = 1;

    /**
     * The loaded flag of the anonymous callback records whether this request returned code 1;
     * onFinished reads it to decide whether a load-more must undo its page increment.
     */
    private void getTemplateList() {
        HttpPost("http://app.example/index.php/Home/Template/template", HttpRequest.homePageTemplateList(currentPage, currentTeamId), false, new HttpCallBack<ResponseModel<List<TemplateEntity>>>() {
            boolean loaded;

            @Override
            protected void onSuccess(ResponseModel<List<TemplateEntity>> response) {
                Logger("主页数据：" + response.toString());
                maxPage = response.getCount();
                if (1 == response.getCode()) {
                    loaded = true;
                    // Page 1 replaces the list and later pages append to it; a null or empty page
                    // leaves the list unchanged.
                    if (currentPage == 1) {
                        templateList.clear();
                    }
                    List<TemplateEntity> resultList = response.getResult();
                    if (resultList != null && resultList.size() > 0) {
                        templateList.addAll(resultList);
                    }
                } else {
                    Toast(response.getMessage());
                }
                adapter.notifyDataSetChanged(templateList);
            }

            @Override
            protected void onFinished() {
                adapter.notifyDataSetChanged(templateList);
                if (currentPage == 1) {
                    refreshLayout.finishRefresh();
                    scrollView.scrollTo(0, 0);
                }
                if (currentPage > 1) {
                    refreshLayout.finishLoadMore();
                    if (!loaded) {
                        currentPage--;
                    }
                }
                // Once currentPage reaches maxPage, e.g. page 3 of 3, load-more is closed with no
                // more data.
                if (currentPage >= maxPage) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

                // The error layout replaces the data layout whenever the list is empty.
                if (templateList != null && templateList.size() > 0) {
                    error_layout.setVisibility(View.GONE);
                    data_layout.setVisibility(View.VISIBLE);
                } else {
                    error_layout.setVisibility(View.VISIBLE);
                    data_layout.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Sends an in-app reminder to the current team for a template; a team must be selected, and
     * the server message is shown for any code.
     */
    private void sendShareHint(String templateId, String style) {
        if (TextUtils.isEmpty(currentTeamId)) {
            Toast("请先选择团队");
        } else {
            HttpPost("http://app.example/index.php/Home/Forwar/forwarRemind", HttpRequest.sendShareHint(currentTeamId, templateId, style), true, new HttpCallBack<ResponseModel>() {
                @Override
                protected void onSuccess(ResponseModel response) {
                    Logger("发送app转发提醒：" + response.toString());
                    if (1 == response.getCode()) {
                        Toast(response.getMessage());
                    } else {
                        Toast(response.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Sends a WeChat reminder to the current team. Code 0 carries a number in the result that is
     * passed to the help dialog; other codes show the server message.
     */
    private void sendShareHintWithWeChat(String templateId, String style) {
        if (TextUtils.isEmpty(currentTeamId)) {
            Toast("请先选择团队");
        } else {
            HttpPost("http://app.example/index.php/Home/Wechat/wechatRemind", HttpRequest.wechatAlert(currentTeamId, templateId, style), true, new HttpCallBack<ResponseModel<Integer>>() {
                @Override
                protected void onSuccess(ResponseModel<Integer> response) {
                    Logger("发送微信转发提醒：" + response.toString());
                    if (1 == response.getCode()) {
                        Toast(response.getMessage());
                    } else if (response.getCode() == 0) {
                        showAlertHelpDialog(response.getResult());
                    } else {
                        Toast(response.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Shows the help dialog with the given number; the member-notify option opens the WeChat alert
     * page in a web view, and the other option does nothing.
     */
    private void showAlertHelpDialog(int number) {
        AlertHelpDialog dialog = new AlertHelpDialog(getContext());
        dialog.setUnAlertNumber(number);
        dialog.setOnOptionClickListener(new AlertHelpDialog.OnOptionClickListener() {
            @Override
            public void onNotifyMember() {
                WebViewActivity.startActivity(getContext(), HttpRequest.WECHAT_ALERT, true);
            }

            @Override
            public void toLookNumber() {

            }
        });
        dialog.show();
    }

    /**
     * Below API 17 the destroyed-activity check is not available, so the banner is always
     * configured there; from API 17 on it is configured only while the activity is alive. Each
     * call sets up Glide loading and 4-second autoplay, then restarts the banner.
     */
    private void setBanner(List<String> list) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed()) {
            banner.setImageLoader(new GlideImageLoader());
            banner.setImages(list);
            banner.setBannerAnimation(Transformer.Default);
            banner.isAutoPlay(true);
            banner.setDelayTime(4000);
            banner.setIndicatorGravity(7);
            banner.start();
        }
    }


    /**
     * Row option callbacks from the adapter, identified by adapter position.
     */
    HomePageTemplateAdapter.OnOptionsClickListener onOptionClickListener = new HomePageTemplateAdapter.OnOptionsClickListener() {

        @Override
        public void doZan(View view, int position) {
            TemplateEntity template = adapter.getItem(position);
            if (template != null) {
                doZanAction((ImageView) view, template, position);
            }
        }

        @Override
        public void doShare(View view, int position) {
            TemplateEntity template = adapter.getItem(position);
            startToDetail(template);
        }

        // Requires a selected and enabled team. A popup then lets the user choose index 0 for an
        // in-app reminder or 1 for a WeChat reminder, both sent with the row's template id and
        // style.
        @Override
        public void doAlert(View view, int position) {
            if (TextUtils.isEmpty(currentTeamId)) {
                Toast("请选择要提醒的团队");
            } else {
                if (!GroupKit.getTeamEnabled(currentTeamId)) {
                    showVIPEndDialog(currentTeamId);
                } else {
                    final TemplateEntity template = adapter.getItem(position);
                    if (template != null) {
                        //弹出提醒方式弹框
                        ChooseAlertWayPopu popu = new ChooseAlertWayPopu(getActivity());
                        popu.showStyle1(view, new ChooseAlertWayPopu.OnItemClickListener() {
                            @Override
                            public void onItemClick(int index) {

                                switch (index) {
                                    case 0:     //APP
                                        sendShareHint(template.getTid(), template.getStyle());

                                        break;
                                    case 1:     //微信
                                        sendShareHintWithWeChat(template.getTid(), template.getStyle());

                                        break;
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Paired with onPause so analytics records the time this page is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomePageFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomePageFragment");
    }

    /**
     * Sends the scanned text to the QR login token check and shows the server message for any
     * response code.
     */
    private void putToken(String resultStr) {
        HttpPost("http://app.example/index.php/front/qrlogin/check_token", HttpRequest.putToken(resultStr), false, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel response) {
                if (1 == response.getCode()) {
                    Toast(response.getMessage());
                } else {
                    Toast(response.getMessage());
                }
            }
        });
    }


}

/*
 * Runs the manager home tab: a status-bar-padded header, an auto-playing image carousel loaded
 * from the server, and three four-column grids of shortcut tiles for ERP screens, work screens and
 * shared tools. initView finds the views, initData starts the banner and badge-count requests,
 * registers the push receiver and builds the adapters, and initEvent then attaches listeners to
 * those adapters, so it depends on initData having run first. Pull-to-refresh repeats both
 * requests and asks the host HomeActivity to reload the shared tools, which are handed back
 * through refreshJu_shareTools. A "PUSH" broadcast shows the bulletin red dot from a stored flag,
 * and opening the bulletin board clears that flag and the matching notifications.
 */
package com.altavio.photostudiohelper.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cyriro.Constant;
import com.cyriro.utils.Preference;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.HttpRequest;
import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.ToolArray;
import com.altavio.photostudiohelper.adapter.HomeToolAdapter;
import com.altavio.photostudiohelper.adapter.JuShareToolAdapter;
import com.altavio.photostudiohelper.base.AppBaseActivity;
import com.altavio.photostudiohelper.base.AppBaseFragment;
import com.altavio.photostudiohelper.entity.AlertCountEntity;
import com.altavio.photostudiohelper.entity.BannerEntity;
import com.altavio.photostudiohelper.entity.HomeModuleBean;
import com.altavio.photostudiohelper.entity.ToolsBean;
import com.altavio.photostudiohelper.erp.ui.checkstand.QueryOrderPayActivity;
import com.altavio.photostudiohelper.erp.ui.customer.CustomerListActivity;
import com.altavio.photostudiohelper.erp.ui.finance.TodayFinanceActivity;
import com.altavio.photostudiohelper.erp.ui.myowrk.AlertActivity;
import com.altavio.photostudiohelper.erp.ui.myowrk.UserWorkActivity;
import com.altavio.photostudiohelper.erp.ui.neworder.CreateOrderActivity;
import com.altavio.photostudiohelper.erp.ui.query.QueryActivity;
import com.altavio.photostudiohelper.erp.ui.reservation.ReservationAvtivity;
import com.altavio.photostudiohelper.erp.ui.results.ResultsListActivity;
import com.altavio.photostudiohelper.erp.ui.schedule.ScheduleActivity;
import com.altavio.photostudiohelper.erp.ui.vipcard.VipCardHomeActivity;
import com.altavio.photostudiohelper.ui.jushare.Ju_ShareActivity;
import com.altavio.photostudiohelper.work.checkingin.ui.AttendanceActivity;
import com.altavio.photostudiohelper.work.shenpi.ui.ExamineAndApproveActivity;
import com.altavio.photostudiohelper.work.task.ui.TaskHomeActivity;
import com.altavio.sharehelper.glide.GlideImageLoader;
import com.altavio.sharehelper.impl.OnRVItemClickListener;
import com.altavio.sharehelper.ui.WebViewActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ManagerFragment extends AppBaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    ImageView gongGao;
    ImageView gongGaoHint;

    RelativeLayout rl_intention;
    SwipeRefreshLayout swipeRefreshLayout;
    NestedScrollView scrollView;
    JuShareToolAdapter toolAdapter;
    TextView tv_query_order;
    Banner banner;
    RelativeLayout top_layout;

    /**
     * Stored user type, read once in initData and used only to decide whether the admin-only ERP
     * tile stays.
     */
    String userType;

    RecyclerView erp_recycler;
    RecyclerView work_recycler;
    RecyclerView tool_recycler;
    HomeToolAdapter erpAdapter;
    HomeToolAdapter workAdapter;

    /**
     * Kept in the same order as bannerImageList, so a carousel position is also a valid index into
     * bannerList when a slide is clicked.
     */
    List<BannerEntity> bannerList;
    List<String> bannerImageList;

    /**
     * Filled in after layout by the Runnable posted in onStart.
     */
    float topImageHeight = 0;

    @Override
    public int getLayout() {
        return R.layout.fragment_manager;
    }

    @Override
    public void initView() {
        Preference.create(getActivity()).getPrefBoolean("NEW_YEAR", false);

        top_layout = (RelativeLayout) findViewById(R.id.top_layout);
        // The top padding is the status bar height plus 5 pixels, so the header content starts
        // below the status bar; the cast throws if the host activity is not an AppBaseActivity.
        top_layout.setPadding(0, ((AppBaseActivity) getActivity()).getStatusBarHeight() + 5, 0, 0);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        banner = (Banner) findViewById(R.id.iv_top_image);
        tv_query_order = (TextView) findViewById(R.id.tv_query_order);
        gongGao = (ImageView) findViewById(R.id.im_bulletinboard);
        gongGaoHint = (ImageView) findViewById(R.id.gonggao_hint);
        rl_intention = (RelativeLayout) findViewById(R.id.rl_intention);

        erp_recycler = (RecyclerView) findViewById(R.id.erp_recycler);
        erp_recycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        work_recycler = (RecyclerView) findViewById(R.id.work_recycler);
        work_recycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        tool_recycler = (RecyclerView) findViewById(R.id.tool_recycler);
        tool_recycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
    }

    @Override
    public void initData() {
        bannerList = new ArrayList<>();
        bannerImageList = new ArrayList<>();
        // Both lists are created before getBanner, because its callback clears and refills them.
        getBanner();

        // The request starts before the adapters exist, which is why its callback checks them for
        // null.
        getAlertCount();
        registerPushReceiver();

        List<HomeModuleBean> erp = ToolArray.getErpArray();
        List<HomeModuleBean> work = ToolArray.getWorkArray();
        userType = Preference.create(getActivity()).getPrefString(Constant.type, "0");
        // A missing stored type reads as "0"; any user whose type is not Constant.Authority_admin
        // loses the tile at index 5, the sixth ERP tool.
        if (!userType.equals(Constant.Authority_admin)) {
            erp.remove(5);
        }

        erpAdapter = new HomeToolAdapter(getActivity(), erp);
        workAdapter = new HomeToolAdapter(getActivity(), work);
        erp_recycler.setAdapter(erpAdapter);
        work_recycler.setAdapter(workAdapter);

        // Starts with no tools; the list is filled later through refreshJu_shareTools.
        toolAdapter = new JuShareToolAdapter(getActivity(), null);
        tool_recycler.setAdapter(toolAdapter);
    }

    @Override
    public void initEvent() {
        // The adapter listeners below need the adapters built in initData, or these calls fail
        // with a NullPointerException.
        tv_query_order.setOnClickListener(this);
        gongGao.setOnClickListener(this);
        rl_intention.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        erpAdapter.setOnItemClickListener(onItemClickListener);
        workAdapter.setOnItemClickListener(onItemClickListener);
        toolAdapter.setOnRVItemClickListener(onJuShareItemClickListener);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_bulletinboard:
                // Clearing the flag hides the red dot the next time refreshUnreadPushMsgHint runs.
                Preference.create(getActivity()).setPrefBoolean(Constant.PUSH_GG, false);
                // The stored value is a JSON array of notification ids; "[]" is used when none is
                // stored, so the loop does nothing.
                String json_arr_ggid = Preference.create(getActivity()).getPrefString(Constant.PUSH_GG_KEY, "[]");
                try {
                    JSONArray jarr = new JSONArray(json_arr_ggid);
                    for (int i = 0; i < jarr.length(); i++) {
                        int id = jarr.getInt(i);
                        JPushInterface.clearNotificationById(getActivity(), id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(new Intent(getActivity(), BulletinBoardActivity.class));
                break;
            case R.id.tv_query_order:
                startActivity(new Intent(getActivity(), QueryActivity.class));
                break;
            case R.id.rl_intention:
                Intent intent = new Intent(getActivity(), CreateOrderActivity.class);
                // The "FROM" extra of 1 separates this entry point from the ERP grid tile, which
                // opens CreateOrderActivity without extras.
                intent.putExtra("FROM", 1);
                startActivity(intent);
                break;
        }
    }

    /**
     * Runs after each successful banner fetch and applies the loader, images, timing and click
     * listener again; setDelayTime(4000) waits 4000 ms between slides.
     */
    private void setBanner(List<String> images) {
        banner.setImageLoader(new GlideImageLoader());
        /**
         * 设置图片集合
         */
        banner.setImages(images);
        /**
         * 设置banner动画效果
         */
        banner.setBannerAnimation(Transformer.Default);
        /**
         * 设置自动轮播
         */
        banner.isAutoPlay(true);
        /**
         * 设置轮播时间
         */
        banner.setDelayTime(4000);
        /**
         * 设置指示器位置（当banner模式中有指示器时）
         */
        banner.setIndicatorGravity(7);
        /**
         * banner设置方法全部调用完毕时最后调用
         */
        banner.start();

        /**
         * 设置点击事件
         */
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Position indexes bannerList directly; a slide with an empty or null jump URL
                // does nothing when tapped, and any other opens it in WebViewActivity under the
                // "url" extra.
                String jumpurl = bannerList.get(position).getJumpurl();
                if (!TextUtils.isEmpty(jumpurl)) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", jumpurl);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before the view is created, so scrollView may still be null here;
        // when the tab becomes visible and is scrolled down, it scrolls back to the top.
        if (getUserVisibleHint() && scrollView != null) {
            if (scrollView.getScrollY() > 0)
                scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * The spinner stops at once, before either request returns; the shared-tool reload done
     * through HomeActivity comes back in refreshJu_shareTools, which stops it again.
     */
    @Override
    public void onRefresh() {
        ((HomeActivity) getActivity()).loadJu_ShareTools();
        getBanner();
        getAlertCount();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration made in initData, so the receiver is released along with
        // the fragment.
        unRegisterPushReceiver();
    }

    private void registerPushReceiver() {
        // mReceiverTag stops a second registration of the same receiver, and in
        // unRegisterPushReceiver it stops unregistering a receiver that was never registered,
        // which would throw.
        if (!mReceiverTag) {
            mReceiverTag = true; // 标志广播已被注册
            IntentFilter filter = new IntentFilter();
            // 1. 接收Push消息
            filter.addAction(Action);
            // 2. 设置优先级，以便在收到广播时，优先处理
            filter.setPriority(Integer.MAX_VALUE);
            // With Integer.MAX_VALUE as the filter priority, this receiver comes first among
            // receivers of an ordered broadcast for the same action.
            getActivity().registerReceiver(pushReceiver, filter);
        }
    }

    private void unRegisterPushReceiver() {
        if (mReceiverTag) {
            mReceiverTag = false;
            // Uses the same activity context that registered the receiver.
            getActivity().unregisterReceiver(pushReceiver);
        }
    }

    /**
     * 刷新公告红点
     */
    private void refreshUnreadPushMsgHint() {
        if (workAdapter != null) {
        }
        // The dot follows the stored Constant.PUSH_GG flag rather than the broadcast extras;
        // INVISIBLE keeps its layout space when hidden.
        if (gongGaoHint != null) {
            boolean push = Preference.create(getActivity()).getPrefBoolean(Constant.PUSH_GG, false);
            if (push) {
                gongGaoHint.setVisibility(View.VISIBLE);
            } else {
                gongGaoHint.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 推送广播
     */
    private final String Action = "PUSH";
    /**
     * Shared by registerPushReceiver and unRegisterPushReceiver and flipped only inside them.
     */
    private boolean mReceiverTag = false;
    public BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other action are ignored.
            if (Action.equals(intent.getAction())) {
                refreshUnreadPushMsgHint();
            }
        }
    };

    /**
     * 刷新聚分享工具
     */
    public void refreshJu_shareTools(List<ToolsBean> tools) {
        // Replaces the shared-tool tiles, ends any refresh spinner, and jumps to the top so the
        // refreshed content is shown.
        toolAdapter.upTools(tools);
        swipeRefreshLayout.setRefreshing(false);
        scrollView.scrollTo(0, 0);
    }

    /**
     * Shared by the ERP and work grids and dispatches on the tool id rather than the position, so
     * removing a tile in initData does not change where the others lead; ids not listed here do
     * nothing.
     */
    HomeToolAdapter.OnItemClickListener onItemClickListener = new HomeToolAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, HomeModuleBean tool) {
            Intent intent;
            switch (tool.getId()) {
                case 901:
                    startActivity(new Intent(getActivity(), CreateOrderActivity.class));
                    break;
                case 902:
                    startActivity(new Intent(getActivity(), ReservationAvtivity.class));
                    break;
                case 903:
                    startActivity(new Intent(getActivity(), VipCardHomeActivity.class));
                    break;
                case 904:
                    startActivity(new Intent(getActivity(), ResultsListActivity.class));
                    break;
                case 905:
                    startActivity(new Intent(getActivity(), TodayFinanceActivity.class));
                    break;
                case 906:
                    startActivity(new Intent(getActivity(), QueryOrderPayActivity.class));
                    break;
                case 907:
                    startActivity(new Intent(getActivity(), CustomerListActivity.class));
                    break;
                case 908:
                    startActivity(new Intent(getActivity(), UserWorkActivity.class));
                    break;
                case 909:
                    startActivity(new Intent(getActivity(), AlertActivity.class));
                    break;
                case 910:
                    startActivity(new Intent(getActivity(), ScheduleActivity.class));
                    break;
                case 802:
                    startActivity(new Intent(getActivity(), AttendanceActivity.class));
                    break;
                case 803:
                    startActivity(new Intent(getActivity(), TaskHomeActivity.class));
                    break;
                case 801:
                    intent = new Intent(getActivity(), ExamineAndApproveActivity.class);
                    // Reads the approval unread count that getAlertCount placed on tile 801 and
                    // passes it on as "UNREAD_NUM".
                    int unreadNum = workAdapter.getItem(801).getUnreadNum();
                    intent.putExtra("UNREAD_NUM", unreadNum);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        banner.post(new Runnable() {
            @Override
            public void run() {
                // Posting to the view defers the read until after layout; a read made directly in
                // onStart can give 0 before the banner is measured.
                topImageHeight = banner.getHeight();
            }
        });
    }

    private void getBanner() {
        HttpPost("https://studio-erp.example/index.php/home/Banner/banner", HttpRequest.getBanner(), false, new HttpCallBack<ResponseModel<List<BannerEntity>>>() {

            @Override
            protected void onSuccess(ResponseModel<List<BannerEntity>> response) {
                Logger("get banner :" + response.toString());
                // A code of 1 means success; any other code shows the server message as a toast
                // and keeps the current slides.
                if (1 == response.getCode()) {
                    // A null result also keeps the current slides; otherwise both lists are
                    // cleared and rebuilt together, one image URL per entity in the same order.
                    if (response.getResult() != null) {
                        bannerList.clear();
                        bannerImageList.clear();
                        bannerList.addAll(response.getResult());
                        for (BannerEntity entity : bannerList) {
                            bannerImageList.add(entity.getImg());
                        }
                        setBanner(bannerImageList);
                    }
                } else {
                    Toast(response.getMessage());
                }
            }
        });
    }

    private void getAlertCount() {
        // Sends an empty parameter map; failures other than a non-1 code are left to HttpCallBack
        // and change no badges.
        HttpPost("https://studio-erp.example/index.php/home/jpush/jpush_count", new HashMap<>(), false, new HttpCallBack<ResponseModel<AlertCountEntity>>() {
            @Override
            protected void onSuccess(ResponseModel<AlertCountEntity> response) {
                if (1 == response.getCode()) {
                    AlertCountEntity alertCount = response.getResult();
                    // Counts are attached to tiles by tool id: my-work to 908 and today's
                    // reminders to 909 in the ERP grid, then tasks to 803 and approvals to 801 in
                    // the work grid, and each grid is redrawn afterwards.
                    if (erpAdapter != null && alertCount != null) {
                        erpAdapter.getItem(908).setUnreadNum(alertCount.getMywork());
                        erpAdapter.getItem(909).setUnreadNum(alertCount.getToday_remind());
                        erpAdapter.notifyDataSetChanged();
                    }
                    if (workAdapter != null && alertCount != null) {
                        workAdapter.getItem(803).setUnreadNum(alertCount.getTask());
                        workAdapter.getItem(801).setUnreadNum(alertCount.getApproval());
                        workAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Opens the shared-tool screen and passes the tapped tool's id and name as "Ju_Share_Type" and
     * "Ju_Share_Name".
     */
    OnRVItemClickListener onJuShareItemClickListener = new OnRVItemClickListener() {
        @Override
        public void onItemClick(int position) {
            ToolsBean tool = toolAdapter.getItem(position);
            Intent intent = new Intent(getActivity(), Ju_ShareActivity.class);
            intent.putExtra("Ju_Share_Type", tool.getId());
            intent.putExtra("Ju_Share_Name",tool.getName());
            startActivity(intent);
        }
    };

}

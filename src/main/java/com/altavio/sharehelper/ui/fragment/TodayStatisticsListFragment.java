/*
 * Shows, for one day, which members shared and which did not, using two collapsible lists with
 * counts. initData binds both adapters over empty lists, writes today's date into tv_date and
 * requests that day. Any later change to tv_date's text, whatever sets it, requests the new date
 * through the TextWatcher. Each response fills both counts and lists through the views found in
 * initView. The two header rows toggle their own list and arrow.
 */
package com.altavio.sharehelper.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.adapter.TemplateShareStatisticsPersonAdapter;
import com.altavio.sharehelper.base.BaseFragment;
import com.altavio.sharehelper.entity.ShareCountEntity;
import com.cyriro.widget.ListViewInScroll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 当日转发统计
 */
public class TodayStatisticsListFragment extends BaseFragment implements View.OnClickListener {


    ListViewInScroll shared_listview;// 【已分享】列表

    ImageView iv_arrow1, iv_arrow2;// 窄箭头 右、下

    /*Data*/
    List<ShareCountEntity.MemberInfoBean> sharedList;
    List<ShareCountEntity.MemberInfoBean> notShareList;
    TemplateShareStatisticsPersonAdapter not_share_adapter;// 【未分享】
    TemplateShareStatisticsPersonAdapter shared_adapter; // 【已分享】
    TextView tv_date;
    /**
     * Used both for the shown date and for the date sent to the server: a four-digit year,
     * two-digit month and two-digit day joined by hyphens. It is also handed to the date picker on
     * tv_date.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Shown when the server code is not 1 or the result is null, and hidden otherwise.
     */
    LinearLayout lin_empty;


    @Override
    protected int getLayout() {
        return R.layout.fragment_today_statistics;
    }

    @Override
    protected void initView() {

        // Every view used later by initData, initEvent, onClick and getData must be looked up
        // here, or those calls hit null fields.
        tv_date = (TextView) findViewById(R.id.tv_date);
        lin_empty = (LinearLayout) findViewById(R.id.lin_empty);

        rl_shared = (RelativeLayout) findViewById(R.id.rl_shared);
        shared_listview = (ListViewInScroll) findViewById(R.id.listview1);
        rl_not_share = (RelativeLayout) findViewById(R.id.rl_not_share);
        not_share_listview = (ListViewInScroll) findViewById(R.id.listview2);


        tv_shared_count = (TextView) findViewById(R.id.tv_shared_count);
        tv_not_share_count = (TextView) findViewById(R.id.tv_not_share_count);

        iv_arrow1 = (ImageView) findViewById(R.id.iv_arrow1);
        iv_arrow2 = (ImageView) findViewById(R.id.iv_arrow2);

    }

    @Override
    protected void initData() {

        sharedList = new ArrayList<>();
        shared_adapter = new TemplateShareStatisticsPersonAdapter(getContext(), sharedList);
        shared_adapter.setTag(0);
        shared_listview.setAdapter(shared_adapter);

        notShareList = new ArrayList<>();
        not_share_adapter = new TemplateShareStatisticsPersonAdapter(getContext(), notShareList);
        not_share_adapter.setTag(0);
        not_share_listview.setAdapter(not_share_adapter);

        // 获取数据
        String date = dateFormat.format(System.currentTimeMillis());
        tv_date.setText(date);
        getData(date);
    }

    @Override
    protected void initEvent() {
        super.initEvent();


        rl_shared.setOnClickListener(this);

        rl_not_share.setOnClickListener(this);

        // Each text change of tv_date, not only a picker choice, sends a new request for that
        // text.
        tv_date.addTextChangedListener(textWatcher);

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseYearMonthDay(tv_date, dateFormat, true);
            }
        });

    }


    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // s作为条件去获取数据
            if (s != null && s.length() > 0) {
                getData(s.toString());
            }
        }
    };


    /**
     * 数量、ListView
     */
    RelativeLayout rl_shared, rl_not_share;
    ListViewInScroll not_share_listview;
    TextView tv_shared_count, tv_not_share_count;


    /**
     * Each header toggles only its own list: a VISIBLE list becomes GONE with a right arrow, and
     * any other state (GONE or INVISIBLE) becomes VISIBLE with a down arrow.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_shared) {
            int visibility = shared_listview.getVisibility();
            if (visibility == View.VISIBLE) {
                shared_listview.setVisibility(View.GONE);
                iv_arrow1.setImageResource(R.drawable.ic_exp_list_right_arrow);// 向右
            } else {
                shared_listview.setVisibility(View.VISIBLE);
                iv_arrow1.setImageResource(R.drawable.ic_exp_list_down_arrow);
            }
        } else if (id == R.id.rl_not_share) {
            int visibility2 = not_share_listview.getVisibility();
            if (visibility2 == View.VISIBLE) {
                not_share_listview.setVisibility(View.GONE);
                iv_arrow2.setImageResource(R.drawable.ic_exp_list_right_arrow);
            } else {
                not_share_listview.setVisibility(View.VISIBLE);
                iv_arrow2.setImageResource(R.drawable.ic_exp_list_down_arrow);
            }
        }
    }


    // 获取当日转发统计
    private void getData(String date) {

        // The request carries getTid() and the yyyy-MM-dd date string. Each call starts a new
        // request, so several quick date changes can each update the views in turn.
        HttpPost("http://api.example/index.php/Home/Forwar/everydayCount", HttpRequest.todayCount(getTid(), date), false, new HttpCallBack<ResponseModel<ShareCountEntity>>() {
            @Override
            protected void onSuccess(ResponseModel<ShareCountEntity> response) {

                Logger("转发日统计：" + response);

                // Code 1 is the only success case; the result is read only then.
                if (1 == response.getCode()) {
                    ShareCountEntity result = response.getResult();
                    lin_empty.setVisibility(result != null ? View.GONE : View.VISIBLE);

                    // With a null result the empty view is shown, as for any other code.
                    if (result != null) {

                        List<ShareCountEntity.MemberInfoBean> already = result.getAlready();

                        List<ShareCountEntity.MemberInfoBean> not = result.getNot();

                        // Missing lists count as 0. For example, five entries in already and a
                        // null not list show "5" and "0".
                        tv_shared_count.setText(String.valueOf(already == null ? 0 : already.size()));
                        tv_not_share_count.setText(String.valueOf(not == null ? 0 : not.size()));

                        shared_adapter.updateView(already);

                        not_share_adapter.updateView(not);

                    }
                } else {
                    // On a failure code the message is shown and the empty view appears, but the
                    // counts and both lists keep the previous day's values.
                    Toast(response.getMessage());
                    lin_empty.setVisibility(View.VISIBLE);
                }

            }

            @Override
            protected void onFinished() {
                super.onFinished();

            }
        });
    }

}

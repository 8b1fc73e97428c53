/*
 * Serves as the hub screen of the approval feature. Three rows open the lists of approvals pending
 * for the user, started by the user and copied to the user, and five rows open forms for new
 * requests. A badge shows how many approvals are waiting for the user. The badge is first set from
 * the UNREAD_NUM intent extra and is then refreshed from the server from initData, on each resume
 * and whenever a PUSH broadcast arrives. The receiver registered in initData is unregistered in
 * onDestroy.
 */
package com.altavio.photostudiohelper.work.shenpi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.work.HttpRequest;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.shenpi.entity.ApproveBean;

import java.util.List;

public class ExamineAndApproveActivity extends ApproverBaseActivity implements View.OnClickListener {
    private TextView titletext;
    private LinearLayout ll_leave;
    private LinearLayout ll_goout;
    private LinearLayout ll_getarticle;
    private LinearLayout ll_common;
    private LinearLayout ll_reimburse;
    private RelativeLayout ll_shenpi_waitme;
    private RelativeLayout ll_shenpi_launch;
    private RelativeLayout ll_shenpi_copytome;
    private TextView tv_waitforme_num;
    /**
     * List-type values passed as the data extra to SponsorCopytoActivity. They choose between
     * requests the user started and requests copied to the user.
     */
    private final int approve_list_type_launch = 3;//我发起的
    private final int approve_list_type_copytome = 4;//抄送我的
    /**
     * Broadcast action that triggers a badge refresh. The filter and the receiver both match on
     * it.
     */
    private final String Action = "PUSH";

    @Override
    public int getLayout() {
        return R.layout.activity_examine_approve;
    }

    @Override
    public void initView() {
        initToolBar(R.string.approve_title);
        ll_shenpi_waitme = (RelativeLayout) findViewById(R.id.ll_shenpi_1);
        ll_shenpi_launch = (RelativeLayout) findViewById(R.id.ll_shenpi_2);
        ll_shenpi_copytome = (RelativeLayout) findViewById(R.id.ll_shenpi_3);
        tv_waitforme_num = (TextView) findViewById(R.id.num_shenpi_1);
        ll_leave = (LinearLayout) findViewById(R.id.ll_1_01);
        ll_goout = (LinearLayout) findViewById(R.id.ll_1_02);
        ll_getarticle = (LinearLayout) findViewById(R.id.ll_2_01);
        ll_common = (LinearLayout) findViewById(R.id.ll_2_02);
        ll_reimburse = (LinearLayout) findViewById(R.id.ll_2_03);
    }

    @Override
    public void initData() {
        registerPushReceiver();
        refreshUiByUnreadMsg();
        Intent intent = getIntent();
        if (intent != null) {
            // The extra gives an immediate count, and a missing extra counts as 0 and hides the
            // badge. The server request started just before may replace this value when its reply
            // arrives.
            int unread_num = intent.getIntExtra("UNREAD_NUM", 0);
            if (tv_waitforme_num != null) {
                if (unread_num > 0) {
                    tv_waitforme_num.setVisibility(View.VISIBLE);
                    tv_waitforme_num.setText(String.valueOf(unread_num));
                } else {
                    tv_waitforme_num.setText("");
                    tv_waitforme_num.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_shenpi_waitme.setOnClickListener(this);
        ll_shenpi_launch.setOnClickListener(this);
        ll_shenpi_copytome.setOnClickListener(this);
        ll_leave.setOnClickListener(this);
        ll_goout.setOnClickListener(this);
        ll_getarticle.setOnClickListener(this);
        ll_common.setOnClickListener(this);
        ll_reimburse.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_shenpi_1) {
            //待我审批
            Intent intent1 = new Intent(this, MineApproveEventActivity.class);
            startActivity(intent1);
        } else if (id == R.id.ll_shenpi_2) {
            // The started-by-me and copied-to-me rows open the same list screen and differ only in
            // the data extra, 3 or 4.
            Intent intent2 = new Intent(this, SponsorCopytoActivity.class);
            intent2.putExtra("data", approve_list_type_launch);
            startActivity(intent2);
        } else if (id == R.id.ll_shenpi_3) {
            Intent intent3 = new Intent(this, SponsorCopytoActivity.class);
            intent3.putExtra("data", approve_list_type_copytome);
            startActivity(intent3);
        } else if (id == R.id.ll_1_01) {
            //请假
            Intent intent4 = new Intent(this, LeaveActivity.class);
            startActivity(intent4);
        } else if (id == R.id.ll_1_02) {
            //外出
            Intent intent5 = new Intent(this, GooutActivity.class);
            startActivity(intent5);
        } else if (id == R.id.ll_2_01) {
            //物品领用
            Intent intent6 = new Intent(this, GetArticleActivity.class);
            startActivity(intent6);
        } else if (id == R.id.ll_2_02) {
            //通用审批
            Intent intent7 = new Intent(this, CommonShenPiActivity.class);
            startActivity(intent7);
        } else if (id == R.id.ll_2_03) {
            //报销
            Intent intent8 = new Intent(this, ReimburseActivity.class);
            startActivity(intent8);
        }
    }

    /**
     * Reacts only to the PUSH action. It refreshes the badge from the server instead of reading
     * any count from the broadcast.
     */
    public BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Action.equals(intent.getAction())) {
                refreshUiByUnreadMsg();
            }
        }
    };

    /**
     * Unregisters before super.onDestroy to pair with the registration in initData. Without this,
     * the receiver would leak along with the activity.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(pushReceiver);
        super.onDestroy();
    }

    private void registerPushReceiver() {
        //注册广播
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(Action);
        // Maximum priority only affects delivery order when the broadcast is sent as an ordered
        // broadcast.
        filter1.setPriority(Integer.MAX_VALUE);
        registerReceiver(pushReceiver, filter1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on return from the list or form screens, so approvals handled there update the
        // badge.
        refreshUiByUnreadMsg();
    }

    /**
     * 刷新待我审批的数量：取待我审批列表第一页（每页一条），count 为最后一页的页码，即条数
     */
    private void refreshUiByUnreadMsg() {
        HttpPost(HttpRequest.approveList, HttpRequest.approveList(1, 1, 1), false, new HttpCallBack<ResponseModel<List<ApproveBean>>>() {
            @Override
            protected void onSuccess(ResponseModel<List<ApproveBean>> response) {
                // A code other than 1 leaves the badge as it was. An empty or missing result page
                // forces 0 whatever the count says. Otherwise the count is shown, so a count of 7
                // shows 7 and a count of 0 hides the badge.
                if (1 == response.getCode() && tv_waitforme_num != null) {
                    int num = response.getResult() == null || response.getResult().isEmpty() ? 0 : response.getCount();
                    tv_waitforme_num.setText(num > 0 ? String.valueOf(num) : "");
                    tv_waitforme_num.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

}

/*
 * Shows one approval's detail, loaded by id and type, and lets the viewer act on it. start packs
 * id, type and identity into the Intent. initData reads them back, attaches empty adapters and
 * calls getDetail. getDetail stores the result in detailBean, and showDetail fills the header, the
 * per-type rows, the attachment and the three lists, and sets button visibility. Each button goes
 * through onClick to option, which posts the action and, on code 1, clears the input and calls
 * getDetail again, so the screen reflects the latest state after each successful action.
 */
package com.altavio.photostudiohelper.work.shenpi.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyriro.Constant;
import com.cyriro.glide.GlideUtils;
import com.cyriro.widget.GridViewInScroll;
import com.cyriro.widget.ListViewInScroll;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.work.HttpRequest;
import com.altavio.photostudiohelper.work.KEYS;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.common.StaffBean;
import com.altavio.photostudiohelper.work.shenpi.adapter.ApproveEventListAdapter;
import com.altavio.photostudiohelper.work.shenpi.adapter.ApproveOptionListAdapter;
import com.altavio.photostudiohelper.work.shenpi.adapter.ApproverCopytoPersonAdapter;
import com.altavio.photostudiohelper.work.shenpi.entity.ApproveDetailBean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 审批详情：审批人可同意/拒绝，发起人可撤销，相关人都可评论
 */
public class ApproveDetailsActivity extends ApproverBaseActivity implements View.OnClickListener {

    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_state;
    private TextView tv_type;
    private TextView tv_time;
    private LinearLayout lin_content;
    private ImageView iv_enclosure;
    private GridViewInScroll gridview_approver;
    private GridViewInScroll gridview_copyto;
    private ListViewInScroll listview_option;
    private EditText et_opinion;
    private Button btn_agree;
    private Button btn_refuse;
    private Button btn_revoke;
    private Button btn_comment;

    private ApproverCopytoPersonAdapter approverAdapter;
    private ApproverCopytoPersonAdapter copytoAdapter;
    private ApproveOptionListAdapter optionAdapter;

    /**
     * Id and type come from the Intent as strings and are sent unchanged with every request.
     */
    private String approveId;
    private String approveType;
    /**
     * Records which list opened the screen and decides whether agree/refuse or revoke can appear.
     * It defaults to KEYS.identity_IS_HAVEBEEN when the extra is missing.
     */
    private int identity;
    /**
     * Null until the first detail response with code 1. onClick ignores taps while it is null.
     */
    ApproveDetailBean detailBean;

    /**
     * @param identity KEYS.identity_IS_APPROVER / SPONSOR / COPYTO / HAVEBEEN
     */
    public static void start(Context context, String id, String type, int identity) {
        // The three extras are the only input that initData reads.
        Intent starter = new Intent(context, ApproveDetailsActivity.class);
        starter.putExtra(Constant.APPROVE_ID, id);
        starter.putExtra(Constant.APPROVE_TYPE, type);
        starter.putExtra(Constant.identity, identity);
        context.startActivity(starter);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_approve_details;
    }

    @Override
    protected void initView() {
        initToolBar("审批详情");
        iv_head = (ImageView) findViewById(R.id.iv_head_approve);
        tv_name = (TextView) findViewById(R.id.tv_name_approve);
        tv_state = (TextView) findViewById(R.id.tv_state_approve);
        tv_type = (TextView) findViewById(R.id.tv_type_approve);
        tv_time = (TextView) findViewById(R.id.tv_time_approve);
        lin_content = (LinearLayout) findViewById(R.id.lin_content);
        iv_enclosure = (ImageView) findViewById(R.id.iv_enclosure);
        gridview_approver = (GridViewInScroll) findViewById(R.id.gridview_approver);
        gridview_copyto = (GridViewInScroll) findViewById(R.id.gridview_carbon_copy_recipients);
        listview_option = (ListViewInScroll) findViewById(R.id.listview_option);
        et_opinion = (EditText) findViewById(R.id.et_opinion);
        btn_agree = (Button) findViewById(R.id.btn_agree);
        btn_refuse = (Button) findViewById(R.id.btn_refuse);
        btn_revoke = (Button) findViewById(R.id.btn_revoke);
        btn_comment = (Button) findViewById(R.id.btn_comment);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        approveId = intent.getStringExtra(Constant.APPROVE_ID);
        approveType = intent.getStringExtra(Constant.APPROVE_TYPE);
        identity = intent.getIntExtra(Constant.identity, KEYS.identity_IS_HAVEBEEN);
        // Both grids share one adapter class, told apart by the boolean flags. All three adapters
        // start empty and are refilled by showDetail.
        approverAdapter = new ApproverCopytoPersonAdapter(this, new ArrayList<StaffBean>(), true, false);
        gridview_approver.setAdapter(approverAdapter);
        copytoAdapter = new ApproverCopytoPersonAdapter(this, new ArrayList<StaffBean>(), false, false);
        gridview_copyto.setAdapter(copytoAdapter);
        optionAdapter = new ApproveOptionListAdapter(this, new ArrayList<ApproveDetailBean.CommentBean>());
        listview_option.setAdapter(optionAdapter);
        // The detail loads once here. Later reloads come from option after a successful action.
        getDetail();
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_agree.setOnClickListener(this);
        btn_refuse.setOnClickListener(this);
        btn_revoke.setOnClickListener(this);
        btn_comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // No action runs before the detail has loaded, since the comment request needs the
        // sponsor's uid from detailBean.
        if (detailBean == null) {
            return;
        }
        // Trimmed, so input made only of spaces counts as empty for refuse and comment.
        String text = et_opinion.getText().toString().trim();
        int id = v.getId();
        if (id == R.id.btn_agree) {
            // Agree sends status 3 and refuse sends 4. For agree the opinion may be empty.
            option(HttpRequest.optionApprove, HttpRequest.optionApprove(approveId, approveType, 3, text));
        } else if (id == R.id.btn_refuse) {
            if (text.isEmpty()) {
                Toast("请填写拒绝理由");
                return;
            }
            option(HttpRequest.optionApprove, HttpRequest.optionApprove(approveId, approveType, 4, text));
        } else if (id == R.id.btn_revoke) {
            // Revoke sends no text, so whatever is in the opinion box is ignored.
            option(HttpRequest.repealApprove, HttpRequest.repealApprove(approveId, approveType));
        } else if (id == R.id.btn_comment) {
            if (text.isEmpty()) {
                Toast("请输入评论内容");
                return;
            }
            // The comment request also carries the sponsor's uid taken from detailBean.
            option(HttpRequest.commentApprove, HttpRequest.commentApprove(approveId, text, approveType, detailBean.getUid()));
        }
    }

    private void getDetail() {
        HttpPost(HttpRequest.approveDetail, HttpRequest.approveDetail(approveId, approveType), true, new HttpCallBack<ResponseModel<ApproveDetailBean>>() {
            @Override
            protected void onSuccess(ResponseModel<ApproveDetailBean> response) {
                Logger("审批详情：" + response.toString());
                // Success needs code 1 and a result. Anything else only shows the server message
                // and keeps the previous detailBean on screen.
                if (1 == response.getCode() && response.getResult() != null) {
                    detailBean = response.getResult();
                    showDetail();
                } else {
                    Toast(response.getMessage());
                }
            }
        });
    }

    /**
     * 同意/拒绝、撤销、评论：成功后清空输入框并重新加载详情
     */
    private void option(String url, Map<String, Object> params) {
        // The keyboard hides before the request, whatever the outcome.
        hideKeyboard();
        HttpPost(url, params, true, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel response) {
                Logger("审批操作：" + response.toString());
                // The server message is shown for success and failure alike.
                Toast(response.getMessage());
                if (1 == response.getCode()) {
                    // The input is cleared and the detail reloaded only on code 1, so a failed
                    // refusal keeps the typed reason.
                    et_opinion.setText("");
                    getDetail();
                }
            }
        });
    }

    private void showDetail() {
        GlideUtils.loadHeader(this, iv_head, detailBean.getHead());
        tv_name.setText(detailBean.getNickname());
        // Type text comes from ApproveEventListAdapter, so the list and the detail use the same
        // names.
        tv_type.setText(ApproveEventListAdapter.getApproveStr(detailBean.getType()));
        tv_time.setText(detailBean.getCreate_time());
        // Statuses 1 to 4 map to text and any other value shows blank.
        tv_state.setText(getStateStr(detailBean.getStatus()));

        // Cleared first because showDetail runs again after every reload. Without this the rows
        // would pile up.
        lin_content.removeAllViews();
        // The type picks the rows. For example, type 3 adds start, end, hour and reason, and an
        // unknown type adds none.
        switch (detailBean.getType()) {
            case 1:
                addRow("请假类型", detailBean.getLeave_type());
                addRow("开始时间", detailBean.getStart_time());
                addRow("结束时间", detailBean.getEnd_time());
                addRow("请假天数", detailBean.getDays());
                addRow("请假事由", detailBean.getReason());
                break;
            case 2:
                addRow("物品用途", detailBean.getPurpose());
                addRow("物品名称", detailBean.getName());
                addRow("领用数量", detailBean.getNumber());
                addRow("详情", detailBean.getDetail());
                break;
            case 3:
                addRow("开始时间", detailBean.getStart_time());
                addRow("结束时间", detailBean.getEnd_time());
                addRow("外出时长", detailBean.getHour());
                addRow("外出事由", detailBean.getReason());
                break;
            case 4:
                addRow("申请内容", detailBean.getContent());
                addRow("审批详情", detailBean.getDetail());
                break;
            case 5:
                addRow("报销金额", detailBean.getMoney());
                addRow("报销类别", detailBean.getExpense_type());
                addRow("费用明细", detailBean.getDetail());
                break;
            default:
                break;
        }
        // The attachment image shows only when enclosure is non-empty. Both null and "" hide it.
        if (TextUtils.isEmpty(detailBean.getEnclosure())) {
            iv_enclosure.setVisibility(View.GONE);
        } else {
            iv_enclosure.setVisibility(View.VISIBLE);
            GlideUtils.loadDefaultImage(this, iv_enclosure, detailBean.getEnclosure());
        }

        // Lists from the response go to the adapters as received.
        approverAdapter.updateView(detailBean.getApprover());
        copytoAdapter.updateView(detailBean.getCopyto());
        optionAdapter.updateView(detailBean.getComment());

        // 审批中：轮到自己的审批人可同意/拒绝，发起人可撤销
        boolean pending = 1 == detailBean.getStatus();
        // Agree and refuse need status 1, approver identity and a getUID() that matches check_uid.
        // An approver opening an item whose turn belongs to another uid sees neither button.
        boolean canCheck = pending && identity == KEYS.identity_IS_APPROVER && TextUtils.equals(getUID(), detailBean.getCheck_uid());
        btn_agree.setVisibility(canCheck ? View.VISIBLE : View.GONE);
        btn_refuse.setVisibility(canCheck ? View.VISIBLE : View.GONE);
        // Revoke needs only status 1 and sponsor identity. The comment button's visibility is
        // never changed here.
        btn_revoke.setVisibility(pending && identity == KEYS.identity_IS_SPONSOR ? View.VISIBLE : View.GONE);
    }

    private void addRow(String label, String value) {
        // Inflated against lin_content without attaching, so the row keeps its layout params.
        // addView then attaches it.
        TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_approve_detail_row, lin_content, false);
        // A null value prints as blank, so label 请假天数 with null gives "请假天数：".
        row.setText(String.format("%s：%s", label, value == null ? "" : value));
        lin_content.addView(row);
    }

    /**
     * Status codes match ApproveDetailBean.status, 1 to 4. Any other value returns an empty
     * string.
     */
    public static String getStateStr(int status) {
        switch (status) {
            case 1:
                return "审批中";
            case 2:
                return "已通过";
            case 3:
                return "已拒绝";
            case 4:
                return "已撤销";
            default:
                return "";
        }
    }
}

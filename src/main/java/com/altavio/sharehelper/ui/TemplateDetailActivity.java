/*
 * Shows one grid template (name, text and images) and offers actions on it: share to WeChat with
 * an optional team watermark, like, remind the team, open share statistics, open the reuse screen,
 * and delete. The template either arrives whole in the starting Intent or is fetched by ID. Every
 * action waits until it is set, because onClick returns early while template is null. showTemplate
 * decides which actions appear from the CAN_ALERT extra, the ID from getTid() and whether the user
 * owns or administers that team. Like, alert, share reporting and delete go through the server,
 * and a successful delete returns RESULT_OK and closes the screen.
 */
package com.altavio.sharehelper.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.App;
import com.altavio.sharehelper.ConfigKey;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.adapter.ImageInTemplateAdapter;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.altavio.sharehelper.entity.MineTeamEntity;
import com.altavio.sharehelper.entity.TeamLogoEntity;
import com.altavio.sharehelper.entity.TemplateEntity;
import com.altavio.sharehelper.popuwindow.ChooseAlertWayPopu;
import com.altavio.sharehelper.utils.GroupKit;
import com.altavio.sharehelper.utils.ShareUtils;
import com.altavio.sharehelper.utils.TeamLogoUtil;
import com.altavio.sharehelper.utils.TemplateUtils;
import com.cyriro.widget.GridViewInScroll;
import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;

import org.xutils.ex.DbException;

/**
 * 九宫格模板详情：查看图片与文案，加水印后分享到朋友圈，点赞、提醒团队、统计、复用、删除
 */
public class TemplateDetailActivity extends ToolBarBaseActivity implements View.OnClickListener {

    private static final int SHARE_REQUEST_CODE = 10;
    /**
     * Request code passed when the reuse screen is opened from onClick.
     */
    private static final int REUSE_REQUEST_CODE = 11;

    private TextView tv_template_name, tv_template_content, tv_zan;
    private TextView tv_share, tv_alert, tv_statistics, tv_reuse, tv_delete;
    private GridViewInScroll gridView;
    /**
     * Built in showTemplate from the template's image and thumbnail lists; startShare reads the
     * image URL array back from it, so sharing needs showTemplate to have run first.
     */
    ImageInTemplateAdapter adapter;
    private TemplateEntity template;
    /**
     * Read from the CAN_ALERT extra, defaulting to true. It enables the alert action, and its
     * negation is treated as "own template" when deciding whether delete is offered.
     */
    private boolean canAlert;

    @Override
    protected int getLayout() {
        return R.layout.activity_template_detail;
    }

    @Override
    protected void initView() {
        initToolBar("模板详情");
        tv_template_name = (TextView) findViewById(R.id.tv_template_name);
        tv_template_content = (TextView) findViewById(R.id.tv_template_content);
        gridView = (GridViewInScroll) findViewById(R.id.gridview);
        tv_zan = (TextView) findViewById(R.id.tv_zan);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_alert = (TextView) findViewById(R.id.tv_alert);
        tv_statistics = (TextView) findViewById(R.id.tv_statistics);
        tv_reuse = (TextView) findViewById(R.id.tv_reuse);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        canAlert = intent.getBooleanExtra(ConfigKey.CAN_ALERT, true);
        template = (TemplateEntity) intent.getSerializableExtra(ConfigKey.TEMPLATE);
        // A template passed in the Intent is shown at once; otherwise the ID extra is required and
        // the template is fetched, and a missing ID closes the screen.
        if (template != null) {
            showTemplate();
        } else {
            String templateId = intent.getStringExtra(ConfigKey.TEMPLATE_ID);
            if (TextUtils.isEmpty(templateId)) {
                Toast("模板不存在");
                finish();
            } else {
                getTemplateDetail(templateId);
            }
        }
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.ic_arrow_back_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_zan.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_alert.setOnClickListener(this);
        tv_statistics.setOnClickListener(this);
        tv_reuse.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }

    private void getTemplateDetail(String templateId) {
        HttpPost("http://share.example/index.php/Home/Template/templateDetails", HttpRequest.templateDetail(templateId), true, new HttpCallBack<ResponseModel<TemplateEntity>>() {
            @Override
            protected void onSuccess(ResponseModel<TemplateEntity> response) {
                // Any reply other than code 1 with a result shows the message and closes the
                // screen, since there is nothing to display.
                if (1 == response.getCode() && response.getResult() != null) {
                    template = response.getResult();
                    showTemplate();
                } else {
                    Toast(response.getMessage());
                    finish();
                }
            }
        });
    }

    private void showTemplate() {
        setTitle(template.getTemplate_name());
        tv_template_name.setText(template.getTemplate_name());
        tv_template_content.setText(template.getTemplate_content());
        adapter = new ImageInTemplateAdapter(this, template.getImgurl(), template.getThumbnail());
        gridView.setAdapter(adapter);
        showZan();
        String tid = getTid();
        // True when the user owns or administers the team; this flag alone decides whether
        // statistics and reuse are visible.
        boolean manager = GroupKit.isOwner(tid) || GroupKit.isAdmin(tid);
        // The alert action needs both the caller's permission and a non-empty team ID.
        tv_alert.setVisibility(canAlert && !TextUtils.isEmpty(tid) ? View.VISIBLE : View.GONE);
        tv_statistics.setVisibility(manager ? View.VISIBLE : View.GONE);
        tv_reuse.setVisibility(manager ? View.VISIBLE : View.GONE);
        boolean own = !canAlert;
        // Delete is never offered for system templates. Otherwise it shows when the screen was
        // opened with CAN_ALERT false, or for a team manager; e.g. canAlert true for a non-manager
        // hides it.
        tv_delete.setVisibility(!TemplateUtils.isSystemTemplate(template) && (own || manager) ? View.VISIBLE : View.GONE);
    }

    private void showZan() {
        // E.g. a praise count of 12 is shown as "赞 12".
        tv_zan.setText(String.format("赞 %d", template.getPraise()));
        // The button looks selected only when zan_state is exactly "1".
        tv_zan.setSelected(TextUtils.equals("1", template.getZan_state()));
    }

    @Override
    public void onClick(View v) {
        // Every tap is ignored until the template is loaded, so the branches below can use
        // template and adapter without checks.
        if (template == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_share) {
            share();
        } else if (id == R.id.tv_zan) {
            // A second like is blocked locally: doZan runs only when zan_state is not "1".
            if (!TextUtils.equals("1", template.getZan_state())) {
                doZan();
            }
        } else if (id == R.id.tv_alert) {
            alertTeam(v);
        } else if (id == R.id.tv_statistics) {
            Intent intent = new Intent(this, TemplateShareStaticsActivity.class);
            // Statistics receive the template's own tid under the "DATA" key, while reuse below
            // receives the ID from getTid().
            intent.putExtra("DATA", template.getTid());
            startActivity(intent);
        } else if (id == R.id.tv_reuse) {
            Intent intent = new Intent(this, TeamTemplateClassifyActivity.class);
            intent.putExtra(ConfigKey.TID, getTid());
            intent.putExtra(ConfigKey.TEMPLATE, template);
            startActivityForResult(intent, REUSE_REQUEST_CODE);
        } else if (id == R.id.tv_delete) {
            // The delete request runs only after confirmation; the cancel button has no listener
            // and just closes the dialog.
            DialogUtil.create(this).showAlertDialog("删除后不可恢复，是否删除？", "删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteTemplate();
                }
            }, "取消", null);
        }
    }

    /**
     * 可用时上报转发，取团队九宫格水印后开始分享
     */
    private void share() {
        final String teamId = getTid();
        // A template that cannot be used with this team opens showVIPEndDialog(0) instead of
        // sharing.
        if (!TemplateUtils.canUse(teamId, template)) {
            showVIPEndDialog(0);
            return;
        }
        if (!ShareUtils.getInstance().isWXAppInstalled()) {
            Toast("您还未安装微信");
            return;
        }
        // The share is reported before the watermark is fetched and regardless of whether the
        // share later completes.
        reportShare(teamId);
        final TeamLogoEntity teamLogo = getTeamLogo(teamId);
        // Watermark type "2" needs its image downloaded first, and if that download fails sharing
        // still goes ahead with a null logo. Any other type, or no logo at all, shares straight
        // away with whatever was found.
        if (teamLogo != null && TextUtils.equals("2", teamLogo.getWatermark_type())) {
            TeamLogoUtil.downTeamImageLogoBy9gg(this, teamLogo.getImg(), new TeamLogoUtil.LogoDownCallBack() {
                @Override
                public void onSuccess() {
                    startShare(teamLogo);
                }

                @Override
                public void onFail(String teamLogoUrl) {
                    startShare(null);
                }
            });
        } else {
            startShare(teamLogo);
        }
    }

    private void startShare(TeamLogoEntity teamLogo) {
        // Images come from the adapter rather than the template, so the adapter built by
        // showTemplate must exist.
        ShareUtils.getInstance().startShareTemplate(this, adapter.getImageUrlArray(), template.getTemplate_content(), teamLogo);
    }

    /**
     * Looks the team up in the local database by ID. An empty ID, an unknown team or a database
     * error all give null.
     */
    private TeamLogoEntity getTeamLogo(String teamId) {
        if (TextUtils.isEmpty(teamId)) {
            return null;
        }
        try {
            MineTeamEntity team = App.getDB().findById(MineTeamEntity.class, teamId);
            return team == null ? null : team.getLogoForm9gg();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void reportShare(String teamId) {
        // Only a successful reply is handled here, and only by logging it.
        HttpPost("http://share.example/index.php/Home/Count/forward", HttpRequest.reportedShare(teamId, template.getTid()), false, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel response) {
                Logger("转发上报：" + response.toString());
            }
        });
    }

    private void doZan() {
        HttpPost("http://share.example/index.php/Home/Template/praise", HttpRequest.zan(template.getTid(), template.getStyle()), false, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel response) {
                // The count is raised locally on success rather than refetched; e.g. 12 likes
                // become 13 and the button turns selected.
                if (1 == response.getCode()) {
                    template.setPraise(template.getPraise() + 1);
                    template.setZan_state("1");
                    showZan();
                } else {
                    Toast(response.getMessage());
                }
            }
        });
    }

    private void alertTeam(View anchor) {
        final String teamId = getTid();
        // A disabled team gets showVIPEndDialog(0) instead of the reminder menu.
        if (!GroupKit.getTeamEnabled(teamId)) {
            showVIPEndDialog(0);
            return;
        }
        new ChooseAlertWayPopu(this).showStyle1(anchor, new ChooseAlertWayPopu.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Item 0 sends a forward reminder and item 1 a WeChat reminder; both carry the
                // team ID, template tid and style, and any other index does nothing.
                if (index == 0) {
                    sendAlert("http://share.example/index.php/Home/Forwar/forwarRemind", HttpRequest.sendShareHint(teamId, template.getTid(), template.getStyle()));
                } else if (index == 1) {
                    sendAlert("http://share.example/index.php/Home/Wechat/wechatRemind", HttpRequest.wechatAlert(teamId, template.getTid(), template.getStyle()));
                }
            }
        });
    }

    /**
     * Shared by both reminder kinds: it posts the request and shows the server's message, whatever
     * the reply code.
     */
    private void sendAlert(String url, java.util.Map<String, Object> params) {
        HttpPost(url, params, true, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel response) {
                Toast(response.getMessage());
            }
        });
    }

    private void deleteTemplate() {
        HttpPost("http://share.example/index.php/Home/Team/delTemp", HttpRequest.deleteTemplate(template.getTid()), true, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel response) {
                Toast(response.getMessage());
                // Only code 1 returns RESULT_OK to the caller and closes; any other code leaves
                // the screen open with the message shown.
                if (1 == response.getCode()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}

/*
 * Shows the signed-in user's profile page. initData reads the user row for getUid() from the local
 * database and fills in the round avatar, the nickname and the membership expiry.
 * onViewCreatedAndVisible reads the row again and either refreshes only the expiry or resets the
 * page when the row is gone. Both loaders and initEvent use the views bound in initView. Clicks on
 * the menu rows open the template, QR code, help and settings screens, and activity results call
 * back into the two loaders.
 */
package com.altavio.sharehelper.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.App;
import com.altavio.sharehelper.ConfigKey;
import com.altavio.sharehelper.base.ToolBarBaseFragment;
import com.altavio.sharehelper.entity.UserEntity;
import com.cyriro.glide.GlideCircleTransform;
import com.altavio.sharehelper.ui.MineQrCodeActivity;
import com.altavio.sharehelper.ui.MineTemplateActivity;
import com.altavio.sharehelper.ui.SettingActivity;
import com.altavio.sharehelper.ui.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.xutils.ex.DbException;

/**
 * 描述：我的页面
 * 文件名：MeFragment
 */

public class MeFragment extends ToolBarBaseFragment implements View.OnClickListener,ConfigKey {
    private TextView tv_name;
    private ImageView iv_head;
    private LinearLayout lin_my_template;//我的模板
    private LinearLayout lin_my_vip;//我的会员
    private LinearLayout lin_change_pw;//修改密码
    private LinearLayout lin_share_app;//分享软件
    private LinearLayout lin_setting;//设置
    private LinearLayout lin_my_qrcode;//我的二维码
    private LinearLayout lin_join_vip;//立即入会
    private TextView tv_userinfo;
    private TextView tv_date;
    private LinearLayout lin_help;
    /**
     * Holds the user row last read by initData or onViewCreatedAndVisible; each reload replaces
     * it, and it is null when no row matches getUid().
     */
    private UserEntity currentUser;

    private final int REQUEST_CODE_VIP_DETAIL = 13;


    @Override
    protected int getLayout() {
        return R.layout.fragment_me_9gg;
    }


    @Override
    protected void initView() {
        initToolBar(R.string.jgg_setting);
        // These views are used by initData, onViewCreatedAndVisible and initEvent, so they must be
        // bound before any of those run.
        tv_userinfo = (TextView) findViewById(R.id.tv_userinfo);
        iv_head = (ImageView) findViewById(R.id.imageview);
        tv_name = (TextView) findViewById(R.id.tv_name);
        lin_my_template = (LinearLayout) findViewById(R.id.lin_my_template);
        lin_my_vip = (LinearLayout) findViewById(R.id.lin_my_vip);
        lin_share_app = (LinearLayout) findViewById(R.id.lin_share_app);
        lin_change_pw = (LinearLayout) findViewById(R.id.lin_change_password);
        lin_setting = (LinearLayout) findViewById(R.id.lin_setting);

        lin_my_qrcode = (LinearLayout) findViewById(R.id.lin_my_qrcode);
        lin_join_vip = (LinearLayout) findViewById(R.id.lin_join_vip);
        tv_date = (TextView) findViewById(R.id.tv_vip_date);
        lin_help = (LinearLayout) findViewById(R.id.lin_help);
    }

    @Override
    protected void initData() {
        try {
            // Reads the local user row by the id from getUid(); when there is no row, the host
            // activity is finished rather than showing an empty profile.
            currentUser = App.getDB().findById(UserEntity.class, getUid());
            if (currentUser == null) {
                //用户信息不存在，关闭页面
                getActivity().finish();
            } else {
                //初始化用户信息ui
                Glide.with(this).load(currentUser.getHeader_img()).error(R.drawable.icon_default_head).placeholder(R.drawable.icon_default_head).transform(new CenterCrop(getContext()), new GlideCircleTransform(getContext())).into(iv_head);
                tv_name.setText(currentUser.getNick_name());
                //到期时间
                String endTime;
                try {
                    // An end time starting with "0000" is shown as the fixed text 0000/00/00 00:00
                    // without parsing. Any other value is parsed as yyyy-MM-dd HH:mm:ss and shown
                    // as yyyy/MM/dd HH:mm, so the seconds are dropped and the dashes become
                    // slashes.
                    if (!currentUser.getEnd_time().startsWith("0000")) {
                        endTime = dateFormat.format(transFormDateFormat.parse(currentUser.getEnd_time()));
                    } else {
                        endTime = "0000/00/00 00:00";
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    // If parsing fails, the stored text is shown unchanged rather than leaving the
                    // date blank.
                    endTime = currentUser.getEnd_time();
                }
                // The expiry suffix is appended whichever branch produced endTime.
                tv_date.setText(endTime + "到期");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }


    }

    protected void onViewCreatedAndVisible() {
        Logger("meFregment:------->onViewCreatedAndVisible");
        try {
            // Unlike initData, a missing row keeps the page open: the avatar and name fall back to
            // defaults and startLogin is called, which only shows a toast.
            currentUser = App.getDB().findById(UserEntity.class, getUid());
            if (null == currentUser) {
                iv_head.setImageResource(R.drawable.icon_default_head);
                tv_name.setText("登录");
                Toast("获取用户信息失败，请重新登录");
                startLogin();
            } else {
                //到期时间
                String endTime;
                // Only the expiry line is refreshed here, using the same formatting rule as
                // initData; the avatar and nickname keep whatever initData set.
                try {
                    if (!currentUser.getEnd_time().startsWith("0000")) {
                        endTime = dateFormat.format(transFormDateFormat.parse(currentUser.getEnd_time()));
                    } else {
                        endTime = "0000/00/00 00:00";
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    endTime = currentUser.getEnd_time();
                }
                tv_date.setText(endTime + "到期");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initEvent() {
        // All these views share this fragment as their listener, and onClick tells them apart by
        // view id; the rows with no branch there do nothing when tapped.
        tv_userinfo.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        lin_my_template.setOnClickListener(this);
        lin_my_vip.setOnClickListener(this);
        lin_share_app.setOnClickListener(this);
        lin_change_pw.setOnClickListener(this);
        lin_setting.setOnClickListener(this);
        lin_my_qrcode.setOnClickListener(this);
        lin_join_vip.setOnClickListener(this);
        lin_help.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 用户信息、头像、会员、分享软件暂无点击操作
        int id = v.getId();
        if (id == R.id.lin_my_template) {
            // The template and QR code screens need a non-empty user id; without one only
            // startLogin's toast is shown and no screen opens.
            if (TextUtils.isEmpty(getUid())) {
                startLogin();
            } else {
                startActivity(new Intent(getActivity(), MineTemplateActivity.class));
            }
        } else if (id == R.id.lin_my_qrcode) {
            if (getUid().isEmpty()) {
                startLogin();
            } else {
                startActivity(new Intent(getActivity(), MineQrCodeActivity.class));
            }
        } else if (id == R.id.lin_help) {
            // Help and settings open without any user id check.
            WebViewActivity.getUrlByApi(getContext(), "http://app.example/index.php/Home/Watermark/handBook");
        } else if (id == R.id.lin_setting) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        }
    }

    /**
     * Shows a toast only; it starts no screen.
     */
    private void startLogin() {
        Toast("模块加载失败，请重新打开模块！");
    }

    /**
     * dateFormat is the display format and transFormDateFormat is the format the stored end time
     * is parsed from. Both are instance fields, so they are initialized before initData runs.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    SimpleDateFormat transFormDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK for request code 99 reloads the whole profile through initData. A RESULT_OK
        // for REQUEST_CODE_VIP_DETAIL only reruns onViewCreatedAndVisible, which refreshes the
        // expiry.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            initData();
        }
        if (requestCode == REQUEST_CODE_VIP_DETAIL && resultCode == Activity.RESULT_OK) {
            onViewCreatedAndVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here and the page end in onPause are paired, so the analytics page span
        // covers only the time the fragment is resumed.
        MobclickAgent.onPageStart("MeFragment"); //统计页面开始
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MeFragment"); //统计页面结束
    }
}

/*
 * Shows a contact's profile fetched from the server for the account in the intent, and switches
 * the screen on the flag in the reply. Flags 1 and 2 show the contact-info panel and allow
 * messaging and calling; any other flag shows an add-friend button that posts a request and then
 * reloads the profile. The more menu opens HandleFriendActivity only for flag 1, and a RESULT_OK
 * from it is passed back to the caller before this page closes. Until the first successful
 * response, contact is null and every action that reads it either does nothing or shows the
 * add-friend toast.
 */
package com.altavio.photostudiohelper.im.contact;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.selvenor.permission.PermissionListener;
import com.altavio.photostudiohelper.im.HttpRequest;
import com.altavio.photostudiohelper.im.KEYS;
import com.altavio.photostudiohelper.im.R;
import com.altavio.photostudiohelper.im.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.im.contact.entity.ContactDetailEntity;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 好友详情
 */
public class ContactIntroActivity extends ToolBarBaseActivity implements View.OnClickListener {
    /**
     * Request code for HandleFriendActivity, checked in onActivityResult.
     */
    private final int HANDLE_FRIEND = 3;

    HeadImageView iv_head;
    TextView tv_name;//备注名
    TextView tv_belong;//所属门店

    TextView tv_intro_name;//昵称
    TextView tv_intro_mobile;//手机号
    TextView tv_intro_birthday;//生日
    TextView tv_intro_address;//地区

    TextView tv_send_msg;
    TextView tv_send_voice;
    TextView tv_call_phone;

    private LinearLayout lin_add_friend;
    private TextView tv_add_friend;
    private LinearLayout lin_contact_info;

    /**
     * Last profile returned by the server; null until getContactInfo succeeds, and replaced on
     * each reload.
     */
    ContactDetailEntity contact;
    /**
     * Set when the menu is inflated; it stays null if the profile arrives first, which is why
     * updateView checks it.
     */
    MenuItem moreMenu;

    private String account;

    /**
     * The context is cast to Activity so a result can be delivered, so a non-Activity context
     * fails with a ClassCastException.
     */
    public static void startActivity(Context context, String account, int requestCode) {
        Intent intent = new Intent(context, ContactIntroActivity.class);
        intent.putExtra(KEYS.ACCOUNT, account);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_contact_intro;
    }

    @Override
    protected void initView() {
        initToolBar("个人资料");
        iv_head = (HeadImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_belong = (TextView) findViewById(R.id.tv_belong);

        tv_intro_name = (TextView) findViewById(R.id.tv_intro_name);
        tv_intro_mobile = (TextView) findViewById(R.id.tv_intro_mobile);
        tv_intro_birthday = (TextView) findViewById(R.id.tv_intro_birthday);
        tv_intro_address = (TextView) findViewById(R.id.tv_intro_address);

        tv_send_msg = (TextView) findViewById(R.id.tv_send_msg);
        tv_send_voice = (TextView) findViewById(R.id.tv_send_voice);
        tv_call_phone = (TextView) findViewById(R.id.tv_call_phone);

        lin_add_friend = (LinearLayout) findViewById(R.id.lin_add_friend);
        tv_add_friend = (TextView) findViewById(R.id.tv_add_friend);
        lin_contact_info = (LinearLayout) findViewById(R.id.lin_contact_info);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            account = intent.getStringExtra(KEYS.ACCOUNT);
            getContactInfo();
        }
    }

    @Override
    protected void initEvent() {
        tv_send_msg.setOnClickListener(this);
        tv_send_voice.setOnClickListener(this);
        tv_call_phone.setOnClickListener(this);
        tv_add_friend.setOnClickListener(this);

        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_send_msg || id == R.id.tv_send_voice) {
            // Message and voice buttons both open the same P2P session, and only when the loaded
            // flag is 1 or 2.
            if (contact != null && (1 == contact.getFlag() || 2 == contact.getFlag())) {
                NimUIKit.startP2PSession(this, account);
            } else {
                Toast("请先添加好友！");
            }

        } else if (id == R.id.tv_call_phone) {
            // Calling also needs a non-empty mobile number; a missing number falls through to the
            // same add-friend toast.
            if (contact != null && (1 == contact.getFlag() || 2 == contact.getFlag()) &&
                    !TextUtils.isEmpty(contact.getMobile())) {
                callPhone(contact.getNickname(), contact.getMobile());
            } else {
                Toast("请先添加好友！");
            }
        } else if (id == R.id.tv_add_friend) {
            addToBuddy();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_more, menu);
        moreMenu = menu.findItem(R.id.more);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.more) {
            // Only flag 1 opens friend handling; flag 2 also hides this menu item in updateView.
            if (contact != null && 1 == contact.getFlag()) {
                HandleFriendActivity.start(this, contact.getAccount(), contact.getUid(), HANDLE_FRIEND);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 拨打电话
     *
     * @param name        联系人名称
     * @param phoneNumber 电话号码
     */
    private void callPhone(String name, final String phoneNumber) {
        // A null name or number returns without showing any dialog.
        if (name == null || phoneNumber == null) return;
        DialogUtil.create(ContactIntroActivity.this).showAlertDialog(
                String.format("现在呼叫%s:%s", name, phoneNumber),
                "拨打",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dial intent is started only after CALL_PHONE is granted; a denial
                        // does nothing and shows no message.
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, new PermissionListener() {
                            @Override
                            public void onGranted() {
                                // ACTION_DIAL opens the dialer with the number filled in rather
                                // than placing the call directly.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + phoneNumber);
                                intent.setData(data);
                                startActivity(intent);
                            }

                            @Override
                            public void onDenied(List<String> deniedPermission) {
                            }
                        });

                    }
                }, "取消", null);
    }

    /**
     * 获取联系人信息
     */
    private void getContactInfo() {
        // Code 1 stores the result and refreshes the view; any other code only shows the server
        // message and leaves the previous contact in place.
        HttpPost("https://erp.example/index.php/netease/yunxin/userDetails", HttpRequest.contactInfo(account), false,
                new HttpCallBack<ResponseModel<ContactDetailEntity>>() {
                    @Override
                    protected void onSuccess(ResponseModel<ContactDetailEntity> response) {
                        Logger("好友详情：" + response.toString());
                        if (1 == response.getCode()) {
                            contact = response.getResult();
                            if (contact != null)
                                updateView(contact);
                        } else {
                            Toast(response.getMessage());
                        }
                    }
                });
    }

    /**
     * 添加好友接口
     */
    private void addToBuddy() {
        // contact must already be loaded here; the add-friend button is only made visible by
        // updateView, which runs only after contact is set.
        HttpPost("https://erp.example/index.php/netease/yunxin/addFriends", HttpRequest.addBuddy(contact.getUid()), true,
                new HttpCallBack<ResponseModel>() {
                    @Override
                    protected void onSuccess(ResponseModel response) {
                        Logger("添加好友：" + response.toString());
                        if (1 == response.getCode()) {
                            // On success the profile is fetched again, so the new flag switches
                            // the screen from the add-friend panel to the contact-info panel.
                            getContactInfo();
                        } else {
                            Toast(response.getMessage());
                        }
                    }
                });
    }

    /**
     * 更新View
     */
    private void updateView(ContactDetailEntity contactInfo) {
        // A non-empty alias stored in the local friend cache is shown instead of the server
        // nickname.
        Friend friend = FriendDataCache.getInstance().getFriendByAccount(account);
        if (friend != null && !TextUtils.isEmpty(friend.getAlias())) {
            tv_name.setText(friend.getAlias());
        } else{
            tv_name.setText(contactInfo.getNickname());
        }
        iv_head.loadBuddyAvatar(contactInfo.getAccount());
        tv_belong.setText(contactInfo.getStorename());

        tv_intro_name.setText(contactInfo.getNickname());
        tv_intro_mobile.setText(contactInfo.getMobile());

        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            // The birth value is parsed as epoch milliseconds; a null or non-numeric value throws
            // NumberFormatException and the catch shows 未设置 in the hint color.
            tv_intro_birthday.setText(format.format(Long.parseLong(contactInfo.getBirth())));
        } catch (Exception e) {
            tv_intro_birthday.setText("未设置");
            tv_intro_birthday.setTextColor(getResources().getColor(R.color.hint_text_color));
        }
        tv_intro_address.setText(contactInfo.getLocation());

        // Flags 1 and 2 share the contact-info layout; flag 2 differs only in hiding the more
        // menu.
        if (1 == contactInfo.getFlag() || 2 == contactInfo.getFlag()) {
            lin_contact_info.setVisibility(View.VISIBLE);
            lin_add_friend.setVisibility(View.GONE);

            if (2 == contactInfo.getFlag() && moreMenu != null) {
                moreMenu.setVisible(false);
            }

        } else {
            lin_add_friend.setVisibility(View.VISIBLE);
            lin_contact_info.setVisibility(View.GONE);
            // The menu is hidden only if it already exists; if the profile arrives before the menu
            // is created, this step is skipped.
            if (moreMenu != null) {
                moreMenu.setVisible(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Passes HandleFriendActivity's RESULT_OK up to the caller and closes, so a caller such as
        // ChatSettingActivity can close as well.
        if (requestCode == HANDLE_FRIEND && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

    }
}

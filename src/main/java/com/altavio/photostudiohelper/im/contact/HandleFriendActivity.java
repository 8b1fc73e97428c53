/*
 * Settings screen for a single friend, which edits the friend's remark name through the NIM friend
 * service or removes the friend through a server request. The account and uid arrive as intent
 * extras from start(). The current remark comes from FriendDataCache. After a successful deletion
 * the screen removes the local database row and returns RESULT_OK to the caller.
 */
package com.altavio.photostudiohelper.im.contact;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyriro.Constant;
import com.cyriro.DB;
import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.im.HttpRequest;
import com.altavio.photostudiohelper.im.R;
import com.altavio.photostudiohelper.im.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.im.contact.entity.FriendContactEntity;
import com.altavio.photostudiohelper.im.dialog.InputTextDialog;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.HashMap;
import java.util.Map;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 好友设置页面：修改备注、解除好友关系
 */
public class HandleFriendActivity extends ToolBarBaseActivity implements View.OnClickListener {

    private LinearLayout lin_alias;
    private TextView tv_alias;
    private TextView tv_delete_friend;


    /**
     * The NIM account is used for the remark lookup and the remark update. The uid is used for the
     * server deletion and the local database row.
     */
    private String account;
    private String uid;

    /**
     * The context is cast to Activity so the caller can receive the result for requestCode;
     * passing a context that is not an Activity throws ClassCastException.
     */
    public static void start(Context context, String account, String uid, int requestCode) {
        Intent intent = new Intent(context, HandleFriendActivity.class);
        intent.putExtra(Constant.ACCOUNT, account);
        intent.putExtra(Constant.UID, uid);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_handle_friend;
    }

    @Override
    protected void initView() {
        initToolBar("更多");
        lin_alias = (LinearLayout) findViewById(R.id.lin_alias);
        tv_alias = (TextView) findViewById(R.id.tv_alias);
        tv_delete_friend = (TextView) findViewById(R.id.tv_delete_friend);
    }


    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            account = intent.getStringExtra(Constant.ACCOUNT);
            uid = intent.getStringExtra(Constant.UID);
            Friend friend = FriendDataCache.getInstance().getFriendByAccount(account);
            // When the friend is missing from the cache or has no remark, the field is left empty
            // and shows a "not set" hint instead.
            if (friend != null && !TextUtils.isEmpty(friend.getAlias())) {
                tv_alias.setText(friend.getAlias());
            } else {
                tv_alias.setText("");
                tv_alias.setHint("未设置");
            }
        }
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lin_alias.setOnClickListener(this);
        tv_delete_friend.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lin_alias) {
            showInputTextDialog();
        } else if (id == R.id.tv_delete_friend) {
            // Deletion runs only after the user confirms in an alert dialog; the cancel button has
            // no handler.
            DialogUtil.create(this).showAlertDialog("确定解除好友关系？", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteFriend();
                }
            }, "取消", null);
        }
    }

    private void showInputTextDialog() {

        // The dialog is pre-filled with the trimmed current remark, limits input to 16 characters
        // and cannot be cancelled by tapping outside. The trimmed text is sent to updateAlias.
        new InputTextDialog(this)
                .AutoShow()
                .setAutoTitle("请输入备注名称")
                .setMaxLength(16)
                .setAutoMessage(tv_alias.getText().toString().trim())
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .setAutoCancelable(false)
                .setOnInputFinishListener(new InputTextDialog.OnInputFinishListener() {
                    @Override
                    public void onFinish(String inputText) {
                        updateAlias(inputText.trim());
                    }
                });
    }

    private void deleteFriend() {
        // 发起网络请求
        HttpPost("https://api.example/index.php/netease/yunxin/deleteFriends", HttpRequest.deleteBuddy(uid), true, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel response) {
                Logger("删除好友：" + response.toString());
                // A response code of 1 means the server removed the friend. Any other code shows
                // the server's message and keeps the screen open.
                if (1 == response.getCode()) {
                    Toast("删除成功");
                    try {
                        // Removes the cached friend row whose uid matches. A database failure is
                        // only logged, and the screen still returns RESULT_OK and closes.
                        DB.getDB().delete(FriendContactEntity.class, WhereBuilder.b("uid", "=", uid));

                    } catch (DbException e) {
                        e.printStackTrace();
                        Logger("删除好友数据库执行删除失败");
                    }

                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast(response.getMessage());
                }

            }

        });
    }

    private void updateAlias(final String content) {

        RequestCallbackWrapper<Void> callback = null;
        // A remark can be edited only for an account the NIM service reports as a friend; for any
        // other account the user is told it cannot be changed.
        if (NIMClient.getService(FriendService.class).isMyFriend(account)) {
            callback = new RequestCallbackWrapper<Void>() {
                @Override
                public void onResult(int code, Void result, Throwable exception) {
                    // On success the new remark is shown and the screen closes. A timeout asks the
                    // user to try again.
                    if (code == ResponseCode.RES_SUCCESS) {
                        onUpdateCompleted(content);
                    } else if (code == ResponseCode.RES_ETIMEOUT) {
                        Toast("设置失败，请重试");
                    }
                }
            };

            Map<FriendFieldEnum, Object> value = new HashMap<FriendFieldEnum, Object>();
            value.put(FriendFieldEnum.ALIAS, content);

            Logger(account + "-->" + content);
            // Sends only the alias field, keyed by FriendFieldEnum.ALIAS, as a partial update of
            // the friend record.
            NIMClient.getService(FriendService.class).updateFriendFields(account, value).setCallback(callback);
        } else {
            Toast("该好友不可修改备注！");
        }
    }

    private void onUpdateCompleted(String content) {
        // Hides the keyboard the dialog may have opened before the screen closes.
        showKeyboard(false);
        Toast("设置成功");
        tv_alias.setText(content);
        finish();
    }

}

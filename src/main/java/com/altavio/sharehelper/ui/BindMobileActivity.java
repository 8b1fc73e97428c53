/*
 * Lets a user who arrived through WeChat sign-in enter a real name and a mobile number, request an
 * SMS code for it, and bind the number to the WeChat account. The WeChat profile comes in through
 * the "data" extra and supplies the unionid used by both requests. Tapping the send-code view
 * starts a once-per-second Handler countdown on that view and posts the code request. The bind
 * button posts name, code and the last mobile that passed the send-code check. On success the
 * returned UserEntity goes back to the caller as the activity result.
 */
package com.altavio.sharehelper.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.altavio.sharehelper.entity.UserEntity;
import com.altavio.sharehelper.entity.WeChatUserEntity;
import com.altavio.sharehelper.glide.GlideManager;

/**
 * @Title: BindMobileActivity
 * @Description: 绑定手机页面
 */
public class BindMobileActivity extends ToolBarBaseActivity implements View.OnClickListener {
    ImageView       iv_head;
    TextView        tv_wx_nickname;
    EditText        et_name;
    EditText        et_mobile;
    EditText        et_code;
    TextView        tv_send_code;
    AppCompatButton btn_bind;
    /**
     * Set only in initData from the "data" extra; both HTTP requests read its unionid, so they
     * rely on that extra having been supplied.
     */
    WeChatUserEntity weChatUserEntity;
    /**
     * Holds the number captured when the code was last requested; binding sends this value, not
     * what the mobile field holds at bind time.
     */
    String            inputMobile = "";
    /**
     * Countdown seconds left; decremented by the handler and reset to 180 when the countdown ends.
     */
    private int TIME_TOTAL = 180;

    @Override protected int getLayout() {
        return R.layout.activity_bind_mobile;
    }

    @Override protected void initView() {
        initToolBar("实名认证");
        iv_head = (ImageView) findViewById(R.id.iv_wx_head);
        tv_wx_nickname = (TextView) findViewById(R.id.tv_wx_nickname);
        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_send_code = (TextView) findViewById(R.id.tv_get_code);
        btn_bind = (AppCompatButton) findViewById(R.id.btn_bind_mobile);
    }

    /**
     * Reads the WeChat profile passed by the caller, logs it as JSON and shows its avatar and
     * nickname; with no intent or no extra the views keep their layout defaults.
     */
    @Override protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            weChatUserEntity = (WeChatUserEntity) intent.getSerializableExtra("data");
            if (weChatUserEntity != null) {
                Logger(new Gson().toJson(weChatUserEntity));
                GlideManager.loadHeader(this, iv_head, weChatUserEntity.getHeadimgurl());
                tv_wx_nickname.setText(weChatUserEntity.getNickname());
            }
        }
    }

    @Override protected void initEvent() {
        super.initEvent();
        initToolBarNavigationClick(R.drawable.ic_arrow_back_black_24dp, new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        btn_bind.setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
        iv_head.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_get_code) {
            inputMobile = et_mobile.getText()
                                   .toString()
                                   .trim();
            // Only emptiness and an exact length of 11 characters are checked, so a 10-character
            // entry is rejected while any 11 characters pass.
            if (TextUtils.isEmpty(inputMobile) || inputMobile.length() != 11) {
                Toast("请输入正确的手机号");
            } else {
                // A zero delay runs the first tick at once, so the view is disabled before the
                // code request goes out.
                android.os.Message message = handler.obtainMessage(1);
                handler.sendMessageDelayed(message, 0);
                doSendCodeToMobile(inputMobile);
            }
        } else if (i == R.id.btn_bind_mobile) {
            String code = et_code.getText()
                                 .toString()
                                 .trim();
            String name = et_name.getText()
                                 .toString()
                                 .trim();
            if (TextUtils.isEmpty(name)) {
                Toast("请输入真实姓名");
            } else if (TextUtils.isEmpty(code)) {
                Toast("请输入验证码");
            } else {
                // Binding does not check that a code was ever requested; if none was, inputMobile
                // is still the empty string.
                doBindMobile(inputMobile, name, code);
            }
        }
    }

    final Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                // Each tick decrements first and then shows the value, so from 180 the view shows
                // 179 at once; after 179 more ticks one second apart it reaches 0, is re-enabled
                // with the send-code text and the counter resets to 180, about 179 seconds in all.
                case 1: {
                    // 递减
                    TIME_TOTAL--;
                    tv_send_code.setEnabled(false);
                    tv_send_code.setText(TIME_TOTAL + "");
                    // Re-posting message 1 here is what keeps the countdown going; no other code
                    // schedules later ticks.
                    if (TIME_TOTAL > 0) {
                        android.os.Message message = handler.obtainMessage(1);// 消息
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        tv_send_code.setEnabled(true);
                        tv_send_code.setText(R.string.send_code_2);
                        TIME_TOTAL = 180;
                    }
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Clears pending countdown ticks so none reach the views after the activity is gone.
     */
    @Override protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //发送验证码
    private void doSendCodeToMobile(String inputMobile) {
        // The server's message is shown as-is whatever its code, so success and refusal both
        // surface only as a toast.
        HttpPost("https://app.example/index.php/Home/Login/getCode", HttpRequest.getCodeByBindWeChat(inputMobile, weChatUserEntity.getUnionid()), false, new HttpCallBack<ResponseModel>() {
            @Override protected void onSuccess(ResponseModel response) {
                Toast(response.getMessage());
            }
        });
    }

    //微信绑定手机号
    private void doBindMobile(String mobile, String name, String code) {
        HttpPost("https://app.example/index.php/Home/Login/binding", HttpRequest.doBindMobile(mobile, weChatUserEntity.getUnionid(),name,code), false, new HttpCallBack<ResponseModel<UserEntity>>() {
            @Override protected void onSuccess(ResponseModel<UserEntity> response) {
                Logger("绑定手机号：" + response.toString());
                // A code of 1 means the bind succeeded; with a null result nothing happens and the
                // screen stays open.
                if (1 == response.getCode()) {
                    UserEntity userEntity = response.getResult();
                    if (userEntity != null) {
                        bindSuccess(userEntity);
                    }
                } else {
                    Toast(response.getMessage());
                }
            }
        });
    }

    /**
     * Hands the bound user back under the "data" extra with RESULT_OK and closes, so the caller
     * must have started this screen for a result.
     */
    private void bindSuccess(UserEntity userEntity) {
        Intent intent = new Intent();
        intent.putExtra("data", userEntity);
        setResult(RESULT_OK, intent);
        finish();
    }
}

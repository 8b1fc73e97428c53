/*
 * Takes a card number, phone number or name, posts it to the VIP info endpoint, and opens
 * VipCardInfoActivity with the returned card when the response code is 1. Any other code shows the
 * server's message as a toast instead. The ToolBarBaseActivity hooks set up the toolbar, the back
 * navigation and the input field. doQuery takes a View, which fits a click handler, and it reaches
 * the network only through queryInfo.
 */
package com.altavio.photostudiohelper.erp.ui.vipcard;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.erp.HttpRequest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.entity.VipCard2Bean;

/**
 * 查询 输入界面
 */

public class VipCardInputActivity extends ToolBarBaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_vipcard_query;
    }

    /**
     * Assigned in initView, so doQuery and queryInfo depend on initView having already run.
     */
    EditText et_input;

    @Override
    protected void initView() {
        initToolBar("查询");
        et_input = (EditText) findViewById(R.id.et_vipcard_input);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The back icon just finishes this screen, with no result passed back.
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 开始查询
    public void doQuery(View view) {
        // Input is trimmed before the empty check, so whitespace-only input shows the prompt
        // instead of sending a request.
        String input = et_input.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            Toast("请输入卡号/手机号/姓名");
        } else {
            queryInfo(input);
        }
    }

    /**
     * 根据输入内容查询卡信息
     *
     * @param input 卡号/手机号/姓名
     */
    private void queryInfo(String input) {
        // Only a code of exactly 1 counts as a found card; any other code shows t.getMessage() and
        // the user stays on this screen.
        HttpPost("https://api.example/index.php/app/vip/info", HttpRequest.cardInfo(input), true, new HttpCallBack<ResponseModel<VipCard2Bean>>() {
            @Override
            protected void onSuccess(ResponseModel<VipCard2Bean> t) {
                Logger("查询结果：" + t.toString());
                if (1 == t.getCode()) {
                    startToDetail(t.getResult());
                } else {
                    Toast(t.getMessage());
                }
            }
        });
    }

    // 跳转到详情
    private void startToDetail(VipCard2Bean vipCard) {
        Intent intent = new Intent(this, VipCardInfoActivity.class);
        // The detail screen must read the card back under the key VIP_CARD; for this putExtra call
        // to compile, VipCard2Bean has to be Serializable or Parcelable.
        intent.putExtra("VIP_CARD", vipCard);
        startActivity(intent);
    }
}

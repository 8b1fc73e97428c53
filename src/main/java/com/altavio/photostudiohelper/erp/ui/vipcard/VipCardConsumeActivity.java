/*
 * Lists the history records of one membership card, using the card number and a record type taken
 * from the launching intent. The type picks the title (1 spending, 2 points, 3 counted uses) and
 * is posted with the card number. On a code of 1 the result list is handed to the adapter;
 * otherwise the server message is shown.
 */
package com.altavio.photostudiohelper.erp.ui.vipcard;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.erp.HttpRequest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.adapter.VipCardConsumeAdapter;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.entity.VipCardConsumeDetailBean;

import java.util.List;

/**
 * 会员卡-消费明细
 */
public class VipCardConsumeActivity extends ToolBarBaseActivity {


	VipCardConsumeAdapter adapter;
	ListView listView;

	@Override
	protected int getLayout() {
		return R.layout.activity_vipcard_consume;
	}

	@Override
	protected void initView() {
		initToolBar("明细");
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void initData() {
		// Starts with no data; rows appear only after the request answers with code 1.
		adapter = new VipCardConsumeAdapter(this, null);
		listView.setAdapter(adapter);

		Intent intent = getIntent();
		if (intent != null){
			final String vipcard = intent.getStringExtra("VIP_CARD");
			// The type defaults to -1 when absent. The toolbar then keeps the title set in
			// initView, and the request is still sent with -1.
			final int type = intent.getIntExtra("TYPE", -1);
			if (type == 1){
				setTitle("消费明细");
			}else if (type == 2){
				setTitle("积分明细");
			}else if (type == 3){
				setTitle("计次明细");
			}
			getInfo(vipcard, type);
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getInfo(String vipcard, int type){
		HttpPost("https://erp.example/index.php/app/vip/detail", HttpRequest.cardConsumeInfo(
				vipcard, type), true, new HttpCallBack<ResponseModel<List<VipCardConsumeDetailBean>>>() {
			@Override
			protected void onSuccess(ResponseModel<List<VipCardConsumeDetailBean>> responseModel) {
				Logger("消费详情：" + responseModel.toString());
				if (1 == responseModel.getCode()){
					adapter.updateView(responseModel.getResult());
				}else {
					Toast(responseModel.getMessage());
				}
			}
		});
	}
}

/*
 * Shows the details of one membership card passed in as a serialized VipCard2Bean, and links to
 * three history screens and a top-up action. vipCard is the shared state: setView copies it into
 * the text views, and the detail links read its card number. A successful top-up replaces vipCard
 * by querying the card again and calling setView. The top-up menu item opens a dialog, and the
 * amount entered there is posted for the current card.
 */
package com.altavio.photostudiohelper.erp.ui.vipcard;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.erp.HttpRequest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.dialog.VipCardTopupDialog;
import com.altavio.photostudiohelper.erp.entity.VipCard2Bean;

/**
 * 会员卡信息
 */
public class VipCardInfoActivity extends ToolBarBaseActivity implements View.OnClickListener {

	TextView tv_cardnumber, tv_name, tv_sex, tv_mobile, tv_balance, tv_pitons, tv_dis, tv_project_num;
	TextView tv_detail_1, tv_detail_2, tv_detail_3;
	VipCard2Bean vipCard;

	@Override
	protected int getLayout() {
		return R.layout.activity_vipcard_info;
	}

	@Override
	protected void initView() {
		initToolBar("会员卡详情");
		tv_cardnumber = (TextView) findViewById(R.id.tv_vipcard_number);
		tv_name = (TextView) findViewById(R.id.tv_vipcard_name);
		tv_sex = (TextView) findViewById(R.id.tv_vipcard_sex);
		tv_mobile = (TextView) findViewById(R.id.tv_vipcard_mobile);
		tv_balance = (TextView) findViewById(R.id.tv_vipcard_balance);
		tv_pitons = (TextView) findViewById(R.id.tv_vipcard_points);
		tv_dis = (TextView) findViewById(R.id.tv_vipcard_dis);
		tv_project_num = (TextView) findViewById(R.id.tv_vipcard_project_num);
		tv_detail_1 = (TextView) findViewById(R.id.tv_consume_detail_1);
		tv_detail_2 = (TextView) findViewById(R.id.tv_consume_detail_2);
		tv_detail_3 = (TextView) findViewById(R.id.tv_consume_detail_3);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// setView reads vipCard's getters directly, so this screen requires a VipCard2Bean
			// under the VIP_CARD key.
			vipCard = (VipCard2Bean) intent.getSerializableExtra("VIP_CARD");

			setView();
		}
	}


	/**
	 * Runs on load and again after a successful top-up, each time with whatever card vipCard
	 * currently holds.
	 */
	private void setView() {
		tv_cardnumber.setText(vipCard.getCard_num());
		tv_name.setText(vipCard.getName());
		tv_sex.setText(vipCard.getSex());
		tv_mobile.setText(vipCard.getPhone());
		tv_balance.setText(vipCard.getMoney());
		tv_pitons.setText(vipCard.getJf());
		tv_dis.setText(vipCard.getZk());
		tv_project_num.setText(vipCard.getJc());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_vipcard_topup, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The vipCard check keeps the dialog from opening without a card, since doTopup reads its
		// card number.
		if (id == R.id.topup && vipCard != null) {
			//充值
			showTopupDialog();
		}
		return super.onOptionsItemSelected(item);
	}

	private void showTopupDialog() {
		VipCardTopupDialog dialog = new VipCardTopupDialog(this);
		dialog.show();
		// The dialog hands back the amount as a string, which doTopup posts unchanged with the
		// current card number.
		dialog.setSubmitListener(new VipCardTopupDialog.SubmitListener() {
			@Override
			public void onSubmit(String money) {
				doTopup(money);
			}
		});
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
		tv_detail_1.setOnClickListener(this);
		tv_detail_2.setOnClickListener(this);
		tv_detail_3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicks on the detail links do nothing while no card is loaded.
		if (vipCard != null) {
			final String cardNumber = vipCard.getCard_num();
			if (id == R.id.tv_consume_detail_1) {
				// Types 1, 2 and 3 match the spending, points and counted-use titles chosen in
				// VipCardConsumeActivity.
				startToDetail(cardNumber, 1);
			} else if (id == R.id.tv_consume_detail_2) {
				startToDetail(cardNumber, 2);
			} else if (id == R.id.tv_consume_detail_3) {
				startToDetail(cardNumber, 3);
			}

		}
	}

	/**
	 * 跳转明细界面
	 *
	 * @param vipcard
	 */
	private void startToDetail(String vipcard, int type) {
		// The keys VIP_CARD and TYPE must match the ones VipCardConsumeActivity reads. There
		// VIP_CARD carries the card number string, unlike the serialized bean this screen receives
		// under the same key.
		Intent intent = new Intent(this, VipCardConsumeActivity.class);
		intent.putExtra("VIP_CARD", vipcard);
		intent.putExtra("TYPE", type);
		startActivity(intent);
	}

	/**
	 * 充值
	 *
	 * @param money
	 */
	private void doTopup(String money) {
		HttpPost("https://erp.example/index.php/app/vip/cz", HttpRequest.cardTopup(
				vipCard.getCard_num(), money), false, new HttpCallBack<ResponseModel>() {
			@Override
			protected void onSuccess(ResponseModel model) {
				Logger("充值：" + model.toString());
				if (1 == model.getCode()) {
					// The card is fetched again so the displayed balance reflects the top-up; the
					// success alert appears at once, without waiting for that query to answer.
					queryInfo(vipCard.getCard_num());
					DialogUtil.create(VipCardInfoActivity.this).showAlertDialog("充值成功！");
				} else {
					Toast(model.getMessage());
				}
			}
		});
	}

	/**
	 * 查询
	 *
	 * @param cardNumber
	 */
	private void queryInfo(String cardNumber) {
		HttpPost("https://erp.example/index.php/app/vip/info", HttpRequest.cardInfo(cardNumber), true, new HttpCallBack<ResponseModel<VipCard2Bean>>() {
			@Override
			protected void onSuccess(ResponseModel<VipCard2Bean> model) {
				Logger("查询结果：" + model.toString());
				if (1 == model.getCode()) {
					// The queried card replaces vipCard, so later top-ups and detail links use the
					// refreshed data.
					vipCard = model.getResult();
					setView();
				} else {
					Toast(model.getMessage());
				}

			}
		});
	}
}

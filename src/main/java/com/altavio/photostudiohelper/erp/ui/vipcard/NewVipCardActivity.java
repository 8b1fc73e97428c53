/*
 * Runs a form screen that opens a new membership card. The user types card number, name, mobile,
 * discount and remark, and picks a sex from an action sheet. doSubmit, which receives the clicked
 * view, checks the fields in order, stops at the first problem with a toast, and otherwise posts
 * them. A response code of 1 shows a success dialog whose button closes the screen. Any other code
 * shows the server's message and keeps the form for another try.
 */
package com.altavio.photostudiohelper.erp.ui.vipcard;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.AlertView;
import com.OnItemClickListener;
import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.erp.HttpRequest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;

/**
 * 会员卡-开卡
 */
public class NewVipCardActivity extends ToolBarBaseActivity {

	EditText et_number, et_name, et_mobile, et_dis, et_remark;
	LinearLayout lin_sex;
	TextView tv_sex;
	/**
	 * Choices offered in the sex picker; the chosen entry's text is the value that gets submitted.
	 */
	private final String[] ARR_SEX = {"男", "女"};//性别

	@Override
	protected int getLayout() {
		return R.layout.activity_new_vipcard;
	}

	@Override
	protected void initView() {
		initToolBar("开卡");
		et_number = (EditText) findViewById(R.id.et_vipcard_number);
		et_name = (EditText) findViewById(R.id.et_vipcard_name);
		et_mobile = (EditText) findViewById(R.id.et_vipcard_mobile);
		et_dis = (EditText) findViewById(R.id.et_vipcard_dis);
		lin_sex = (LinearLayout) findViewById(R.id.lin_vipcard_sex);
		tv_sex = (TextView) findViewById(R.id.tv_vipcard_sex);
		et_remark = (EditText) findViewById(R.id.et_vipcard_remark);
	}

	@Override
	protected void initData() {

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

		//性别
		lin_sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSexDialog();
			}
		});
	}

	private void showSexDialog(){
		new AlertView("请选择性别", null, "取消", null, ARR_SEX, this,
				AlertView.Style.ActionSheet, new OnItemClickListener() {
			@Override
			public void onItemClick(Object o, int position) {
				// A negative position is skipped and the previous choice stays. A valid one writes
				// its label into tv_sex, which doSubmit reads as the sex value.
				if (position >= 0){
					tv_sex.setText(ARR_SEX[position]);
				}
			}
		}).setCancelable(true).show();
	}

	public void doSubmit(View view){
		String vipcard = et_number.getText().toString().trim();
		String name = et_name.getText().toString().trim();
		// Sex is read from the label the picker fills, not from an input field.
		String sex = tv_sex.getText().toString().trim();
		String mobile = et_mobile.getText().toString().trim();
		String dis = et_dis.getText().toString().trim();
		String remark = et_remark.getText().toString().trim();
		// Checks run in field order and only the first missing value is reported.
		if (TextUtils.isEmpty(vipcard)){
			Toast("请输入卡号");
		}else if (TextUtils.isEmpty(name)){
			Toast("请输入姓名");
		}else if (TextUtils.isEmpty(sex)){
			Toast("请选择性别");
		}else if (TextUtils.isEmpty(mobile)){
			Toast("请输入手机号");
		}else if (TextUtils.isEmpty(dis)){
			Toast("请输入折扣");
		}else {
			try {
				// Discount must be a whole number from 1 to 100. For example 85 passes, while 0
				// and 101 fail the range check and 8.5 fails because parseInt throws.
				int disNum = Integer.parseInt(dis);
				if (disNum < 1 || disNum > 100){
					Toast("折扣输入有误,请重新输入");
					return;
				}
			} catch (Exception e) {
				Toast("折扣输入有误,请重新输入");
				return;
			}
			// The discount is sent as the trimmed string, not the parsed number.
			newVipCard(vipcard, name, sex, mobile, dis, remark);
		}
	}

	private void newVipCard(String cardNumber, String name, String sex,
	                        String mobile, String discount, String remark){
		HttpPost("https://erp.example/index.php/app/vip/open", HttpRequest.newCard(
				cardNumber, name, sex, mobile, discount, remark), true, new HttpCallBack<ResponseModel>() {
			@Override
			protected void onSuccess(ResponseModel responseModel) {
				Logger("开卡：" + responseModel.toString());
				// Only a code of 1 counts as success; otherwise the server's message is shown and
				// the form stays filled.
				if (1 == responseModel.getCode()){
					showSuccessDialog();
				}else {
					Toast(responseModel.getMessage());
				}
			}
		});
	}

	private void showSuccessDialog(){
		DialogUtil.create(this).showAlertDialog("开卡成功！", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The screen closes only from the dialog button, so the user sees the confirmation
				// first.
				finish();
			}
		});
	}

}

/*
 * initView binds every TextView, and initData then fills them from the intent extra, so initData
 * depends on initView having run first. initData also sets the admin flag that the phone click
 * listeners read later. Process stages and money values are rendered as small HTML snippets built
 * by getPathstr and getPhonestr. Tapping a phone opens a confirmation dialog that hands the number
 * to the dialer.
 */
package com.altavio.photostudiohelper.erp.ui.query;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyriro.Constant;
import com.cyriro.utils.Preference;
import com.selvenor.dialog.DialogUtil;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.entity.OrderDetailBean;

import java.io.Serializable;

/**
 * Shows the OrderDetailBean passed under the "DETAIL" extra, with the full phone numbers for
 * admins and masked ones for everyone else. Only admins are offered a call.
 */
public class OrderDetailActivity extends ToolBarBaseActivity {

	/**
	 * path1 to path6 show the six process stages as label-over-value HTML; path7 shows the pickup
	 * value as plain text.
	 */
	private TextView optionName, path1, path2, path3, path4, path5, path6,path7, clientName, phoneM, phoneF, taoxi_name, totalMoney, balanceMoney, orderid, productprogress;

	private OrderDetailBean detailBean;

	/**
	 * Set once in initData and read by both phone click listeners.
	 */
	private boolean admin;

	@Override
	public int getLayout() {
		return R.layout.activity_orderdetail;
	}

	@Override
	public void initView() {
		initToolBar("订单详情");

		optionName = (TextView) findViewById(R.id.tv_options_orderdetail);
		path1 = (TextView) findViewById(R.id.tv_path1_orderdetail);
		path2 = (TextView) findViewById(R.id.tv_path2_orderdetail);
		path3 = (TextView) findViewById(R.id.tv_path3_orderdetail);
		path4 = (TextView) findViewById(R.id.tv_path4_orderdetail);
		path5 = (TextView) findViewById(R.id.tv_path5_orderdetail);
		path6 = (TextView) findViewById(R.id.tv_path6_orderdetail);
		path7 = (TextView) findViewById(R.id.tv_pickup_orderdetail);

		clientName = (TextView) findViewById(R.id.tv_name_orderdetail);
		phoneM = (TextView) findViewById(R.id.tv_phone2_orderdetail);
		phoneF = (TextView) findViewById(R.id.tv_phone1_orderdetail);

		taoxi_name = (TextView) findViewById(R.id.tv_taoxi_name_orderdetail);
		totalMoney = (TextView) findViewById(R.id.tv_totalmoney_orderdetail);
		balanceMoney = (TextView) findViewById(R.id.tv_balancemoney_orderdetail);

		orderid = (TextView) findViewById(R.id.tv_orderid_orderdetail);

		productprogress = (TextView) findViewById(R.id.productprogress);
	}

	@Override
	public void initData() {
		// Both preferences default to "0" when absent. The user counts as admin if either one
		// equals Constant.Authority_admin.
		String type = Preference.create(this).getPrefString(Constant.type, "0");
		String vcip = Preference.create(this).getPrefString(Constant.vcip, "0");
		admin = type.equals(Constant.Authority_admin) || vcip.equals(Constant.Authority_admin);
		Intent intent = getIntent();
		if (intent != null) {
			// The DETAIL extra must be present, because getStore is called on it with no null
			// check or try around it.
			detailBean = (OrderDetailBean) intent.getSerializableExtra("DETAIL");
			optionName.setText(detailBean.getStore());
			// A null process or any failing getter stops the remaining stages at that point; views
			// set before the failure keep their text and a toast is shown.
			try {
				path1.setText(Html.fromHtml(getPathstr("拍照", detailBean.getProcess().getShoot())));
				path2.setText(Html.fromHtml(getPathstr("修片", detailBean.getProcess().getPs())));
				path3.setText(Html.fromHtml(getPathstr("选片", detailBean.getProcess().getSelectp())));
				path4.setText(Html.fromHtml(getPathstr("精修", detailBean.getProcess().getExps())));
				path5.setText(Html.fromHtml(getPathstr("设计", detailBean.getProcess().getDesign())));
				path6.setText(Html.fromHtml(getPathstr("看设计", detailBean.getProcess().getCdesign())));

				path7.setText(detailBean.getProcess().getPickup());
			} catch (Exception e) {
				e.printStackTrace();
				Toast("订单进度数据有误,请重新查询");
			}

			clientName.setText("客人姓名:  " + detailBean.getBaby());
			// Non-admin users only see a masked phone number
			if (!TextUtils.isEmpty(detailBean.getMaphone())) {
				// The non-admin branch keeps characters 0 to 2 and everything from index 7,
				// putting four stars in between. For example, "13812345678" becomes "138****5678".
				// A number shorter than 7 characters throws, and the empty catch leaves the view
				// unset.
				if (type.equals(Constant.Authority_admin)||vcip.equals(Constant.Authority_admin)) {
					phoneM.setText(Html.fromHtml(getPhonestr("电话:  ", detailBean.getMaphone())));
				}else{
					try {
						phoneM.setText(Html.fromHtml(getPhonestr("电话:  ", detailBean.getMaphone().substring(0, 3)+"****"+detailBean.getMaphone().substring(7, detailBean.getMaphone().length()))));
					} catch (Exception e) {
					}
				}
			} else {
				phoneM.setText("");
			}
			// Same masking rule as the first phone, applied to the second number.
			if (!TextUtils.isEmpty(detailBean.getPaphone())) {
				if (type.equals(Constant.Authority_admin)||vcip.equals(Constant.Authority_admin)) {
					phoneF.setText(Html.fromHtml(getPhonestr("电话:  ", detailBean.getPaphone())));
				}else{
					try {
						phoneF.setText(Html.fromHtml(getPhonestr("电话:  ", detailBean.getPaphone().substring(0, 3)+"****"+detailBean.getPaphone().substring(7, detailBean.getPaphone().length()))));
					} catch (Exception e) {
					}
				}
			} else {
				phoneF.setText("");
			}
			// Packages is "name/price"
			try {
				// Packages is split at the first '/': for example, "Deluxe/3999" gives name
				// "Deluxe" and total "3999". Without a '/', indexOf returns -1, substring throws,
				// and the catch shows the whole string with the total "未知".
				taoxi_name.setText(detailBean.getPackages().substring(0, detailBean.getPackages().indexOf('/')));
				totalMoney.setText(Html.fromHtml(getPathstr("总价", detailBean.getPackages().substring(detailBean.getPackages().indexOf('/') + 1, detailBean.getPackages().length()))));
			} catch (Exception e) {
				taoxi_name.setText(detailBean.getPackages());
				totalMoney.setText(Html.fromHtml(getPathstr("总价", "未知")));
			}

			balanceMoney.setText(Html.fromHtml(getPathstr("余款", detailBean.getBalance())));
			orderid.setText("订单号: " + detailBean.getTradeid());
		}
	}

	@Override
	public void initEvent() {
		initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		productprogress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailActivity.this, OrderProductProgressActivity.class);
				// The cast requires the goods list's runtime class to be Serializable; otherwise
				// the click throws ClassCastException.
				intent.putExtra("GOODS", (Serializable) detailBean.getGoods());
				startActivity(intent);
			}
		});

		phoneM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any exception from the bean or the dialog is swallowed, so the tap simply does
				// nothing.
				try {
					// The dialer shows the full number, so only admins, who see it, may call.
					if (admin && !TextUtils.isEmpty(detailBean.getMaphone())) {
						showCallPhoneDialog(detailBean.getBaby(), detailBean.getMaphone());
					}
				} catch (Exception e) {
				}

			}
		});

		phoneF.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (admin && !TextUtils.isEmpty(detailBean.getPaphone())) {
						showCallPhoneDialog(detailBean.getBaby(), detailBean.getPaphone());
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Produces the black label and the red value on two lines because of the <br>. For example,
	 * ("余款", "200") renders 余款 above a red 200.
	 */
	private String getPathstr(String black, String red) {
		return "<font color='black'>" + black + "</font><br><font color= 'red'>" + red + "</font>";
	}

	/**
	 * Like getPathstr but with no <br>, so the label and the blue number share one line.
	 */
	private String getPhonestr(String black, String blue) {
		return "<font color='black'>" + black + "</font><font color= 'blue'>" + blue + "</font>";
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the call itself still needs the
	 * user's action there. The cancel button has no listener.
	 */
	private void showCallPhoneDialog(String name, final String phone) {
		DialogUtil.create(OrderDetailActivity.this).showAlertDialog("现在呼叫:" + name, "拨打", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:" + phone);
				intent.setData(data);
				startActivity(intent);
			}
		}, "取消", null);
	}
}

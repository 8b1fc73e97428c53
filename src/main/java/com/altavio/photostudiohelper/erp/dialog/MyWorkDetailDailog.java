/*
 * Displays one MyWorkBean record in a dialog: customer name, up to two phone numbers, set name,
 * price, store and a multi-line summary of the optional fields. Views are bound at construction,
 * but text is filled only inside show(), so setBean must be called before show for any content to
 * appear. Phone numbers appear in full when the stored type or vcip preference equals the admin
 * authority value and are masked otherwise.
 */
package com.altavio.photostudiohelper.erp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyriro.Constant;
import com.cyriro.utils.Preference;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.entity.MyWorkBean;

public class MyWorkDetailDailog extends Dialog {

	private TextView tv_client,tv_baba,tv_mama;
	private TextView tv_tao_xi,tv_price,tv_store,about;
	private ImageButton btn_close;
	private MyWorkBean bean;

	public MyWorkDetailDailog(Context context) {
		this(context, R.style.dialog_style_myowrkdetail);
		init();
	}

	public MyWorkDetailDailog(Context context, int theme) {
		super(context, theme);
		init();
	}

	private void init() {
		setContentView(R.layout.dialog_myworkdetails);
		setCanceledOnTouchOutside(true);
		tv_client=(TextView) findViewById(R.id.tv_client_reservation_dialog);
		tv_baba=(TextView) findViewById(R.id.tv_babaphone_reservation_dialog);
		tv_mama=(TextView) findViewById(R.id.tv_mamaphone_reservation_dialog);
		tv_tao_xi=(TextView) findViewById(R.id.tv_tao_xi_reservation_dialog);
		tv_price=(TextView) findViewById(R.id.tv_price_reservation_dialog);
		tv_store=(TextView) findViewById(R.id.tv_store_reservation_dialog);
		about=(TextView) findViewById(R.id.tv_about);

		btn_close=(ImageButton) findViewById(R.id.close);

	}
	
	private void initData(){
		// Both preferences are read again on every show and default to "0" when unset; either one
		// matching the admin value is enough to reveal full numbers.
		String type= Preference.create(getContext()).getPrefString(Constant.type, "0");
		String vcip= Preference.create(getContext()).getPrefString(Constant.vcip, "0");
		tv_client.setText("客户姓名: "+bean.getGuest());
		tv_baba.setVisibility(View.VISIBLE);
		tv_mama.setVisibility(View.VISIBLE);
		// The phone line is hidden when the value is null, empty or the literal text "false".
		if(bean.getPayphone()!=null&&!TextUtils.isEmpty(bean.getPayphone())&&!"false".equals(bean.getPayphone())){
			if(type.equals(Constant.Authority_admin)||vcip.equals(Constant.Authority_admin)){
				tv_baba.setText("手机号: "+bean.getPayphone());	
			}else {
				// non-admins see the number masked
				try{
					// Keeps the first three characters and everything from index 7 on, so
					// "13812345678" becomes "138****5678"; a value shorter than seven characters
					// makes substring throw, and the line is hidden instead.
					tv_baba.setText("手机号: "+bean.getPayphone().substring(0, 3)+"****"+bean.getPayphone().substring(7,bean.getPayphone().length()));
				}catch (Exception e){
					tv_baba.setVisibility(View.GONE);
				}

			}
			
		}else {
			tv_baba.setVisibility(View.GONE);
		}
		if(bean.getMaphone()!=null&&!TextUtils.isEmpty(bean.getMaphone())&&!"false".equals(bean.getMaphone())){
			if(type.equals(Constant.Authority_admin)||vcip.equals(Constant.Authority_admin)){
				tv_mama.setText("手机号: "+bean.getMaphone());	
			}else {
				try{
					tv_mama.setText("手机号: "+bean.getMaphone().substring(0, 3)+"****"+bean.getMaphone().substring(7,bean.getMaphone().length()));
				}catch (Exception e){
					tv_mama.setVisibility(View.GONE);
				}
			}
		}else {
			tv_mama.setVisibility(View.GONE);
		}
		tv_tao_xi.setText("套系: "+bean.getSet_name());
		tv_price.setText("价格: "+bean.getSet_price());
		tv_store.setText("门市: "+bean.getStore());
		about.setText(getAboutStr());
		
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}
	
	@Override
	public void show() {
		// initData dereferences bean throughout, so without a bean the dialog opens with its views
		// left unfilled.
		if(bean!=null){
			initData();
		}
		super.show();
	}

	public void setBean(MyWorkBean bean) {
		this.bean = bean;
	}
	
	/**
	 * Builds one labelled line per non-null field, each ending in a newline, so the result has a
	 * trailing newline and is empty when every field is null.
	 */
	private String getAboutStr(){
		StringBuffer sb=new StringBuffer();
		if(bean.getBalance()!=null){
			sb.append("余款 :"+bean.getBalance()+"\n");
		}
		if(bean.getVspot()!=null){
			sb.append("景点 :"+bean.getVspot()+"\n");
		}
		if(bean.getTime()!=null){
			sb.append("日期 :"+bean.getTime()+"\n");
		}
		if(bean.getPger()!=null){
			sb.append("摄影师 :"+bean.getPger()+"\n");
		}
		if(bean.getPgassister()!=null){
			sb.append("摄影师助理 :"+bean.getPgassister()+"\n");
		}
		if(bean.getGuide()!=null){
			sb.append("引导人 :"+bean.getGuide()+"\n");
		}
		if(bean.getGassister()!=null){
			sb.append("引导助理 :"+bean.getGassister()+"\n");
		}
		if(bean.getWaitor()!=null){
			// The label for the waitor line depends on the record's type code instead of being
			// fixed.
			sb.append(getHintStr(bean.getType())+bean.getWaitor()+"\n");
		}
		if(bean.getDeadline()!=null){
			sb.append("完成期限 :"+bean.getDeadline()+"\n");
		}
		if(bean.getIsok()!=null){
			sb.append("是否完成 :"+bean.getIsok()+"\n");
		}
		return sb.toString();
	}
	
	/**
	 * Maps type codes 0 to 6 to role labels and any other code, negatives included, to the
	 * fallback label; every branch overwrites the initial value.
	 */
	private String getHintStr(int type){
		String res="摄影师:";
		switch (type) {
		case 0:
			res="摄影师:";
			break;
		case 1:
			res="选片:";
			break;
		case 2:
			res="看样:";
			break;
		case 3:
			res="取件:";
			break;
		case 4:
			res="初修师:";
			break;
		case 5:
			res="精修师:";
			break;
		case 6:
			res="设计师:";
			break;
		default:
			res="店员工:";
			break;
		}
		
		return res;
	}
}

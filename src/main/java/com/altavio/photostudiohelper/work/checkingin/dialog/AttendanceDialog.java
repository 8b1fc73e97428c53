/*
 * Check-in confirmation dialog. Callers fill its title, time and address through setInfo and
 * register an OnOKClickListener. Pressing OK passes the trimmed remark text to that listener
 * before closing, while Cancel only closes. Views are looked up in init during construction, so
 * setInfo can be called right after the dialog is created.
 */
package com.altavio.photostudiohelper.work.checkingin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.altavio.photostudiohelper.work.R;

public class AttendanceDialog extends Dialog{

	private TextView title, time, address;
	private EditText et_remark;
	private Button ok, cancel;
	private OnOKClickListener onOKClickListener;

	public AttendanceDialog(Context context) {
		this(context, 0);
	}

	public AttendanceDialog(Context context, int theme) {
		// Every instance uses dialog_style, whatever theme argument is given.
		super(context, R.style.dialog_style);
		init();
	}

	void init(){
		setContentView(R.layout.dialog_checkin);
		this.title = (TextView) findViewById(R.id.title_dialog_attendance);
		this.time = (TextView) findViewById(R.id.time_attendance_dialog);
		this.address = (TextView) findViewById(R.id.address_attendance_dialog);
		this.et_remark = (EditText) findViewById(R.id.remark_attendance_dialog);
		this.ok = (Button) findViewById(R.id.btn_ok_attendance_dialog);
		this.cancel = (Button) findViewById(R.id.btn_cancel_attendance_dialog);

		initEvent();
	}

	void initEvent(){
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, OK just dismisses and the typed remark is dropped.
				if(onOKClickListener != null){
					// Example: a remark typed as "  late bus  " reaches clickOK as "late bus".
					onOKClickListener.clickOK(et_remark.getText().toString().trim());
				}
				dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setInfo(String title, String time, String address){
		this.title.setText(title);
		this.time.setText(time);
		this.address.setText(address);
	}

	public void setOnOKClickListener(OnOKClickListener onOKClickListener) {
		this.onOKClickListener = onOKClickListener;
	}

	public interface OnOKClickListener{
		void clickOK(String remark);
	}

}

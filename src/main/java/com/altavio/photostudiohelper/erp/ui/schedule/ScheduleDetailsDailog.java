/*
 * Dialog that lays out one ScheduleBean as multi-line text. Callers chain setBean then show; show
 * builds the text from the bean at that moment and compares the stored type and vcip preferences
 * with the admin value to decide whether phone numbers are masked. With no bean set, show still
 * opens the dialog with the layout's own text.
 */
package com.altavio.photostudiohelper.erp.ui.schedule;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyriro.Constant;
import com.cyriro.utils.Preference;
import com.altavio.photostudiohelper.erp.R;

/**
 * 摄控详情;非管理员看到的手机号中间四位隐藏
 */
public class ScheduleDetailsDailog extends Dialog {
    private TextView tv_detail;
    private ScheduleBean bean;

    public ScheduleDetailsDailog(Context context) {
        super(context, R.style.dialog_style_v40);
        setContentView(R.layout.dialog_schedule_details);
        setCanceledOnTouchOutside(true);
        tv_detail = (TextView) findViewById(R.id.tv_schedule_detail);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns this for chaining; the text is built only in show, so a new bean on an open dialog
     * has no effect until show runs again.
     */
    public ScheduleDetailsDailog setBean(ScheduleBean bean) {
        this.bean = bean;
        return this;
    }

    @Override
    public void show() {
        if (bean != null) {
            // Missing values read as "0" and are compared with Constant.Authority_admin like any
            // stored value.
            String type = Preference.create(getContext()).getPrefString(Constant.type, "0");
            String vcip = Preference.create(getContext()).getPrefString(Constant.vcip, "0");
            // Either preference matching admin is enough to show full numbers.
            boolean admin = type.equals(Constant.Authority_admin) || vcip.equals(Constant.Authority_admin);
            // Each phone part brings its own newline or is empty, so an absent number leaves no
            // blank line.
            tv_detail.setText("客户姓名: " + bean.getGuest() + "\n"
                    + phone(bean.getPayphone(), admin) + phone(bean.getMaphone(), admin)
                    + "订单号: " + bean.getTradeid() + "\n"
                    + "套系: " + bean.getSet_name() + "\n"
                    + "价格: " + bean.getSet_price() + "\n"
                    + "余款: " + bean.getBalance() + "\n"
                    + "门市: " + bean.getStore() + "\n"
                    + "时间: " + bean.getDate() + " " + bean.getTime());
        }
        super.show();
    }

    private String phone(String phone, boolean admin) {
        // A null or empty phone drops the whole line, label included.
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        // Replaces characters 3 to 6: "12345678901" becomes "123****8901" and "1234567" becomes
        // "123****"; numbers shorter than 7 are shown whole.
        if (!admin && phone.length() >= 7) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return "手机号: " + phone + "\n";
    }
}

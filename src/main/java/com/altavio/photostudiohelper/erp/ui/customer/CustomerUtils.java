/*
 * Static helpers for customer screens. getClientName builds a display name from the two contacts.
 * clickContactTA shows a toast, starts a dial or SMS directly, or shows an ActionSheet picker,
 * depending on how many numbers it receives. Every path that reaches a number goes through
 * contact.
 */
package com.altavio.photostudiohelper.erp.ui.customer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.AlertView;
import com.OnItemClickListener;
import com.altavio.photostudiohelper.erp.ui.customer.entity.CustomerEntity;

import java.util.List;

/**
 * 客户相关的公共方法：客户显示名、拨打电话/发送短信
 */
public class CustomerUtils {

    /**
     * 两位联系人的姓名，都有时用 & 连接，如 "张伟&李娜"
     */
    public static String getClientName(CustomerEntity customer) {
        // Null names become empty and both names are trimmed; for example, name1 " Ann " with a
        // null name2 gives "Ann".
        String name1 = customer.getName1() == null ? "" : customer.getName1().trim();
        String name2 = customer.getName2() == null ? "" : customer.getName2().trim();
        if (!name1.isEmpty() && !name2.isEmpty()) {
            return name1 + "&" + name2;
        }
        // When either name is empty, this returns the other one alone, or "" if both are empty.
        return name1 + name2;
    }

    /**
     * @param action 1：打电话  2：发短信
     * @param phones 客户的电话，多个时先选择
     */
    public static void clickContactTA(final int action, final Activity activity, final List<String> phones) {
        if (phones == null || phones.isEmpty()) {
            Toast.makeText(activity, "暂无联系电话", Toast.LENGTH_SHORT).show();
        } else if (phones.size() == 1) {
            contact(action, activity, phones.get(0));
        } else {
            // The listener picks the number by index from this same array, so the chosen item
            // matches what was shown.
            final String[] items = phones.toArray(new String[0]);
            new AlertView(action == 2 ? "发送短信" : "拨打电话", null, "取消", null, items, activity,
                    AlertView.Style.ActionSheet, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // Negative positions are skipped, so only a listed number is ever used.
                    if (position >= 0) {
                        contact(action, activity, items[position]);
                    }
                }
            }).setCancelable(true).show();
        }
    }

    private static void contact(int action, Activity activity, String phone) {
        // Empty entries are skipped without any message.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // Any action other than 2 dials. ACTION_DIAL only opens the dialer with the number filled
        // in, so it needs no call permission.
        Intent intent = action == 2
                ? new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone))
                : new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }
}

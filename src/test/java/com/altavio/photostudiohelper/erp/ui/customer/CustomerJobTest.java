/*
 * Tests the customer list and the customer detail screens against the test server. list() opens
 * CustomerListActivity and waits for its first page. detail() opens a customer's detail from a row
 * of that page. bind() makes recycler rows by hand so they can be clicked. Screens started for a
 * result are built from the recorded intent, and the test passes their result back. The admin role
 * set by asAdmin() adds paging over all customers and a staff filter; without it only the user's
 * own customers are listed.
 */
package com.altavio.photostudiohelper.erp.ui.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.altavio.photostudiohelper.erp.ErpOrderTest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.ui.customer.entity.CustomerEntity;
import com.altavio.photostudiohelper.erp.ui.query.OrderDetailActivity;
import com.altavio.photostudiohelper.im.contact.entity.ContactEntity;
import com.cyriro.Constant;
import com.cyriro.utils.Preference;
import com.google.gson.JsonObject;
import com.selvenor.Config;
import com.selvenor.http.OkHttpClientManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The customer list (paging, label and staff filters) and a customer's three tabs, call and SMS. */
public class CustomerJobTest extends ErpOrderTest {

    static void asAdmin() {
        loggedIn("1001", "1");
        // The stored type preference is what shows every customer and the staff picker, as the
        // staff-only test sees with it unset.
        Preference.create(Config.app()).setPrefString(Constant.type, Constant.Authority_admin);
    }

    static CustomerListActivity list() {
        CustomerListActivity a = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
        // The returned activity already holds its first page of rows.
        waitFor(() -> !a.dataList.isEmpty());
        return a;
    }

    private static void tapText(View root, String label) {
        View v = find(root, label);
        // A missing label fails the test with the label text in the message.
        assertTrue("no " + label, v != null);
        v.performClick();
    }

    /** Binds the recycler's rows (no real layout pass under the test runner). */
    private static View bind(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        // A new holder is made on each call, so the view returned is not attached to the
        // RecyclerView and holds the data as of this bind.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static CustomerDetailActivity detail(String id) {
        CustomerListActivity a = list();
        int position = -1;
        // The loop has no break, so the last row with that id is used. The id has to be on the
        // first page.
        for (int i = 0; i < a.dataList.size(); i++) {
            if (id.equals(a.dataList.get(i).getId())) {
                position = i;
            }
        }
        bind(a.recyclerView, position).performClick();
        return follow(a, CustomerDetailActivity.class);
    }

    @Test
    public void adminPagesToTheLastPageAndFiltersByLabelsAndStaff() throws Exception {
        asAdmin();
        CustomerListActivity a = list();
        assertEquals(10, a.dataList.size());
        // The first page holds 10 rows, with id 14 at the top.
        assertEquals("14", a.dataList.get(0).getId());
        a.onLoadMore(a.refreshLayout);
        // The second page adds the remaining 4 rows.
        waitFor(() -> a.dataList.size() == 14);
        a.onLoadMore(a.refreshLayout);
        // The third load finds no more rows, but the page counter still moves to 3 and the total
        // reads 14 customers.
        waitFor(() -> a.currentPager == 3 && "当前总客户数14人".equals(text(a, R.id.tv_total_customer)));
        waitForAnswers(); // the empty third page, or it would answer into the filtered list

        // labels: one of the chosen in each class (客户类型: 老客户 or 意向客户, 客户来源: 到店)
        a.findViewById(R.id.tv_filter).performClick();
        // There are three label classes. Row 0 holds the customer types and row 1 holds the
        // sources.
        waitFor(() -> a.filterAdapter.getItemCount() == 3);
        View types = bind(a.recyclerViewFilter, 0);
        View sources = bind(a.recyclerViewFilter, 1);
        tapText(types, "老客户");
        tapText(sources, "到店");
        a.findViewById(R.id.tv_confirm).performClick();
        // One type and one source narrow the list to 3 customers.
        waitFor(() -> a.dataList.size() == 3);
        // The types row bound earlier still takes taps. A second type in the same class widens the
        // result from 3 to 4 while the source choice still applies.
        tapText(types, "意向客户");
        a.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> a.dataList.size() == 4);
        // The label choices are cleared so that the staff filter below is counted on its own.
        a.findViewById(R.id.tv_reset).performClick();

        // staff: 李摄影's customers only
        a.findViewById(R.id.tv_staff_list).performClick();
        // The staff picker is a popup window whose content view is the list itself.
        ListView staff = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> staff.getAdapter().getCount() > 1);
        assertEquals("全部员工", ((ContactEntity) staff.getAdapter().getItem(0)).getNickname());
        // The loop starts at 1 to skip the catch-all entry checked above.
        for (int i = 1; i < staff.getAdapter().getCount(); i++) {
            if ("李摄影".equals(((ContactEntity) staff.getAdapter().getItem(i)).getNickname())) {
                staff.performItemClick(null, i, 0);
            }
        }
        // All 8 rows that come back belong to the chosen clerk, as the loop below checks.
        waitFor(() -> a.dataList.size() == 8);
        for (CustomerEntity c : a.dataList) {
            assertEquals("李摄影", c.getClerk());
        }
    }

    @Test
    public void loadMoreAfterAFailedOneStillBringsTheNextPage() throws Exception {
        asAdmin();
        CustomerListActivity a = list();
        // Nothing listens on port 1 of the loopback address, so this load fails.
        OkHttpClientManager.setServer("http://127.0.0.1:1");
        a.onLoadMore(a.refreshLayout);
        waitForAnswers();
        OkHttpClientManager.setServer(server.baseUrl());
        a.onLoadMore(a.refreshLayout);
        waitForAnswers();
        // A count of 14 means the second page arrived after the failure. A skipped page would
        // leave 10 rows, and a doubled page would give 18.
        assertEquals(14, a.dataList.size());
    }

    @Test
    public void staffSeeTheirOwnCustomersOnly() {
        CustomerListActivity a = list();
        // Without the admin type the staff picker is hidden and only this user's 8 customers are
        // listed.
        assertEquals(View.GONE, a.findViewById(R.id.tv_staff_list).getVisibility());
        assertEquals(8, a.dataList.size());
        View row = bind(a.recyclerView, a.dataList.size() - 1);
        assertEquals("张伟&刘芳", ((TextView) row.findViewById(R.id.tv_customer_name)).getText().toString());
        assertEquals("负责人:李摄影", ((TextView) row.findViewById(R.id.tv_staff_name)).getText().toString());
        // The last row's grid holds three entries.
        assertEquals(3, ((android.widget.GridView) row.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void trackRecordsAndAddingOne() {
        CustomerDetailActivity d = detail("1");
        assertEquals("张伟&刘芳", text(d, R.id.tv_customer_name));
        // In fragmentList, index 0 is the track record tab, 1 is the orders tab and 2 is the info
        // tab.
        TrackRecordFragment track = (TrackRecordFragment) d.fragmentList.get(0);
        waitFor(() -> track.recordList.size() == 2);
        assertEquals(3, track.labelList.size());
        assertEquals("已约12月20日", track.recordList.get(0).getRemark());

        d.findViewById(R.id.float_button).performClick();
        // The add screen is started for a result. The test runner only records the intent, so the
        // test builds the activity from it.
        Intent request = shadowOf(d).getNextStartedActivityForResult().intent;
        AddTrackRecordActivity add = Robolectric.buildActivity(AddTrackRecordActivity.class, request).setup().get();
        tapText(add.findViewById(R.id.labels_way), "到店");
        waitFor(() -> find(add.findViewById(R.id.labels_result), "考虑中") != null);
        tapText(add.findViewById(R.id.labels_result), "考虑中");
        type(add, R.id.tv_alert_date, "2026-12-22 10:30");
        type(add, R.id.et_remark, "再约看样");
        add.findViewById(R.id.btn_add_track_record).performClick();
        // Success is seen as a dialog whose view contains the success text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "添加成功！") != null);
        tapInDialog("确定");
        assertEquals(3, server.store().where("erp_track_records", "customer_id", "1").size());
        // The add screen set RESULT_OK. Handing that to the detail makes the track tab reload with
        // the new record.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(d).receiveResult(request, Activity.RESULT_OK, null);
        waitFor(() -> track.recordList.size() == 3);
        // The new record comes first in the reloaded list, with its way and first result.
        assertEquals("到店", track.recordList.get(0).getWay());
        assertEquals("考虑中", track.recordList.get(0).getResult().get(0));
    }

    @Test
    public void ordersTabOpensTheOrder() {
        CustomerDetailActivity d = detail("1");
        d.viewpager.setCurrentItem(1);
        CustomerOrderRecordFragment orders = (CustomerOrderRecordFragment) d.fragmentList.get(1);
        waitFor(() -> orders.orderEntityList != null && orders.orderEntityList.size() == 1);
        assertEquals("20261201001", orders.orderEntityList.get(0).getTradeID());
        bind(orders.recyclerView, 0).performClick();
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        assertEquals("20261201001", ((com.altavio.photostudiohelper.erp.entity.OrderDetailBean)
                started(d, OrderDetailActivity.class).getSerializableExtra("DETAIL")).getTradeid());
    }

    @Test
    public void infoTabEditsAddsAndDeletes() {
        CustomerDetailActivity d = detail("1");
        d.viewpager.setCurrentItem(2);
        CustomerInfoFragment info = (CustomerInfoFragment) d.fragmentList.get(2);
        // There are four info entries, and the one at position 3 is edited and later deleted.
        waitFor(() -> info.dataList != null && info.dataList.size() == 4);
        View grandpa = bind(info.recyclerView, 3);
        assertEquals(View.VISIBLE, grandpa.findViewById(R.id.ib_delete_customer_info).getVisibility());
        // The entry at position 0 has no delete button.
        assertEquals(View.GONE, bind(info.recyclerView, 0).findViewById(R.id.ib_delete_customer_info).getVisibility());

        // edit 张大山
        grandpa.findViewById(R.id.ib_edit_customer_info).performClick();
        Intent editRequest = shadowOf(d).getNextStartedActivityForResult().intent;
        EditCustomerInfoActivity edit = Robolectric.buildActivity(EditCustomerInfoActivity.class, editRequest).setup().get();
        assertEquals("张大山", text(edit, R.id.tv_name_customer_info));
        type(edit, R.id.tv_remark_customer_info, "外公");
        edit.findViewById(R.id.btn_add_customer_info).performClick();
        // The text typed into the remark field is saved in the relationship column of that entry.
        waitFor(() -> "外公".equals(server.store().find("erp_customer_info", "id", info.dataList.get(3).getId())
                .get("relationship").getAsString()));

        // add one
        d.findViewById(R.id.float_button).performClick();
        Intent addRequest = shadowOf(d).getNextStartedActivityForResult().intent;
        EditCustomerInfoActivity add = Robolectric.buildActivity(EditCustomerInfoActivity.class, addRequest).setup().get();
        type(add, R.id.tv_name_customer_info, "张小妹");
        type(add, R.id.tv_birthday_customer_info, "2024-05-01");
        add.findViewById(R.id.btn_add_customer_info).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "资料新增成功") != null);
        tapInDialog("确定");
        assertEquals(5, server.store().where("erp_customer_info", "customer_id", "1").size());
        // The add screen's own result code is passed on, and the list reloads to 5 entries.
        shadowOf(d).receiveResult(addRequest, shadowOf(add).getResultCode(), null);
        waitFor(() -> info.dataList.size() == 5);

        // delete 张大山
        String id = info.dataList.get(3).getId();
        // The id is read before the delete, since the entry then leaves dataList. The row is bound
        // again to get a view with current data.
        bind(info.recyclerView, 3).findViewById(R.id.ib_delete_customer_info).performClick();
        tapInDialog("确认");
        waitFor(() -> info.dataList.size() == 4);
        // The entry is gone from the store as well as from the list.
        assertNull(server.store().find("erp_customer_info", "id", id));
    }

    @Test
    public void callChoosesAPhoneAndSmsGoesStraightToTheOnlyOne() {
        CustomerDetailActivity d = detail("1");
        d.findViewById(R.id.iv_call_phone).performClick();
        // Customer 1 has more than one phone, so a chooser dialog lists them and the number tapped
        // is dialled.
        tapInDialog("13933334444");
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13933334444", call.getDataString());

        loggedIn("1001", "1");
        // Customer 4 has a single phone, so the SMS intent starts with no chooser.
        CustomerDetailActivity one = detail("4");
        assertEquals("周敏", text(one, R.id.tv_customer_name));
        // The VIP mark is shown for this customer.
        assertEquals(View.VISIBLE, one.findViewById(R.id.iv_vip).getVisibility());
        one.findViewById(R.id.iv_send_sms).performClick();
        Intent sms = shadowOf(one).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13812340001", sms.getDataString());
    }
}

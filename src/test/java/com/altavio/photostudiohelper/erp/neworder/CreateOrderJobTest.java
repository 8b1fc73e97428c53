/*
 * Drives the new-order form. openForm waits until the form has stored KEYS.ClientFrom and
 * KEYS.SetJson in preferences, and fill picks the order type, names, phone, package and source.
 * One test adds a product through the edit and catalogue screens, marks it urgent with a date,
 * submits, then checks the server's order and the printed receipt. Another cuts the network and
 * checks that the order is kept in the local database with a notification. The third looks a
 * returning client up by phone.
 */
package com.altavio.photostudiohelper.erp.neworder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.altavio.photostudiohelper.erp.ErpOrderTest;
import com.altavio.photostudiohelper.erp.KEYS;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.entity.BillingBean;
import com.altavio.photostudiohelper.erp.printer.Printers;
import com.altavio.photostudiohelper.erp.ui.neworder.AllProductActivity;
import com.altavio.photostudiohelper.erp.ui.neworder.CreateOrderActivity;
import com.altavio.photostudiohelper.erp.ui.neworder.ProductEditBillingActivity;
import com.cyriro.DB;
import com.cyriro.utils.Preference;
import com.google.gson.JsonObject;
import com.selvenor.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A new baby order with a package and a product, uploaded and printed; saved offline without network. */
public class CreateOrderJobTest extends ErpOrderTest {

    static CreateOrderActivity openForm() {
        CreateOrderActivity c = Robolectric.buildActivity(CreateOrderActivity.class).setup().get();
        // Both preferences arrive after the form starts. Returning only when both are non-empty
        // lets callers act on a form with its loaded data in place.
        waitFor(() -> !Preference.create(c).getPrefString(KEYS.ClientFrom, "").isEmpty()
                && !Preference.create(c).getPrefString(KEYS.SetJson, "").isEmpty());
        return c;
    }

    /**
     * Leaves products empty. Labels must match a dialog row exactly, so the two spaces in the
     * package label matter.
     */
    static void fill(CreateOrderActivity c) {
        c.findViewById(R.id.lin_order_type).performClick();
        tapInDialog("宝宝");
        type(c, R.id.et_baby_name, "王小宝");
        type(c, R.id.et_male_name, "王强");
        type(c, R.id.et_male_phone, "13812345678");
        c.findViewById(R.id.lin_set).performClick();
        tapInDialog("宝宝百天套系  1999");
        c.findViewById(R.id.lin_source).performClick();
        tapInDialog("网络");
    }

    @Test
    public void newOrderWithProductUploadedAndPrinted() throws Exception {
        Printers printer = Printers.bound();
        CreateOrderActivity c = openForm();
        fill(c);
        // Picking the package alone fills the negatives field with 30.
        assertEquals("30", text(c, R.id.et_negative));

        c.findViewById(R.id.lin_products).performClick();
        ProductEditBillingActivity edit = follow(c, ProductEditBillingActivity.class);
        edit.findViewById(R.id.btn_add_product_edit).performClick();
        AllProductActivity all = follow(edit, AllProductActivity.class);
        ListView products = all.findViewById(R.id.listview_allproduct);
        // The catalogue lists two products from the server; adding the first finishes that screen
        // with the choice as its result.
        waitFor(() -> products.getAdapter().getCount() == 2);
        products.getAdapter().getView(0, null, products).findViewById(R.id.ib_add_product_allproduct).performClick();
        waitFor(all::isFinishing);
        returnResult(all, edit);
        ListView chosen = edit.findViewById(R.id.listview_product_edit);
        assertEquals(1, chosen.getAdapter().getCount());
        // The add tap raises the quantity to the 2 counted in the total below, and the unit price
        // is then set to 600.
        chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.ib_add_productedit).performClick();
        ((EditText) chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.tv_productprice_allproduct)).setText("600");
        // urgent, done by the day picked
        chosen.performItemClick(null, 0, 0);
        tapInDialog("加急");
        // Runs queued main-thread work so the date dialog is showing before it is read.
        idle();
        AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
        // The wheels are year, month and day in that order, so 2027, 1, 5 reads back as
        // 2027-01-05.
        List<NumberPicker> wheels = views(date.getWindow().getDecorView(), NumberPicker.class);
        wheels.get(0).setValue(2027);
        wheels.get(1).setValue(1);
        wheels.get(2).setValue(5);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2027-01-05", ((TextView) chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.tv_urgent_time_productedit)).getText().toString());
        edit.findViewById(R.id.btn_ok_product_edit).performClick();
        returnResult(edit, c);
        assertEquals("已选1件产品", text(c, R.id.tv_products));

        c.findViewById(R.id.btn_submit_order).performClick();
        waitFor(() -> server.store().find("erp_orders", "male_phone", "13812345678") != null);
        JsonObject order = server.store().find("erp_orders", "male_phone", "13812345678");
        assertEquals("宝宝百天套系", order.get("set").getAsString());
        assertEquals("王小宝", order.get("baby_name").getAsString());
        assertEquals("网络", order.get("source").getAsString());
        // one total: the package 1999 and 2 x 600
        assertEquals("3199", order.get("price").getAsString());
        // The balance equals the price because nothing is paid when the order is created.
        assertEquals("3199", order.get("balance").getAsString());
        // The make status joins the urgent label and the chosen day with one space.
        assertEquals("加急 2027-01-05", order.getAsJsonArray("good").get(0).getAsJsonObject().get("makeStatus").getAsString());

        // After the upload a dialog offers printing; tapping it prints, and the form then
        // finishes.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打印") != null);
        tapInDialog("打印");
        waitFor(c::isFinishing);
        String receipt = printer.printed();
        assertTrue(receipt, receipt.contains("单号：" + order.get("tradeid").getAsString()));
        assertTrue(receipt, receipt.contains("水晶相册"));
        // In Java, \\ is one backslash, so the receipt line reads 30 and 20 split by a single
        // backslash.
        assertTrue(receipt, receipt.contains("入底\\入册：30\\20"));
        assertTrue(receipt, receipt.contains("应付：3199"));
    }

    @Test
    public void withoutNetworkTheOrderIsKeptOfflineAndNotified() throws Exception {
        // The first form loads the preferences while online. The second, opened with no active
        // network, still finds them stored when fill runs.
        openForm();
        ConnectivityManager cm = (ConnectivityManager) Config.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        CreateOrderActivity c = Robolectric.buildActivity(CreateOrderActivity.class).setup().get();
        fill(c);
        c.findViewById(R.id.btn_submit_order).performClick();
        waitToast("当前无网络,订单已保存到离线订单");

        // The order goes to the local database instead: one row with the phone, type 0 and the
        // empty product list "[]". The server table still holds 4 orders.
        List<BillingBean> rows = DB.getDB().findAll(BillingBean.class);
        assertEquals(1, rows.size());
        assertEquals("13812345678", rows.get(0).getMobile());
        assertEquals(0, rows.get(0).getType());
        assertEquals("[]", rows.get(0).getProductlist());
        assertEquals(4, server.store().table("erp_orders").size());
        NotificationManager nm = (NotificationManager) Config.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(KEYS.off_line_notificationID));
    }

    @Test
    public void fromTheIntentionBannerAnOldClientIsLookedUpByPhone() {
        // FROM = 1 makes the form open a lookup dialog at once. Entering 13933334444 and
        // submitting fills the baby, male and female name fields, and the male phone field shows
        // 13911112222, not the number typed.
        CreateOrderActivity c = Robolectric.buildActivity(CreateOrderActivity.class,
                new Intent().putExtra("FROM", 1)).setup().get();
        Dialog lookup = ShadowDialog.getLatestDialog();
        ((EditText) lookup.findViewById(R.id.et_vipcard_input)).setText("13933334444");
        lookup.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> text(c, R.id.et_baby_name).equals("张小宝"));
        assertEquals("张伟", text(c, R.id.et_male_name));
        assertEquals("13911112222", text(c, R.id.et_male_phone));
        assertEquals("刘芳", text(c, R.id.et_female_name));
    }
}

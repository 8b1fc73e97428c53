package com.altavio.photostudiohelper.erp.neworder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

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

import java.util.List;

/** J1: a new baby order with a package and a product, uploaded and printed; saved offline without network. */
public class CreateOrderJobTest extends ErpOrderTest {

    static CreateOrderActivity openForm() {
        CreateOrderActivity c = Robolectric.buildActivity(CreateOrderActivity.class).setup().get();
        waitFor(() -> !Preference.create(c).getPrefString(KEYS.ClientFrom, "").isEmpty()
                && !Preference.create(c).getPrefString(KEYS.SetJson, "").isEmpty());
        return c;
    }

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
        assertEquals("30", text(c, R.id.et_negative));

        c.findViewById(R.id.lin_products).performClick();
        ProductEditBillingActivity edit = follow(c, ProductEditBillingActivity.class);
        edit.findViewById(R.id.btn_add_product_edit).performClick();
        AllProductActivity all = follow(edit, AllProductActivity.class);
        ListView products = all.findViewById(R.id.listview_allproduct);
        waitFor(() -> products.getAdapter().getCount() == 2);
        products.getAdapter().getView(0, null, products).findViewById(R.id.ib_add_product_allproduct).performClick();
        waitFor(all::isFinishing);
        returnResult(all, edit);
        ListView chosen = edit.findViewById(R.id.listview_product_edit);
        assertEquals(1, chosen.getAdapter().getCount());
        chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.ib_add_productedit).performClick();
        edit.findViewById(R.id.btn_ok_product_edit).performClick();
        returnResult(edit, c);
        assertEquals("已选1件产品", text(c, R.id.tv_products));

        c.findViewById(R.id.btn_submit_order).performClick();
        waitFor(() -> server.store().find("erp_orders", "male_phone", "13812345678") != null);
        JsonObject order = server.store().find("erp_orders", "male_phone", "13812345678");
        assertEquals("宝宝百天套系", order.get("set").getAsString());
        assertEquals("王小宝", order.get("baby_name").getAsString());
        assertEquals("网络", order.get("source").getAsString());
        assertEquals("3359", order.get("balance").getAsString());

        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打印") != null);
        tapInDialog("打印");
        waitFor(c::isFinishing);
        String receipt = printer.printed();
        assertTrue(receipt, receipt.contains("单号：" + order.get("tradeid").getAsString()));
        assertTrue(receipt, receipt.contains("水晶相册"));
        assertTrue(receipt, receipt.contains("入底\\入册：30\\20"));
    }

    @Test
    public void withoutNetworkTheOrderIsKeptOfflineAndNotified() throws Exception {
        openForm();
        ConnectivityManager cm = (ConnectivityManager) Config.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        CreateOrderActivity c = Robolectric.buildActivity(CreateOrderActivity.class).setup().get();
        fill(c);
        c.findViewById(R.id.btn_submit_order).performClick();
        waitToast("当前无网络,订单已保存到离线订单");

        List<BillingBean> rows = DB.getDB().findAll(BillingBean.class);
        assertEquals(1, rows.size());
        assertEquals("13812345678", rows.get(0).getMobile());
        assertEquals(0, rows.get(0).getType());
        assertEquals("[]", rows.get(0).getProductlist());
        assertEquals(4, server.store().table("erp_orders").size());
        NotificationManager nm = (NotificationManager) Config.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(KEYS.off_line_notificationID));
    }
}

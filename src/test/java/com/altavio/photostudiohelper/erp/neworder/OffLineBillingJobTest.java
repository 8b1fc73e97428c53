/*
 * Saves two offline orders straight into the local database and opens the offline list. It uploads
 * the first row and deletes the second, checking the list, the database and the server after each
 * step.
 */
package com.altavio.photostudiohelper.erp.neworder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;
import android.widget.ListView;

import com.altavio.photostudiohelper.erp.ErpOrderTest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.entity.BillingBean;
import com.altavio.photostudiohelper.erp.ui.neworder.Off_Line_BillingActivity;
import com.cyriro.DB;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The orders kept offline are listed; one is uploaded, one swiped away. */
public class OffLineBillingJobTest extends ErpOrderTest {

    /**
     * Only the guest name and mobile differ between rows. The date 2026-10-01 among the arguments
     * is what the server must store as marry_time after the upload.
     */
    static BillingBean order(String guest, String mobile) {
        return new BillingBean(guest, mobile, "", "", "婚纱经典套系", "5888", "", "[]", "", "60", "40", "婚纱", "网络",
                "", "2026-10-01", "", "", 1, "", 1002, "[]");
    }

    @Test
    public void uploadOneAndDeleteAnother() throws Exception {
        DB.getDB().save(order("赵云", "13600000001"));
        DB.getDB().save(order("马超", "13600000002"));
        Off_Line_BillingActivity a = Robolectric.buildActivity(Off_Line_BillingActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listview_off_line_billing);
        assertEquals(2, list.getAdapter().getCount());

        // An uploaded row leaves the list once the server has the order, so the second order then
        // sits at position 0.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_upload_off_line).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertNotNull(server.store().find("erp_orders", "male_phone", "13600000001"));
        assertEquals("2026-10-01", server.store().find("erp_orders", "male_phone", "13600000001").get("marry_time").getAsString());

        // The delete button is found by its position in the row's view tree, so a layout change
        // there breaks this test.
        ViewGroup row = (ViewGroup) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
        row.getChildAt(1).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // Deleting removes the order from the list and the database and sends nothing to the
        // server.
        assertEquals(0, DB.getDB().findAll(BillingBean.class).size());
        assertEquals(null, server.store().find("erp_orders", "male_phone", "13600000002"));
    }
}

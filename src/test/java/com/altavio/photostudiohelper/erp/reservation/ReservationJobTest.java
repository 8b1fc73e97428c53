/*
 * Tests the booking screen. An order is chosen by opening QueryActivity from the booking screen. A
 * single match finishes the query and hands the order back, which fills in the order id and
 * phones. Picking a project from a dialog and typing a time then saves a row in erp_schedule on
 * the test server. Without a project the booking is refused with a toast and the screen stays
 * open.
 */
package com.altavio.photostudiohelper.erp.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altavio.photostudiohelper.erp.ErpOrderTest;
import com.altavio.photostudiohelper.erp.KEYS;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.ui.query.QueryActivity;
import com.altavio.photostudiohelper.erp.ui.reservation.ReservationAvtivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Pick the order through the query screen, the project and the time, then book it. */
public class ReservationJobTest extends ErpOrderTest {

    @Test
    public void bookAnOrderPickedByQuery() {
        ReservationAvtivity r = Robolectric.buildActivity(ReservationAvtivity.class).setup().get();
        r.findViewById(R.id.lin_seek_orderid).performClick();
        QueryActivity q = follow(r, QueryActivity.class);
        // With this ACTION the query screen finishes on a match, as waited for below, rather than
        // staying open.
        assertEquals(KEYS.choose_order_recervation, q.getIntent().getIntExtra(KEYS.ACTION, -1));
        type(q, R.id.et_imputmsg, "陈刚");
        q.findViewById(R.id.queryimage).performClick();
        waitFor(q::isFinishing);
        // The finished query's result is handed to the booking screen by the test, because the
        // test runner does not deliver activity results on its own.
        returnResult(q, r);
        assertEquals("20261202002", text(r, R.id.orderid_makeappointment));
        // Both phone numbers of the order come back, joined by a vertical bar.
        assertEquals("13755556666|13777778888", text(r, R.id.et_phone_makeappointment));

        r.findViewById(R.id.ll_select_project_makeappointment).performClick();
        tapInDialog("看设计");
        type(r, R.id.tv_time, "2026年12月24日 15:30");
        r.findViewById(R.id.ok_make_makeappointment).performClick();
        waitFor(r::isFinishing);

        List<JsonObject> booked = server.store().where("erp_schedule", "tradeid", "20261202002");
        // The last row is taken, since the store may hold earlier bookings for this order.
        JsonObject last = booked.get(booked.size() - 1);
        assertEquals(3, last.get("type").getAsInt());
        // The typed Chinese-format date is stored in ISO form, split apart from the time.
        assertEquals("2026-12-24", last.get("date").getAsString());
        assertEquals("15:30", last.get("time").getAsString());
    }

    @Test
    public void noProjectNoBooking() {
        ReservationAvtivity r = Robolectric.buildActivity(ReservationAvtivity.class).setup().get();
        type(r, R.id.orderid_makeappointment, "20261202002");
        r.findViewById(R.id.ok_make_makeappointment).performClick();
        waitToast("请选择项目");
        assertTrue(!r.isFinishing());
    }
}

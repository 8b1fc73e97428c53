/*
 * Drives the day-schedule screen under Robolectric. day() builds the activity and waits until its
 * list has an adapter and either has rows or has shown the empty-schedule toast. It then types a
 * date into the date field so the list reloads for that day. Each test waits for the row count it
 * expects, clicks the first row and reads fields of the detail dialog through dialogText. Without
 * a changed account type, the phone number shows masked and the deadline line is present. With the
 * stored type set to admin, the full number shows and, for an item without a deadline, the
 * deadline label is absent.
 */
package com.altavio.photostudiohelper.erp.ui.myowrk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.altavio.photostudiohelper.erp.ErpOrderTest;
import com.altavio.photostudiohelper.erp.R;
import com.cyriro.Constant;
import com.cyriro.utils.Preference;
import com.selvenor.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's work of a day and one item's details; phones masked for staff. */
public class MyWorkJobTest extends ErpOrderTest {

    /**
     * The first wait lets the initial load settle before the date is typed, so the count waited on
     * afterwards belongs to the typed date's reload. The initial load may be empty, which only the
     * toast signals.
     */
    private static UserWorkActivity day(String date) {
        UserWorkActivity a = Robolectric.buildActivity(UserWorkActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null
                && (list.getAdapter().getCount() > 0 || "暂无工作安排".equals(ShadowToast.getTextOfLatestToast())));
        type(a, R.id.tv_date, date);
        return a;
    }

    /**
     * The cast assumes the id names a TextView inside the dialog; findViewById returns null for an
     * id not in it, and getText then throws.
     */
    private static String dialogText(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void staffSeeTheirDayByTimeWithMaskedPhones() {
        UserWorkActivity a = day("2026年12月15日");
        ListView list = a.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // performItemClick with a null view at position 0 opens the first row's dialog, and
        // ShadowDialog.getLatestDialog returns the dialog most recently shown.
        list.performItemClick(null, 0, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("客户姓名: 陈刚&林静", dialogText(d, R.id.tv_client_reservation_dialog));
        // For this viewer the middle four digits of the number are replaced by asterisks.
        assertEquals("手机号: 137****6666", dialogText(d, R.id.tv_babaphone_reservation_dialog));
        assertTrue(dialogText(d, R.id.tv_about).contains("完成期限 :2026-12-16\n"));
    }

    @Test
    public void adminSeesFullPhonesAndNoDeadlineLineWithoutADeadline() {
        loggedIn("1001", "1");
        // The type preference is written before the activity is built, so the screen already sees
        // the admin type when it loads.
        Preference.create(Config.app()).setPrefString(Constant.type, Constant.Authority_admin);
        UserWorkActivity a = day("2026年12月15日");
        ListView list = a.findViewById(R.id.listview);
        // Under this login the same date yields one row instead of two.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("手机号: 13600001111", dialogText(d, R.id.tv_babaphone_reservation_dialog));
        assertTrue(dialogText(d, R.id.tv_about).contains("取件:王店长\n"));
        // The deadline label is missing entirely, not shown empty, when the item has no deadline.
        assertFalse(dialogText(d, R.id.tv_about).contains("完成期限"));
    }
}

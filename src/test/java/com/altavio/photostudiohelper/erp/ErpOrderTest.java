package com.altavio.photostudiohelper.erp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altavio.photostudiohelper.erp.entity.BillingBean;
import com.altavio.testing.ServerTest;
import com.cyriro.DB;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The erp order screens as a user of store 1 (uid 1002, staff) takes them. */
public abstract class ErpOrderTest extends ServerTest {

    @Before
    public void asStaff() throws Exception {
        loggedIn("1002", "1");
        // xUtils keeps one database for the whole run: start each test without offline orders
        DB.getDB().delete(BillingBean.class);
    }

    /** Hands the result the picker set back to the screen that started it. */
    protected static void returnResult(Activity picker, Activity to) {
        Intent request = shadowOf(to).getNextStartedActivityForResult().intent;
        assertNotNull(request);
        shadowOf(to).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the row of the latest dialog (an action sheet or alert) that shows this text. */
    protected static void tapInDialog(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        View v = find(d.getWindow().getDecorView(), label);
        assertNotNull("no " + label + " in the dialog", v);
        v.performClick();
    }

    protected static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), label);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    protected static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}

/*
 * Drives the order query screen from search to detail. search() types a term and taps search, and
 * each test then checks how many orders were found and what the opened detail shows. Several
 * matches fill the list and need a row tap to open OrderDetailActivity, while a single match opens
 * it with no tap. The phone number is masked for the default user, and shown in full once the
 * stored type preference is the admin authority.
 */
package com.altavio.photostudiohelper.erp.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;

import com.altavio.photostudiohelper.erp.ErpOrderTest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.ui.query.OrderDetailActivity;
import com.altavio.photostudiohelper.erp.ui.query.OrderProductProgressActivity;
import com.altavio.photostudiohelper.erp.ui.query.QueryActivity;
import com.cyriro.Constant;
import com.cyriro.utils.Preference;
import com.selvenor.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Search orders, open one, see its production progress; phones are masked unless admin. */
public class QueryJobTest extends ErpOrderTest {

    /**
     * A fresh QueryActivity is built on each call and returned right after the tap, so callers
     * wait for the results themselves.
     */
    static QueryActivity search(String text) {
        QueryActivity q = Robolectric.buildActivity(QueryActivity.class).setup().get();
        type(q, R.id.et_imputmsg, text);
        q.findViewById(R.id.queryimage).performClick();
        return q;
    }

    @Test
    public void manyResultsThenDetailAndProgress() {
        QueryActivity q = search("137");
        ListView list = q.findViewById(R.id.content_view);
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(q).peekNextStartedActivity() != null);
        OrderDetailActivity d = follow(q, OrderDetailActivity.class);
        assertEquals("订单号: 20261202002", text(d, R.id.tv_orderid_orderdetail));
        assertEquals("婚纱经典套系", text(d, R.id.tv_taoxi_name_orderdetail));
        assertEquals("电话: 137****6666", text(d, R.id.tv_phone1_orderdetail));
        // the dialer would show the number the mask hides
        d.findViewById(R.id.tv_phone1_orderdetail).performClick();
        Dialog last = ShadowDialog.getLatestDialog();
        // This passes when no dialog was created or the latest one is closed, so tapping the
        // masked number offers no call.
        assertTrue(last == null || !last.isShowing());
    }

    @Test
    public void oneResultOpensDetailUnmaskedForAdmin() {
        loggedIn("1001", "1");
        // Storing Authority_admin as the type preference is what unmasks the number checked below.
        Preference.create(Config.app()).setPrefString(Constant.type, Constant.Authority_admin);
        QueryActivity q = search("张小宝");
        waitFor(() -> shadowOf(q).peekNextStartedActivity() != null);
        OrderDetailActivity d = follow(q, OrderDetailActivity.class);
        assertEquals("电话: 13911112222", text(d, R.id.tv_phone1_orderdetail));
        d.findViewById(R.id.tv_phone1_orderdetail).performClick();
        // Tapping the full number opens a dialog, and its call button starts the dial intent
        // checked next.
        tapInDialog("拨打");
        assertEquals("tel:13911112222", shadowOf(d).getNextStartedActivity().getDataString());
        d.findViewById(R.id.productprogress).performClick();
        OrderProductProgressActivity p = follow(d, OrderProductProgressActivity.class);
        // The progress screen lists two production rows for this order.
        assertEquals(2, ((ListView) p.findViewById(R.id.listview_productprogress)).getAdapter().getCount());
    }

    @Test
    public void otherStoresOrdersAreNotFound() {
        // The search finds nothing for this user's store, and the toast is the only sign of it.
        search("黄小米");
        waitToast("未查询到订单");
    }
}

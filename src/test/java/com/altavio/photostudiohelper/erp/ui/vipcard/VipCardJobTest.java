/*
 * Tests the membership card screens and confirms what was stored by reading the server store
 * through card(). newCardForm goes from the card home to the open-card form and fills number
 * VIP0003, name, a sex picked in a dialog, phone and the given discount. It leaves submitting to
 * the caller. The first test opens the card, finds it by phone, tops it up by 500 and sees one
 * top-up line in its consumption list. The other tests check that bad discounts and bad top-up
 * amounts are refused with a toast and store nothing. They also check that a card held by another
 * store gives a toast and starts no screen.
 */
package com.altavio.photostudiohelper.erp.ui.vipcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.altavio.photostudiohelper.erp.ErpOrderTest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.entity.VipCardConsumeDetailBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Open a card, find it, top it up and see the top-up in its consumption details; the open and top-up rules. */
public class VipCardJobTest extends ErpOrderTest {

    /**
     * Each call builds a fresh home activity through the full setup lifecycle.
     */
    private static VipCardHomeActivity home() {
        return Robolectric.buildActivity(VipCardHomeActivity.class).setup().get();
    }

    /**
     * The discount is passed as text, so zero, out-of-range and decimal inputs reach the form's
     * own validation unchanged.
     */
    private static NewVipCardActivity newCardForm(String discount) {
        VipCardHomeActivity home = home();
        home.findViewById(R.id.lin_vip_new).performClick();
        NewVipCardActivity open = follow(home, NewVipCardActivity.class);
        type(open, R.id.et_vipcard_number, "VIP0003");
        type(open, R.id.et_vipcard_name, "何欢");
        open.findViewById(R.id.lin_vipcard_sex).performClick();
        tapInDialog("女");
        type(open, R.id.et_vipcard_mobile, "13812340003");
        type(open, R.id.et_vipcard_dis, discount);
        return open;
    }

    /**
     * Returns the stored row whose card_num equals number, or null while none exists; the waits
     * and assertNull checks below rely on that null.
     */
    private static JsonObject card(String number) {
        return server.store().find("erp_vipcards", "card_num", number);
    }

    @Test
    public void openFindTopUpAndDetails() {
        NewVipCardActivity open = newCardForm("85");
        open.doSubmit(null);
        // The row must reach the store before its fields are read; zk holds the discount exactly
        // as typed.
        waitFor(() -> card("VIP0003") != null);
        assertEquals("女", card("VIP0003").get("sex").getAsString());
        assertEquals("85", card("VIP0003").get("zk").getAsString());
        // The success dialog is found by its text inside the latest dialog's view tree, and
        // confirming it must finish the form.
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开卡成功！") != null);
        tapInDialog("确定");
        assertEquals(true, open.isFinishing());

        VipCardHomeActivity home = home();
        home.findViewById(R.id.lin_vip_query).performClick();
        VipCardInputActivity input = follow(home, VipCardInputActivity.class);
        type(input, R.id.et_vipcard_input, "13812340003");
        input.doQuery(null);
        // The info screen is only started once the lookup answers, so the test waits for a pending
        // started activity before following it.
        waitFor(() -> shadowOf(input).peekNextStartedActivity() != null);
        VipCardInfoActivity info = follow(input, VipCardInfoActivity.class);
        assertEquals("VIP0003", text(info, R.id.tv_vipcard_number));
        // A newly opened card starts with a balance of 0.00.
        assertEquals("0.00", text(info, R.id.tv_vipcard_balance));

        shadowOf(info).clickMenuItem(R.id.topup);
        // The amount is set directly on the dialog's field rather than through the type helper.
        Dialog topup = ShadowDialog.getLatestDialog();
        ((TextView) topup.findViewById(R.id.et_vipcard_input)).setText("500");
        topup.findViewById(R.id.btn_submit).performClick();
        // The balance moves from 0.00 to 500.00 once the top-up is stored and the screen
        // refreshes.
        waitFor(() -> "500.00".equals(text(info, R.id.tv_vipcard_balance)));

        info.findViewById(R.id.tv_consume_detail_1).performClick();
        VipCardConsumeActivity details = follow(info, VipCardConsumeActivity.class);
        ListView list = details.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The single detail row is the top-up, named 充值 with a signed amount, e.g. 500 shown as
        // "+500.00".
        VipCardConsumeDetailBean row = (VipCardConsumeDetailBean) list.getAdapter().getItem(0);
        assertEquals("充值", row.getName());
        assertEquals("+500.00", row.getValues());
    }

    @Test
    public void discountMustBeAWholeNumberFrom1To100() {
        // Zero, a value above 100 and a decimal are each refused; the same card number is reused
        // because nothing is stored between attempts.
        for (String bad : new String[]{"0", "101", "8.5"}) {
            NewVipCardActivity open = newCardForm(bad);
            open.doSubmit(null);
            waitToast("折扣输入有误,请重新输入");
            assertNull(card("VIP0003"));
        }
        // 100 is the upper bound and is accepted.
        NewVipCardActivity open = newCardForm("100");
        open.doSubmit(null);
        waitFor(() -> card("VIP0003") != null);
    }

    @Test
    public void topUpMustBePositiveAndAnUnknownCardIsNotFound() {
        VipCardInputActivity input = Robolectric.buildActivity(VipCardInputActivity.class).setup().get();
        // The lookup here is by holder name; it opens the card stored as VIP0001, whose balance is
        // 1200.00.
        type(input, R.id.et_vipcard_input, "周敏");
        input.doQuery(null);
        waitFor(() -> shadowOf(input).peekNextStartedActivity() != null);
        VipCardInfoActivity info = follow(input, VipCardInfoActivity.class);
        assertEquals("1200.00", text(info, R.id.tv_vipcard_balance));
        // Zero, negative and non-numeric amounts all get the same toast and leave the dialog open;
        // dismissing it lets the next pass open a fresh one.
        for (String bad : new String[]{"0", "-5", "abc"}) {
            shadowOf(info).clickMenuItem(R.id.topup);
            Dialog topup = ShadowDialog.getLatestDialog();
            ((TextView) topup.findViewById(R.id.et_vipcard_input)).setText(bad);
            topup.findViewById(R.id.btn_submit).performClick();
            waitToast("金额输入有误,请重新输入");
            assertEquals(true, topup.isShowing());
            topup.dismiss();
        }
        // The stored balance is unchanged after all three refusals.
        assertEquals("1200.00", card("VIP0001").get("money").getAsString());

        // a card of the other store is not found from this one
        type(input, R.id.et_vipcard_input, "VIP0101");
        input.doQuery(null);
        waitToast("未查询到会员卡");
        // No screen was started even though the card exists in the store, so the miss comes from
        // the store filter rather than from absent data.
        assertNull(shadowOf(input).peekNextStartedActivity());
        assertNotNull(card("VIP0101"));
    }
}

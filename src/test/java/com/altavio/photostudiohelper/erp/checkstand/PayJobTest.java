/*
 * Drives the pay screen against the test server. payFor opens the order lookup, searches by trade
 * id or guest name, hands the chosen order back and confirms, which lands on the pay screen. Each
 * test then sets the print setting, enters an amount, picks a pay method from the action sheet and
 * confirms. It checks the balance the server stored and the text the bound printer received.
 */
package com.altavio.photostudiohelper.erp.checkstand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.altavio.photostudiohelper.erp.ErpOrderTest;
import com.altavio.photostudiohelper.erp.KEYS;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.printer.Printers;
import com.altavio.photostudiohelper.erp.ui.PayActivity;
import com.altavio.photostudiohelper.erp.ui.checkstand.QueryOrderPayActivity;
import com.altavio.photostudiohelper.erp.ui.printer.utils.PrintSettings;
import com.altavio.photostudiohelper.erp.ui.query.QueryActivity;
import com.cyriro.Constant;
import com.cyriro.utils.Preference;
import com.selvenor.Config;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Find the order, take part of its balance, print the receipt as the print setting says. */
public class PayJobTest extends ErpOrderTest {
    /**
     * Bound before each test; printed() gives the text sent to it, empty when nothing was printed.
     */
    private Printers printer;

    @Before
    public void store() throws Exception {
        Preference p = Preference.create(Config.app());
        // The store name shows up in the receipt title checked below.
        p.setPrefString(Constant.store_name, "光影摄影一店");
        p.setPrefString(Constant.store_tellphone, "020-88880001");
        printer = Printers.bound();
    }

    /**
     * Asserts that the lookup opens in KEYS.choose_order mode and waits for it to finish by itself
     * after the search before its result is passed back.
     */
    static PayActivity payFor(String tradeId) {
        QueryOrderPayActivity c = Robolectric.buildActivity(QueryOrderPayActivity.class).setup().get();
        c.findViewById(R.id.lin_query_order).performClick();
        QueryActivity q = follow(c, QueryActivity.class);
        assertEquals(KEYS.choose_order, q.getIntent().getIntExtra(KEYS.ACTION, -1));
        type(q, R.id.et_imputmsg, tradeId);
        q.findViewById(R.id.queryimage).performClick();
        waitFor(q::isFinishing);
        returnResult(q, c);
        c.findViewById(R.id.ok_queryorderpay).performClick();
        return follow(c, PayActivity.class);
    }

    @Test
    public void payCashAndPrintReceipt() throws Exception {
        Preference.create(Config.app()).setPrefInt(PrintSettings.print_setting, PrintSettings.ALWAYS_PRINT);
        PayActivity pay = payFor("20261202002");
        assertEquals("2888", text(pay, R.id.et_money));
        // The order owes 2888. Typing 3000 is refused and the field keeps 2888, and 1000.456 is
        // cut to 1000.45, not rounded up to 1000.46.
        type(pay, R.id.et_money, "3000");
        assertEquals("2888", text(pay, R.id.et_money));
        type(pay, R.id.et_money, "1000.456");
        assertEquals("1000.45", text(pay, R.id.et_money));
        // the store's WeChat pay QR code is shown
        waitForAnswers();
        // WeChat is chosen first to prove its QR image loads; cash is then picked, so the payment
        // is booked as cash.
        pay.findViewById(R.id.lin_type).performClick();
        tapInDialog("微信");
        ImageView qr = pay.findViewById(R.id.image_qrcode);
        waitFor(() -> qr.getDrawable() != null);
        pay.findViewById(R.id.lin_type).performClick();
        tapInDialog("现金");
        pay.findViewById(R.id.btn_ok_pay).performClick();
        // ALWAYS_PRINT prints after payment. The receipt is read only once the print-success
        // dialog appears.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打印成功！") != null);

        // 2888 - 1000.45 = 1887.55 is stored as the new balance and printed as the amount owed.
        assertEquals("1887.55", server.store().find("erp_orders", "tradeid", "20261202002").get("balance").getAsString());
        String receipt = printer.printed();
        assertTrue(receipt, receipt.contains("光影摄影一店收款单"));
        assertTrue(receipt, receipt.contains("单号：20261202002"));
        assertTrue(receipt, receipt.contains("现金"));
        assertTrue(receipt, receipt.contains("实付：1000.45"));
        assertTrue(receipt, receipt.contains("欠款：1887.55"));
    }

    @Test
    public void owedAmountOnTheReceiptIsExactToTheCent() throws Exception {
        Preference.create(Config.app()).setPrefInt(PrintSettings.print_setting, PrintSettings.ALWAYS_PRINT);
        PayActivity pay = payFor("20261202002");
        type(pay, R.id.et_money, "2000.33");
        pay.findViewById(R.id.lin_type).performClick();
        tapInDialog("现金");
        pay.findViewById(R.id.btn_ok_pay).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打印成功！") != null);
        String receipt = printer.printed();
        // 2888 - 2000.33 = 887.67 exactly. The newline makes the line end there, so any extra
        // digits after 887.67 would fail.
        assertTrue(receipt, receipt.contains("欠款：887.67\n"));
    }

    @Test
    public void notPrintSettingFinishesWithoutPrinting() throws Exception {
        Preference.create(Config.app()).setPrefInt(PrintSettings.print_setting, PrintSettings.NOT_PRINT);
        // Found by guest name. Paying 100 by POS card takes the balance from 1000 to 900, and
        // under NOT_PRINT the screen finishes with nothing printed.
        PayActivity pay = payFor("张小宝");
        type(pay, R.id.et_money, "100");
        pay.findViewById(R.id.lin_type).performClick();
        tapInDialog("POS刷卡");
        pay.findViewById(R.id.btn_ok_pay).performClick();
        waitFor(pay::isFinishing);
        assertEquals("900", server.store().find("erp_orders", "tradeid", "20261201001").get("balance").getAsString());
        assertEquals("", printer.printed());
    }

    @Test
    public void memberCardNeedsItsNumberAndSettledOrdersCannotBePaid() {
        PayActivity pay = payFor("张小宝");
        pay.findViewById(R.id.lin_type).performClick();
        tapInDialog("会员卡");
        pay.findViewById(R.id.btn_ok_pay).performClick();
        // Paying by member card with no card number only shows a toast asking for the number and
        // keeps the screen open.
        waitToast("请输入会员卡卡号");
        assertFalse(pay.isFinishing());

        // The lookup steps of payFor are repeated here because its last step expects PayActivity
        // to start. For this order, confirming shows a dialog saying the order owes nothing.
        QueryOrderPayActivity c = Robolectric.buildActivity(QueryOrderPayActivity.class).setup().get();
        c.findViewById(R.id.lin_query_order).performClick();
        QueryActivity q = follow(c, QueryActivity.class);
        type(q, R.id.et_imputmsg, "20261203003");
        q.findViewById(R.id.queryimage).performClick();
        waitFor(q::isFinishing);
        returnResult(q, c);
        c.findViewById(R.id.ok_queryorderpay).performClick();
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该订单未欠款!") != null);
    }
}

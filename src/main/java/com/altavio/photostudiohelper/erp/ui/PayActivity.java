/*
 * Records a customer payment against an order. The amount is capped at the order's price, the user
 * picks a payment method, and the fifth method also needs a member card number. initData reads
 * printer and store settings from preferences, takes the order, its id and the price from the
 * launching intent, and fetches two QR image addresses that changeViewVisibility shows for the
 * chosen method. On a success code the saved print setting decides whether a receipt from
 * createPrinterEntity is printed, skipped or offered. If printing fails, the receipt goes to the
 * Bluetooth device screen, and an OK result from it asks again.
 */
package com.altavio.photostudiohelper.erp.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.AlertView;
import com.OnItemClickListener;
import com.cyriro.Constant;
import com.cyriro.utils.Preference;
import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.bumptech.glide.Glide;
import com.altavio.photostudiohelper.erp.HttpRequest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.entity.OrderDetailBean;
import com.altavio.photostudiohelper.erp.ui.printer.BluetoothDeviceActivity;
import com.altavio.photostudiohelper.erp.ui.printer.PrinterManager;
import com.altavio.photostudiohelper.erp.ui.printer.data.PayPrinterEntity;
import com.altavio.photostudiohelper.erp.ui.printer.utils.PrintSettings;
import com.telnetra.PrinterListener;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 客户收款
 */
public class PayActivity extends ToolBarBaseActivity implements View.OnClickListener {
    private EditText et_money;
    private Button ok;
    private LinearLayout lin_type;//支付方式
    private TextView tv_paytype;
    private String orderId;//订单
    private OrderDetailBean bean;//订单详情
    /**
     * Upper limit for the amount field, parsed from the PRICE extra; when that extra is missing it
     * becomes zero, so any positive input is cut back to "0".
     */
    private BigDecimal totalAmount;//订单应该支付的总金额
    private String totalAmountStr;//订单应该支付的总金额
    String price;//支付金额
    private LinearLayout ll_vip;//显示vip
    private LinearLayout ll_qr;//显示二维码
    private TextView tv_hint;//显示提示
    private EditText et_vipcard;//输入的会员卡卡号
    private ImageView image_qrcode;//显示二维码
    final int PRINTER_SETTING = 10;//使用小票打印请求码
    private String AlipayURL = "";//阿里支付的二维码地址
    private String WeixinpayURL = "";//微信支付的二维码地址
    /**
     * Guards afterTextChanged against itself: clearing and appending the Editable fire the watcher
     * again, and this flag makes those nested calls do nothing.
     */
    private boolean flag = true;//用于控制输入框使只能输入两位小数
    /**
     * Read once in initData and compared in paySuccess; any value other than ALWAYS_PRINT or
     * NOT_PRINT, including the ALWAYS_ALERT default, leads to the ask-to-print dialog.
     */
    private int printer_setting = 0;//是否设置了打印机
    private String storeName = "";
    private String storeTell = "";
    private String storeAddress = "";
    /**
     * One-based payment method code: it is sent to the server as text, selects the case in
     * changeViewVisibility and, minus one, indexes TYPE_ARR for the receipt.
     */
    private int pay_type = 1;
    /**
     * The order of these labels fixes the codes, since a picked position p becomes pay_type p + 1,
     * so "会员卡" is code 5.
     */
    final String[] TYPE_ARR = {"微信", "支付宝", "现金", "POS刷卡", "会员卡"};

    @Override
    public int getLayout() {
        return R.layout.activity_pay;
    }

    @Override
    public void initView() {
        initToolBar(R.string.shoukuan);
        et_money = (EditText) findViewById(R.id.et_money);
        ok = (Button) findViewById(R.id.btn_ok_pay);
        lin_type = (LinearLayout) findViewById(R.id.lin_type);
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);
        ll_vip = (LinearLayout) findViewById(R.id.lin_vip);
        ll_qr = (LinearLayout) findViewById(R.id.lin_qr);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        image_qrcode = (ImageView) findViewById(R.id.image_qrcode);
        et_vipcard = (EditText) findViewById(R.id.et_vipcard);
    }

    @Override
    public void initData() {
        // Settings are read only here, so changes made on other screens apply the next time this
        // activity starts.
        printer_setting = Preference.create(this).getPrefInt(PrintSettings.print_setting, PrintSettings.ALWAYS_ALERT);
        storeName = Preference.create(this).getPrefString(Constant.store_name, "");
        storeTell = Preference.create(this).getPrefString(Constant.store_tellphone, "");
        storeAddress = Preference.create(this).getPrefString(Constant.store_address, "");
        tv_paytype.setText(TYPE_ARR[0]);

        // Runs before the QR addresses are known, so the WeChat code starts with an empty address
        // until payQuery calls this again.
        changeViewVisibility();
        Intent it = getIntent();
        if (it != null) {
            //订单详情
            bean = (OrderDetailBean) it.getSerializableExtra("DATA");
            orderId = it.getStringExtra("ORDERID");
            price = it.getStringExtra("PRICE");

            et_money.setText(price);
            // Puts the cursor after the prefilled price; a null price gives position 0, because
            // setText(null) leaves the field empty.
            et_money.setSelection(price == null ? 0 : price.length());
            totalAmountStr = price == null ? "0" : price;
            totalAmount = new BigDecimal(totalAmountStr);//订单总金额

            // Only started when an intent is present; the QR addresses stay empty strings until
            // this request returns.
            payQuery();
        }
    }

    @Override
    public void initEvent() {
        //返回
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lin_type.setOnClickListener(this);

        //小数点后只能输入两位
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is left alone, and flag is false while the watcher is rewriting the
                // text.
                if (!TextUtils.isEmpty(s.toString()) && flag) {
                    String temp = s.toString();
                    int posDot = temp.indexOf(".");
                    BigDecimal inputAmount;
                    try {
                        // Text ending in a dot, such as "12.", returns early so the user can go on
                        // typing decimals; text that is not a number, such as a lone ".", is also
                        // left as typed.
                        if (posDot == s.length() - 1) {
                            return;
                        } else {
                            inputAmount = new BigDecimal(s.toString());
                        }
                    } catch (Exception e) {
                        return;
                    }
                    // An amount above the total is replaced by the total string, e.g. "150" with a
                    // total of "100" becomes "100" and shows a toast.
                    if (inputAmount.compareTo(totalAmount) == 1) {
                        temp = totalAmountStr;
                        Toast(String.format("最多需支付%s元", totalAmountStr));
                    }
                    // Must be set before clear() and append(), which call this watcher again.
                    flag = false;
                    s.clear();

                    if (posDot > 0) {
                        // Cuts the text to two decimals using the dot's index, e.g. "12.345" has
                        // the dot at 2 and 3 digits after it, so substring(0, 5) gives "12.34".
                        if (temp.length() - posDot - 1 > 2) {
                            temp = temp.substring(0, posDot + 3);
                        }
                    }
                    s.append(temp);
                    flag = true;
                }
            }
        });

        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lin_type) {
            choosePayTypeDialog();
        } else if (id == R.id.btn_ok_pay) {
            // Checks run in order (amount, then order id, then card number for code 5), and the
            // first failure shows a toast and stops.
            if (TextUtils.isEmpty(et_money.getText().toString().trim())) {
                Toast("请输入已支付完成的金额");
                return;
            }
            if (TextUtils.isEmpty(orderId)) {
                Toast("未获取到订单");
                return;
            }
            String vipCard = null;
            if (5 == pay_type) {//会员卡
                vipCard = et_vipcard.getText().toString().trim();
                if (TextUtils.isEmpty(vipCard)) {
                    Toast("请输入会员卡卡号");
                    return;
                }
            }
            // vipCard stays null for every method except the member card.
            paySuccess(String.valueOf(pay_type), et_money.getText().toString().trim(), orderId, vipCard);
        }
    }

    /**
     * Posts the method code, amount, order id and card number; the receipt is built only after the
     * server answers, from the values the fields hold at that moment.
     */
    private void paySuccess(String type, String money, String trade_id, String vipCard) {
        HttpPost2("https://api.example/index.php/home/PayTrade/payment", HttpRequest.paySuccess(type, money, trade_id, vipCard), true, new HttpCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel o) {
                Logger("客户支付" + o.toString());
                // Only code 1 counts as paid; the saved print setting decides whether to print, skip
                // or ask. Any other code shows the server message and keeps the screen open so the
                // user can retry.
                if (1 == o.getCode() && printer_setting == PrintSettings.ALWAYS_PRINT) {
                    doPrinter(createPrinterEntity());
                } else if (1 == o.getCode() && printer_setting == PrintSettings.NOT_PRINT) {
                    Toast("支付成功");
                    finish();
                } else if (1 == o.getCode()) {
                    DialogUtil.create(PayActivity.this)
                            .showAlertDialog("支付成功，是否打印小票？", "打印", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            doPrinter(createPrinterEntity());
                                        }
                                    },
                                    "取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                } else {
                    Toast(o.getMessage());
                }
            }
        });
    }

    /**
     * 支付方式的查询
     */
    private void payQuery() {
        // Sends an empty form and expects a JSON body with "weipay" and "alipay" fields holding
        // image addresses.
        HttpPost2("https://api.example/index.php/home/PayCode/query", new HashMap<>(), true, new HttpCallBack<String>() {

            @Override
            public void onSuccess(String o) {
                Logger(o);
                try {
                    JSONObject jobj = new JSONObject(o);
                    // getString throws if either key is missing, and then neither the refresh nor
                    // a later field is applied.
                    WeixinpayURL = jobj.getString("weipay");
                    AlipayURL = jobj.getString("alipay");

                    // Reloads the QR image for the method chosen now, so a method picked before
                    // this reply also gets its image.
                    changeViewVisibility();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast(getString(R.string.info_exception));
                }

            }
        });
    }

    private PayPrinterEntity createPrinterEntity() {
        PayPrinterEntity order = new PayPrinterEntity();
        order.setStoreName(storeName + "收款单");
        order.setAddress(storeAddress);
        order.setTel(storeTell);
        order.setOrderId(orderId);
        // Every field taken from bean falls back to an empty string when the intent carried no
        // order details.
        order.setClientName(bean != null ? bean.getBaby() : "");
        order.setTaoxi(bean != null ? bean.getPackages() : "");

        List<PayPrinterEntity.Item> items = new ArrayList<>();
        // The single item pairs the method label, found by pay_type minus one, with the amount
        // typed in the field.
        items.add(new PayPrinterEntity.Item(TYPE_ARR[pay_type - 1],et_money.getText().toString().trim()));
        order.setDetail(items);

        // The order's balance is printed as the total, and the owed amount below is derived from
        // it.
        order.setTotalPrice(bean != null ? bean.getBalance() : "");
        order.setPaidPrice(et_money.getText().toString().trim());

        try {
            // Owed amount is the order balance minus the paid amount, in decimal. A balance of "100"
            // with "30.5" paid gives "69.5". A missing or non-numeric balance leaves the field
            // empty.
            BigDecimal total = new BigDecimal((bean != null ? bean.getBalance() : "").trim());
            BigDecimal paid = new BigDecimal(et_money.getText().toString().trim());
            order.setOwePrice(total.subtract(paid).toPlainString());
        } catch (Exception e) {
            order.setOwePrice("");
        }

        order.setStaff(bean != null ? bean.getStore()  : "");
        // Uses the device clock at the moment the receipt is built, not the time the server
        // recorded the payment.
        order.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));// 打印订单的收款时间
        return order;
    }

    /**
     * Runs PrinterManager.printPayOrder with the receipt; both the failure callback and a thrown
     * exception offer a dialog that opens the Bluetooth screen with this receipt under "DATA".
     */
    private void doPrinter(final PayPrinterEntity order) {
        try {
            PrinterManager printerManager = new PrinterManager();
            printerManager.printPayOrder(this, order, new PrinterListener() {
                @Override
                public void onStateChanged(int state, int strMsgRes) {

                }

                @Override
                public void onResult(int errorCode, int strMsgRes) {
                    // The listed negative codes all share the reconnect dialog, and 0 shows
                    // success and closes the screen.
                    switch (errorCode) {
                        case -4:
                        case -100:
                        case -5:
                        case -3:
                        case -2:
                        case -1:
                            DialogUtil.create(PayActivity.this)
                                    .showAlertDialog("打印失败，请检查打印机是否连接", "去设置", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(PayActivity.this, BluetoothDeviceActivity.class);
                                                    // The receipt goes with the intent, so
                                                    // onActivityResult can read it back and print
                                                    // without rebuilding it.
                                                    intent.putExtra("DATA", order);
                                                    startActivityForResult(intent, PRINTER_SETTING);
                                                }
                                            },
                                            "取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            });
                            break;
                        case 0:
                            DialogUtil.create(PayActivity.this).showAlertDialog("打印成功！", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                            break;
                        // Any other code neither shows a dialog nor closes the screen.
                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Same choice as the negative result codes, reached when creating the manager or
            // starting the print throws.
            DialogUtil.create(PayActivity.this)
                    .showAlertDialog("打印机设备异常，请重新连接", "去连接", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(PayActivity.this, BluetoothDeviceActivity.class);
                                    intent.putExtra("DATA", order);
                                    startActivityForResult(intent, PRINTER_SETTING);
                                }
                            },
                            "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
        }
    }

    /**
     * 询问是否打印小票
     *
     * @param printerEntity 打印结算单需要的实体类
     */
    private void showAskPrintDialog(final PayPrinterEntity printerEntity) {
        // Used only after returning from the printer setup screen; "现在打印" runs doPrinter again,
        // which can open the setup screen once more if printing still fails.
        DialogUtil.create(PayActivity.this)
                .showAlertDialog("是否打印小票？", "现在打印", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doPrinter(printerEntity);
                            }
                        },
                        "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the printer setup request asks to print; any other result leaves
        // the screen open with nothing shown.
        if (requestCode == PRINTER_SETTING && resultCode == RESULT_OK) {
            PayPrinterEntity payPrinterEntity = (PayPrinterEntity) data.getSerializableExtra("DATA");
            showAskPrintDialog(payPrinterEntity);
        }
    }

    //选取支付方式的底部对话框
    private void choosePayTypeDialog() {
        // The action sheet lists TYPE_ARR in order, so the reported position matches the array
        // index.
        AlertView alert = new AlertView("请选择支付方式", null, "取消", null, TYPE_ARR, this, AlertView.Style.ActionSheet
                , new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Negative positions are ignored and keep the current method.
                if (position >= 0) {
                    tv_paytype.setText(TYPE_ARR[position]);
                    // The label, code and visible panels change together, so they stay in step for
                    // the next payment and receipt.
                    pay_type = position + 1;
                    changeViewVisibility();
                }
            }
        });
        alert.setCancelable(true).show();
    }

    //根据用户的选择改变二维码界面的显示
    private void changeViewVisibility() {
        switch (pay_type) {
            case 1: {//微信
                ll_qr.setVisibility(View.VISIBLE);
                ll_vip.setVisibility(View.GONE);
                tv_hint.setVisibility(View.GONE);
                // Loads whatever address payQuery stored; before it returns this is the empty
                // initial string.
                Glide.with(this).load(WeixinpayURL).into(image_qrcode);
            }
            break;
            case 2: {//支付宝
                ll_qr.setVisibility(View.VISIBLE);
                ll_vip.setVisibility(View.GONE);
                tv_hint.setVisibility(View.GONE);
                Glide.with(this).load(AlipayURL).into(image_qrcode);
            }
            break;
            case 3: {//现金
                ll_qr.setVisibility(View.GONE);
                ll_vip.setVisibility(View.GONE);
                tv_hint.setVisibility(View.VISIBLE);
                tv_hint.setText("注：请在收到现金后点击完成");
            }
            break;
            case 4: {//POS刷卡
                ll_qr.setVisibility(View.GONE);
                ll_vip.setVisibility(View.GONE);
                tv_hint.setVisibility(View.VISIBLE);
                tv_hint.setText("注：请在转账后点击完成");
            }
            break;
            case 5: {//会员卡卡号
                ll_qr.setVisibility(View.GONE);
                ll_vip.setVisibility(View.VISIBLE);
                tv_hint.setVisibility(View.GONE);
            }
            break;
            // Only reached if pay_type is outside 1 to 5, and then all three panels are hidden.
            default: {
                ll_qr.setVisibility(View.GONE);
                ll_vip.setVisibility(View.GONE);
                tv_hint.setVisibility(View.GONE);
                Logger("error");
            }
            break;
        }
    }
}

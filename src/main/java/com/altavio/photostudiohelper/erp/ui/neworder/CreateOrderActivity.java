/*
 * Collects a new order (customer names and phones, baby details, package, extra products and
 * notes). With a network it posts the order to the server; without one it stores a BillingBean
 * locally and raises a local notification. The package, category and source pick lists load on
 * start. When online, each list comes from the server and the response is cached in preferences;
 * when offline, the cached copy is used. Products are edited in ProductEditBillingActivity and
 * return through onActivityResult. After a successful upload, the form and the returned order id
 * build a receipt, which is printed, skipped or offered according to the saved print setting, and
 * the screen then closes.
 */
package com.altavio.photostudiohelper.erp.ui.neworder;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;
import com.AlertView;
import com.OnItemClickListener;
import com.cyriro.Constant;
import com.cyriro.DB;
import com.cyriro.utils.NetworkUtil;
import com.cyriro.utils.Preference;
import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.erp.HttpRequest;
import com.altavio.photostudiohelper.erp.KEYS;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.dialog.SearchOldClientDialog;
import com.altavio.photostudiohelper.erp.entity.BillingBean;
import com.altavio.photostudiohelper.erp.entity.OldClientBean;
import com.altavio.photostudiohelper.erp.entity.ProductBean;
import com.altavio.photostudiohelper.erp.entity.TaoXiBean;
import com.altavio.photostudiohelper.erp.ui.printer.PrinterManager;
import com.altavio.photostudiohelper.erp.ui.printer.data.OrderPrinterEntity;
import com.altavio.photostudiohelper.erp.ui.printer.utils.PrintSettings;
import com.telnetra.PrinterListener;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 开单:客户、套系、产品,有网络时上传,没有网络时存为离线订单并发出离线订单通知
 */
public class CreateOrderActivity extends ToolBarBaseActivity implements View.OnClickListener {
    /**
     * Request code for the product editor; onActivityResult matches on it.
     */
    final int EDIT_PRODUCT = 11;
    /**
     * The sheet position doubles as the order type, so picking row 0 stores type 0 and row 1
     * stores type 1.
     */
    private final String[] TYPE_ARR = {"宝宝", "婚纱"};
    /**
     * One yyyy-MM-dd pattern passed to both date pickers.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private TextView tv_type, tv_baby_sex, tv_birthday_label, tv_birthday, tv_calendar, tv_set, tv_category, tv_source, tv_products;
    private EditText et_male_name, et_male_phone, et_female_name, et_female_phone, et_baby_name, et_price, et_negative,
            et_album, et_spot, et_vipnumber, et_msg;
    private View lin_baby;
    /**
     * 0 宝宝, 1 婚纱; -1 未选择
     */
    private int type = -1;
    /**
     * Filled by parse from the SetJson response: the child sets of every result element are
     * flattened in order. The package sheet indexes this list directly.
     */
    private List<TaoXiBean.Child_set> sets = new ArrayList<>();
    /**
     * Plain strings from the TaoxiType response; the next list holds those from ClientFrom.
     */
    private List<String> categories = new ArrayList<>();
    private List<String> sources = new ArrayList<>();
    /**
     * Sent to the product editor as its starting list, and replaced as a whole when the editor
     * returns one.
     */
    private ArrayList<ProductBean> products = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_create_order;
    }

    @Override
    public void initView() {
        initToolBar("开单");
        tv_type = (TextView) findViewById(R.id.tv_order_type);
        et_male_name = (EditText) findViewById(R.id.et_male_name);
        et_male_phone = (EditText) findViewById(R.id.et_male_phone);
        et_female_name = (EditText) findViewById(R.id.et_female_name);
        et_female_phone = (EditText) findViewById(R.id.et_female_phone);
        lin_baby = findViewById(R.id.lin_baby);
        et_baby_name = (EditText) findViewById(R.id.et_baby_name);
        tv_baby_sex = (TextView) findViewById(R.id.tv_baby_sex);
        tv_calendar = (TextView) findViewById(R.id.tv_calendar);
        tv_birthday_label = (TextView) findViewById(R.id.tv_birthday_label);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_set = (TextView) findViewById(R.id.tv_set);
        et_price = (EditText) findViewById(R.id.et_price);
        et_negative = (EditText) findViewById(R.id.et_negative);
        et_album = (EditText) findViewById(R.id.et_album);
        tv_category = (TextView) findViewById(R.id.tv_category);
        tv_source = (TextView) findViewById(R.id.tv_source);
        et_spot = (EditText) findViewById(R.id.et_spot);
        et_vipnumber = (EditText) findViewById(R.id.et_vipnumber);
        et_msg = (EditText) findViewById(R.id.et_msg);
        tv_products = (TextView) findViewById(R.id.tv_products);
    }

    @Override
    public void initData() {
        // Three independent requests that may finish in any order. Each one only appends to its
        // own list, so a second call would duplicate entries.
        load(HttpRequest.query_set, KEYS.SetJson);
        load(HttpRequest.taoxiType, KEYS.TaoxiType);
        load(HttpRequest.clientFrom, KEYS.ClientFrom);
    }

    @Override
    public void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        for (int id : new int[]{R.id.lin_order_type, R.id.tv_old_client, R.id.lin_baby_sex, R.id.lin_calendar, R.id.lin_birthday,
                R.id.lin_set, R.id.lin_category, R.id.lin_source, R.id.lin_products, R.id.btn_submit_order}) {
            findViewById(id).setOnClickListener(this);
        }
        // 从首页意向客户进入时先查找老客户
        if (getIntent().getIntExtra("FROM", 0) == 1) {
            showSearchOldClient();
        }
    }

    /**
     * 有网络时取服务器数据并缓存,没有网络时用缓存
     */
    private void load(String url, final String cacheKey) {
        // Offline: parse the last cached response. The empty default makes parse return at once,
        // so the list stays empty if nothing was ever cached.
        if (!NetworkUtil.isCon(this)) {
            parse(cacheKey, Preference.create(this).getPrefString(cacheKey, ""));
            return;
        }
        // The request carries an empty parameter map; the url alone selects the data. Only
        // onSuccess writes the cache or parses, so any other outcome leaves the list unchanged.
        HttpPost2(url, new java.util.HashMap<String, Object>(), false, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                // The cache is written before parsing, so a response that later fails to parse
                // still replaces the old cache.
                Preference.create(CreateOrderActivity.this).setPrefString(cacheKey, response);
                parse(cacheKey, response);
            }
        });
    }

    private void parse(String cacheKey, String json) {
        if (json.isEmpty()) {
            return;
        }
        try {
            // All three endpoints reply with a top-level result array; cacheKey decides how each
            // element is read.
            JSONArray jarr = new JSONObject(json).getJSONArray("result");
            for (int i = 0; i < jarr.length(); i++) {
                if (cacheKey.equals(KEYS.SetJson)) {
                    // Each element is a TaoXiBean and only its child sets are kept; two elements
                    // with 2 and 3 child sets give 5 entries.
                    sets.addAll(new Gson().fromJson(jarr.getString(i), TaoXiBean.class).getChild_set());
                } else {
                    (cacheKey.equals(KEYS.TaoxiType) ? categories : sources).add(jarr.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Elements appended before the failing one stay in the list.
            Toast(getString(R.string.info_exception));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lin_order_type) {
            // Changing the type only switches the visible fields and the date label; fields filled
            // earlier keep their text.
            showSheet("订单类型", TYPE_ARR, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    setType(position);
                }
            });
        } else if (id == R.id.tv_old_client) {
            showSearchOldClient();
        } else if (id == R.id.lin_baby_sex) {
            final String[] sex = {"男", "女"};
            showSheet("宝宝性别", sex, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    tv_baby_sex.setText(sex[position]);
                }
            });
        } else if (id == R.id.lin_calendar) {
            // The calendar date and the birthday use the same picker and the same format.
            chooseYearMonthDay(tv_calendar, format, true);
        } else if (id == R.id.lin_birthday) {
            chooseYearMonthDay(tv_birthday, format, true);
        } else if (id == R.id.lin_set) {
            // Each row shows the package name and price separated by two spaces. The row position
            // equals the index in sets.
            String[] names = new String[sets.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = sets.get(i).getSet_name() + "  " + sets.get(i).getSet_price();
            }
            showSheet("选择套系", names, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // Picking a package overwrites the price and the two count fields with its
                    // defaults, replacing any manual edits.
                    TaoXiBean.Child_set set = sets.get(position);
                    tv_set.setText(set.getSet_name());
                    et_price.setText(set.getSet_price());
                    et_negative.setText(set.getSet_rd());
                    et_album.setText(set.getSet_rc());
                }
            });
        } else if (id == R.id.lin_category) {
            pick("客户类别", categories, tv_category);
        } else if (id == R.id.lin_source) {
            pick("客户来源", sources, tv_source);
        } else if (id == R.id.lin_products) {
            Intent intent = new Intent(this, ProductEditBillingActivity.class);
            // products is an ArrayList, so it can go in as a Serializable extra and the editor
            // starts from the current selection.
            intent.putExtra(KEYS.PRODUCT_LIST, products);
            startActivityForResult(intent, EDIT_PRODUCT);
        } else if (id == R.id.btn_submit_order) {
            submit();
        }
    }

    /**
     * Type 0 shows the baby fields and labels the date as the baby's birthday; type 1 hides them
     * and labels it as the wedding date.
     */
    private void setType(int type) {
        this.type = type;
        tv_type.setText(TYPE_ARR[type]);
        lin_baby.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        tv_birthday_label.setText(type == 0 ? "宝宝生日" : "结婚日期");
    }

    /**
     * Passes on only non-negative positions, so every caller can index its own array or list
     * without checking.
     */
    private void showSheet(String title, String[] items, final OnItemClickListener listener) {
        new AlertView(title, null, "取消", null, items, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position >= 0) {
                    listener.onItemClick(o, position);
                }
            }
        }).setCancelable(true).show();
    }

    private void pick(String title, final List<String> items, final TextView target) {
        // The array is a snapshot of the list at the moment the sheet opens.
        showSheet(title, items.toArray(new String[0]), new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                target.setText(items.get(position));
            }
        });
    }

    /**
     * 老客户:按手机号取回上次的客户资料
     */
    private void showSearchOldClient() {
        SearchOldClientDialog dialog = new SearchOldClientDialog(this);
        dialog.setTitle("老客户查询");
        dialog.setSubmitListener(new SearchOldClientDialog.SubmitListener() {
            @Override
            public void onSubmit(String input) {
                // The current type goes along with the typed phone number; if no type is chosen
                // yet, it is sent as "-1".
                HttpPost2(HttpRequest.create_order_remember, HttpRequest.rememberInfo(input, String.valueOf(type)), true, new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The result object is re-serialized and mapped to OldClientBean. A
                            // missing result throws JSONException and shows the generic error
                            // toast.
                            fillOldClient(new Gson().fromJson(new JSONObject(response).getJSONObject("result").toString(), OldClientBean.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast(getString(R.string.info_exception));
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    private void fillOldClient(OldClientBean bean) {
        et_male_name.setText(bean.getMale_name());
        et_male_phone.setText(bean.getMale_phone());
        et_female_name.setText(bean.getFemale_name());
        et_female_phone.setText(bean.getFemale_phone());
        et_baby_name.setText(bean.getBaby_name());
        tv_baby_sex.setText(bean.getBaby_sex());
        tv_calendar.setText(bean.getCalendar());
        et_vipnumber.setText(bean.getNumber());
        // The date field gets the wedding date only for type 1; type 0 and the unset -1 both get
        // the baby's birthday. The order type itself is never changed here.
        tv_birthday.setText(type == 1 ? bean.getMarry_time() : bean.getBaby_birth());
    }

    /**
     * Trimmed text of any field. It feeds both validation and the payload, so input of spaces only
     * counts as empty.
     */
    private String text(TextView view) {
        return view.getText().toString().trim();
    }

    private void submit() {
        // Checks run in this order: type, then at least one phone, then package name and price.
        // The first failure shows a toast and stops.
        if (type < 0) {
            Toast("请选择订单类型");
            return;
        }
        // Either phone is enough; an order with only the female phone passes.
        if (TextUtils.isEmpty(text(et_male_phone)) && TextUtils.isEmpty(text(et_female_phone))) {
            Toast("请输入客户电话");
            return;
        }
        if (TextUtils.isEmpty(text(tv_set)) || TextUtils.isEmpty(text(et_price))) {
            Toast("请选择套系");
            return;
        }
        // The products travel as one JSON array string, "[]" when none were chosen.
        String productlist = new Gson().toJson(products);
        // getUID must return a decimal integer string; otherwise parseInt throws
        // NumberFormatException inside the click.
        int belong = Integer.parseInt(getUID());
        // Connectivity is checked again at submit time, independently of how the pick lists were
        // loaded.
        if (!NetworkUtil.isCon(this)) {
            // The argument order differs from HttpRequest.billing below: BillingBean takes type
            // after baby name and sex, while billing takes it before them. Both calls must be kept
            // in step when fields change.
            saveOffLine(new BillingBean(text(et_male_name), text(et_male_phone), text(et_female_name), text(et_female_phone),
                    text(tv_set), text(et_price), text(et_msg), productlist, text(et_spot), text(et_negative), text(et_album),
                    text(tv_category), text(tv_source), text(et_vipnumber), text(tv_birthday), text(et_baby_name),
                    text(tv_baby_sex), type, text(tv_calendar), belong, "[]"));
            return;
        }
        HttpPost2(HttpRequest.billing, HttpRequest.billing(text(et_male_name), text(et_male_phone), text(et_female_name),
                text(et_female_phone), text(tv_set), text(et_price), text(et_msg), productlist, text(et_spot), text(et_negative),
                text(et_album), text(tv_category), text(tv_source), text(et_vipnumber), text(tv_birthday), type,
                text(et_baby_name), text(tv_baby_sex), text(tv_calendar), belong, "[]"), true, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                Logger("开单:" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    Toast(object.getString("message"));
                    // result carries the new order id. optString yields an empty string when it is
                    // absent, so the receipt then has no id.
                    afterCreated(createPrinterEntity(object.optString("result")));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast(getString(R.string.info_exception));
                }
            }
        });
    }

    /**
     * 没有网络:存为离线订单,并发出离线订单通知(点击打开离线订单)
     */
    private void saveOffLine(BillingBean bean) {
        try {
            // A failed save shows a toast and returns before the notification and finish, so the
            // form and its input stay on screen.
            DB.getDB().save(bean);
        } catch (DbException e) {
            e.printStackTrace();
            Toast("离线订单保存失败");
            return;
        }
        JPushLocalNotification notification = new JPushLocalNotification();
        notification.setNotificationId(KEYS.off_line_notificationID);
        notification.setTitle("离线订单");
        notification.setContent("您有未上传的离线订单,点击上传");
        notification.setExtras("{\"action\":\"5\",\"type\":\"0\",\"details\":\"\"}");
        JPushInterface.addLocalNotification(this, notification);
        Toast("当前无网络,订单已保存到离线订单");
        finish();
    }

    /**
     * 开单成功后按打印设置打印小票、不打印或询问
     */
    private void afterCreated(final OrderPrinterEntity order) {
        // With no stored choice, the setting defaults to ALWAYS_ALERT and the dialog asks each
        // time.
        int setting = Preference.create(this).getPrefInt(PrintSettings.print_setting, PrintSettings.ALWAYS_ALERT);
        if (setting == PrintSettings.ALWAYS_PRINT) {
            doPrinter(order);
        } else if (setting == PrintSettings.NOT_PRINT) {
            // In the code shown, each branch ends in finish: directly here, after printing, or
            // from either dialog button.
            finish();
        } else {
            DialogUtil.create(this).showAlertDialog("开单成功，是否打印小票？", "打印", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doPrinter(order);
                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    private OrderPrinterEntity createPrinterEntity(String orderId) {
        Preference preference = Preference.create(this);
        OrderPrinterEntity order = new OrderPrinterEntity();
        order.setStoreName(preference.getPrefString(Constant.store_name, "") + "开单");
        order.setAddress(preference.getPrefString(Constant.store_address, ""));
        order.setTel(preference.getPrefString(Constant.store_tellphone, ""));
        order.setOrderId(orderId);
        // Receipt name: the baby name for a type-0 order that has one, otherwise the two adult
        // names joined by one space.
        order.setClientName(type == 0 && !TextUtils.isEmpty(text(et_baby_name)) ? text(et_baby_name)
                : text(et_male_name) + " " + text(et_female_name));
        order.setTaoxi(text(tv_set));
        // The Java literal holds a single backslash, so counts 30 and 20 print as 30\20.
        order.setDi_ce(text(et_negative) + "\\" + text(et_album));
        List<OrderPrinterEntity.Item> items = new ArrayList<>();
        // 应付:套系价格加上每件产品的价格乘数量,与订单总价一致
        BigDecimal total = new BigDecimal(text(et_price));
        for (ProductBean bean : products) {
            items.add(new OrderPrinterEntity.Item(bean.getPro_name(), bean.getNumber()));
            // Product prices are trimmed before parsing; getNumber must also give a valid
            // BigDecimal source.
            total = total.add(new BigDecimal(bean.getPro_price().trim()).multiply(new BigDecimal(bean.getNumber())));
        }
        order.setDetail(items);
        // Removes trailing zeros without switching to exponent form: 2129.00 prints as 2129 and
        // 1999.50 as 1999.5.
        order.setTotalPrice(total.stripTrailingZeros().toPlainString());
        order.setStaff(preference.getPrefString(Constant.nickname, ""));
        // The receipt carries the device's local time when it is built, not a server time.
        order.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return order;
    }

    private void doPrinter(OrderPrinterEntity order) {
        try {
            // An exception while starting the print shows the printer-binding hint and closes the
            // screen; outcomes reported later arrive in onResult, which also closes it.
            new PrinterManager().printCreateOrder(this, order, new PrinterListener() {
                @Override
                public void onResult(int code, int message) {
                    // message is a string resource id, so it is resolved with getString before
                    // showing.
                    Toast(getString(message));
                    finish();
                }

                @Override
                public void onStateChanged(int code, int message) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast("打印机设备异常，请在“我的”中绑定打印机");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data replaces products, so leaving the editor with back
        // keeps the previous selection.
        if (requestCode == EDIT_PRODUCT && resultCode == RESULT_OK && data != null) {
            Serializable list = data.getSerializableExtra(KEYS.PRODUCT_LIST);
            if (list != null) {
                // Copied into a new ArrayList so the field keeps the concrete Serializable type
                // needed for the next putExtra. The label counts list entries, not quantities: 3
                // entries show "已选3件产品".
                products = new ArrayList<>((List<ProductBean>) list);
                tv_products.setText(String.format("已选%d件产品", products.size()));
            }
        }
    }
}

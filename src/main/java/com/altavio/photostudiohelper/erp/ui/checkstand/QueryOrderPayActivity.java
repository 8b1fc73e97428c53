/*
 * Lets the user pick an order on a query screen, shows its contact numbers, trade id, package and
 * balance, and hands it on to payment. Tapping the query row starts QueryActivity for a result
 * under CHOOSE_ORDER. onActivityResult keeps the returned OrderDetailBean in detailBean and fills
 * the text views from it. The confirm button reads detailBean and starts PayActivity only when an
 * order is held and its balance parses to a value above zero.
 */
package com.altavio.photostudiohelper.erp.ui.checkstand;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvenor.dialog.DialogUtil;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.erp.KEYS;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.entity.OrderDetailBean;
import com.altavio.photostudiohelper.erp.ui.PayActivity;
import com.altavio.photostudiohelper.erp.ui.query.QueryActivity;

public class QueryOrderPayActivity extends ToolBarBaseActivity implements View.OnClickListener {
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_remark;
    private Button btn_ok;
    private TextView tv_oiderid;
    LinearLayout lin_query_order;
    /**
     * Stays null until a matching result arrives, and is overwritten by every accepted result,
     * even one that carries no bean.
     */
    OrderDetailBean detailBean;
    /**
     * Request code that onActivityResult requires before it reads the returned intent.
     */
    final int CHOOSE_ORDER = 10;

    @Override
    public int getLayout() {
        return R.layout.activity_queryorderpay;
    }

    @Override
    public void initView() {
        initToolBar(R.string.shoukuan);
        tv_name = (TextView) findViewById(R.id.name_queryorderpay);
        tv_phone = (TextView) findViewById(R.id.et_phone_queryorderpay);
        tv_remark = (TextView) findViewById(R.id.orderdetail_queryorderpay);
        btn_ok = (Button) findViewById(R.id.ok_queryorderpay);
        tv_oiderid = (TextView) findViewById(R.id.orderid_queryorderpay);
        lin_query_order = (LinearLayout) findViewById(R.id.lin_query_order);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_ok.setOnClickListener(this);
        lin_query_order.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.lin_query_order) {
            Intent intent = new Intent(this, QueryActivity.class);
            intent.putExtra(KEYS.ACTION, KEYS.choose_order);
            // The chosen order comes back through onActivityResult under CHOOSE_ORDER.
            startActivityForResult(intent, CHOOSE_ORDER);

        } else if (id == R.id.ok_queryorderpay) {
            if (detailBean == null) {
                DialogUtil.create(this).showAlertDialog("请查询并选择指定订单进行支付!");
            } else {
                try {
                    // A balance of "0" stops here and "150.5" goes on to payment. A null or
                    // non-numeric balance throws, and the catch below reports it instead.
                    if (Double.valueOf(detailBean.getBalance()) <= 0) {
                        DialogUtil.create(this).showAlertDialog("该订单未欠款!");
                        return;
                    }
                } catch (Exception e) {
                    DialogUtil.create(this).showAlertDialog("获取欠款金额失败!");
                    return;
                }

                Intent intent = new Intent(this, PayActivity.class);
                intent.putExtra("ORDERID", detailBean.getTradeid());
                // The balance goes on as the bean returns it, not as the parsed double.
                intent.putExtra("PRICE", detailBean.getBalance());
                intent.putExtra("DATA", detailBean);
                startActivity(intent);
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results for other request codes, cancelled picks and empty intents are ignored, so any
        // order chosen earlier stays in place.
        if (data == null || RESULT_OK != resultCode || requestCode != CHOOSE_ORDER) {
            return;
        }
        // If the intent has no "data" extra, this clears detailBean to null, and the confirm
        // button then asks for an order again.
        detailBean = (OrderDetailBean) data.getSerializableExtra("data");
        if (detailBean != null) {
            Logger("订单明细：" + new Gson().toJson(detailBean));
            tv_phone.setText(getPhoneStr());
            tv_oiderid.setText(detailBean.getTradeid());
            tv_name.setText(detailBean.getBaby());
            tv_remark.setText("套系/总价:" + detailBean.getPackages() + "\n" + "余款:" + detailBean.getBalance());
        } else {
            Toast("获取订单明细失败，请重新选择订单！");
        }
    }

    /**
     * Needs detailBean to be non-null, which onActivityResult checks before calling. When both
     * numbers are present it returns "A|B". Otherwise null or empty parts become "" and are
     * joined, so only one number or "" comes back.
     */
    private String getPhoneStr() {
        String phoneStr = "";
        String p1 = detailBean.getPaphone();
        String p2 = detailBean.getMaphone();
        if (!TextUtils.isEmpty(p1) && !TextUtils.isEmpty(p2)) {
            phoneStr = String.format("%s|%s", p1, p2);
        } else {
            if (TextUtils.isEmpty(p1)) {
                p1 = "";
            }
            if (TextUtils.isEmpty(p2)) {
                p2 = "";
            }
            phoneStr = p1 + p2;
        }
        return phoneStr;
    }


}

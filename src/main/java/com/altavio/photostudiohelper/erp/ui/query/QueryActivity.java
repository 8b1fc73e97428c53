/*
 * Lets the user search orders by phone number or name, show the matches in a pull-to-refresh list,
 * and hand one order on to whichever screen started this one. The launching intent's action sets
 * one of two flags, and those flags pick where a chosen order goes. In reservation mode the chosen
 * order is returned as an OrderListBean result. In deposit-payment mode the order's details are
 * fetched and returned as a result. With neither flag set, the details open in
 * OrderDetailActivity. Search results and list clicks both lead into the same two exit helpers at
 * the bottom of the class.
 */
package com.altavio.photostudiohelper.erp.ui.query;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvenor.http.HttpCallBack;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.erp.HttpRequest;
import com.altavio.photostudiohelper.erp.KEYS;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.adapter.OrderListAdapter;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.entity.OrderDetailBean;
import com.altavio.photostudiohelper.erp.ui.reservation.OrderListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryActivity extends ToolBarBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private EditText et_inputmsg;
    private ImageView query;
    private ListView listview;
    private OrderListAdapter adapter;
    private List<OrderListBean> orderbeans;
    /**
     * Page index passed to query; it is only ever set back to 0 in onRefresh, and page 0 means the
     * current rows are dropped before new ones load.
     */
    private int pager;
    private SwipeRefreshLayout refreshLayout;
    /**
     * At most one of these two flags is true; both stay false when the launching action matches
     * neither known constant.
     */
    private boolean isFromQueryOrderPay = false;
    private boolean isFromReservation = false;

    @Override
    public int getLayout() {
        return R.layout.activity_query;
    }

    @Override
    public void initView() {
        initToolBar("查询");
        et_inputmsg = (EditText) findViewById(R.id.et_imputmsg);
        et_inputmsg.setHint("请输入手机号、姓名");
        query = (ImageView) findViewById(R.id.queryimage);
        listview = (ListView) findViewById(R.id.content_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        // A swipe calls onRefresh, which reruns the current search from page 0.
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        orderbeans = new ArrayList<>();
        // The adapter is built over the same list that query fills, so each query result only
        // needs updateView on that list to appear.
        adapter = new OrderListAdapter(this, orderbeans);
        listview.setAdapter(adapter);
        Intent intent = getIntent();
        if (intent != null) {
            // The default of -1 matches neither action constant, so a missing extra leaves both
            // flags false and results open the detail screen.
            int action = intent.getIntExtra(KEYS.ACTION, -1);
            if (action == KEYS.choose_order) {
                // 从订金支付进入的本页面
                isFromQueryOrderPay = true;
                isFromReservation = false;
            } else if (action == KEYS.choose_order_recervation) {
                // 从预约进入页面
                isFromQueryOrderPay = false;
                isFromReservation = true;
            }
        }
    }

    @Override
    public void initEvent() {

        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        query.setOnClickListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isFromReservation) {// 预约
                    // The click position indexes straight into orderbeans because the adapter
                    // shows that same list in order.
                    backToReservationActivity(orderbeans.get(position));
                } else {
                    // 获取详情
                    queryDetail(orderbeans.get(position).getTradeID());
                }
            }
        });

        et_inputmsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Returning true for blank input marks the search key as handled without a
                    // request; every other path returns false.
                    boolean isempty = et_inputmsg.getText().toString().trim().isEmpty();
                    if (isempty) {
                        return true;
                    } else {
                        query(et_inputmsg.getText().toString().trim(), 0);
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.queryimage) {
            boolean isempty = et_inputmsg.getText().toString().trim().isEmpty();
            if (!isempty) {
                // Uses the pager field rather than a fixed 0, so rows are only cleared first when
                // pager is 0.
                query(et_inputmsg.getText().toString().trim(), pager);
            }

        }
    }

    /**
     * Sends the search text and branches on the response's "multi" code: 1 appends each element of
     * "result" as a list row, 0 treats the whole response as one order's details and leaves the
     * list alone, and 3 shows the server's "message".
     */
    private void query(String inputmsg, final int page) {
        // The list is cleared and the adapter refreshed before the request, so old rows are
        // removed at once.
        if (page == 0) {
            orderbeans.clear();
            adapter.updateView(orderbeans);
        }
        HttpPost2("https://erp.example/index.php/home/query/index", HttpRequest.query_orderlist(inputmsg), true, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                Logger(o);
                try {
                    JSONObject object = new JSONObject(o.toString());

                    if (1 == object.getInt("multi")) {
                        JSONArray jarr = object.getJSONArray("result");
                        for (int i = 0; i < jarr.length(); i++) {
                            // A new Gson parses each array element into an OrderListBean, and the
                            // bean is added to the shared list.
                            OrderListBean bean = new Gson().fromJson(jarr.getJSONObject(i).toString(), OrderListBean.class);
                            orderbeans.add(bean);
                        }
                    }
                    if (object.getInt("multi") == 0) {
                        // 表明只获取到一个值
                        OrderDetailBean detailBean = new Gson().fromJson(o.toString(), OrderDetailBean.class);
                        if (detailBean != null) {
                            if (isFromReservation) {
                                // 从预约进入本页面
                                OrderListBean orderBean = new OrderListBean();
                                // A single hit in reservation mode is wrapped in a small
                                // OrderListBean carrying only name, phone and trade id, which are
                                // the only fields the reservation screen reads back.
                                orderBean.setGuestname(detailBean.getBaby());
                                orderBean.setPhone(getPhoneStr(detailBean));
                                orderBean.setTradeID(detailBean.getTradeid());

                                backToReservationActivity(orderBean);
                                
                            } else {
                                // 从其他地方进入本页面
                                goNeedDetailActivity(detailBean);
                            }
                        } else {
                            Toast("未获取到订单详情");
                        }
                    }
                    if (3 == object.getInt("multi")) {
                        if (object.has("message")) {
                            Toast(object.getString("message"));
                        }
                    }
                    // This runs for every code, so the list is redrawn even when nothing was
                    // added.
                    adapter.updateView(orderbeans);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On malformed JSON only a toast is shown, and any rows already added stay in
                    // the list.
                    Toast(getString(R.string.info_exception));
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Hides the pull-to-refresh spinner once the request is over.
                refreshLayout.setRefreshing(false);
            }
        });

    }


    /**
     * Fetches one order's full details by trade id and passes them to goNeedDetailActivity; codes
     * other than 0 and 3 produce no visible reaction.
     */
    private void queryDetail(String id) {
        HttpPost2("https://erp.example/index.php/home/query/detail", HttpRequest.query_orderdetail(id), true, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                Logger(o);
                try {
                    JSONObject object = new JSONObject(o);
                    if (object.getInt("multi") == 0) {
                        OrderDetailBean detailBean = new Gson().fromJson(o, OrderDetailBean.class);
                        goNeedDetailActivity(detailBean);
                    }
                    if (3 == object.getInt("multi")) {
                        if (object.has("message")) {
                            Toast(object.getString("message"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast(getString(R.string.info_exception));
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Blank input makes no request, but the spinner started by the swipe still has to be
        // stopped by hand.
        if (!et_inputmsg.getText().toString().trim().isEmpty()) {
            pager = 0;
            query(et_inputmsg.getText().toString().trim(), pager);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 返回或跳转到需要订单详情的界面
     */
    private void goNeedDetailActivity(OrderDetailBean detailBean) {
        // In deposit-payment mode the details go back to the caller under key "data" and this
        // screen closes; otherwise a detail screen is opened under key "DETAIL" and this screen
        // stays open.
        if (isFromQueryOrderPay) {
            Intent intent = new Intent();
            intent.putExtra("data", detailBean);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(QueryActivity.this, OrderDetailActivity.class);
            intent.putExtra("DETAIL", detailBean);
            startActivity(intent);
        }
    }

    /**
     * 选择单个订单，回退到预约界面
     */
    private void backToReservationActivity(OrderListBean orderBean) {
        Intent intent = new Intent();
        // ReservationAvtivity reads this extra under the same "data" key and casts it to
        // OrderListBean.
        intent.putExtra("data", orderBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Joins the two phone numbers with "|" when both are present, and otherwise returns whichever
     * one is non-empty. For example, "111" and "222" give "111|222", while "111" and null give
     * "111". Both missing give an empty string.
     */
    private String getPhoneStr(OrderDetailBean detailBean) {
        String phone;
        String paphone = detailBean.getPaphone();
        String maphone = detailBean.getMaphone();

        if (!TextUtils.isEmpty(paphone) && !TextUtils.isEmpty(maphone)) {
            phone = String.format("%s|%s", paphone, maphone);
        } else {
            if (TextUtils.isEmpty(paphone)) {
                paphone = "";
            }
            if (TextUtils.isEmpty(maphone)) {
                maphone = "";
            }
            phone = paphone + maphone;
        }
        return phone;

    }
}

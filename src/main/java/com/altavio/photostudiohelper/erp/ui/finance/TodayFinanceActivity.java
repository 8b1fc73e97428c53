/*
 * Shows one day's finance summary: total income, spending, net income and five income categories,
 * both as amounts and as a ring chart. It also keeps the day's detail records for a drill-down
 * screen. The date text in tv_date drives everything: initData loads the day shown there, and a
 * text watcher reloads whenever the date picker writes a new date into that view. Each parsed
 * response overwrites the summary views, the ring and detailBeanList, which the detail button
 * later hands to FinanceDetailTypeActivity.
 */
package com.altavio.photostudiohelper.erp.ui.finance;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvenor.http.HttpCallBack;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.erp.HttpRequest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.entity.TodayFinanceDetailBean;
import com.altavio.photostudiohelper.erp.widget.CircularRingView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayFinanceActivity extends ToolBarBaseActivity implements View.OnClickListener {

    private TextView tv_total_income;
    private TextView tv_total_out;
    private TextView tv_net_income;
    private TextView tv_date;
    private LinearLayout ll_select_time;
    private CircularRingView ringView;
    private TextView tv_deposit_finance;
    private TextView tv_extra_finance;
    private TextView tv_tsell_finance;
    private TextView tv_vip_finance;
    private TextView tv_other_finance;
    private TextView tv_financedetail;

    /**
     * Color resource IDs for the ring segments, in the order deposit, extra, tsell, vip, other.
     * The ring pairs colors with ratios by index, so this order must match the order of the
     * amounts passed to getRingViewInfo.
     */
    private final int[] RingViewColor = {
            R.color.deposit,
            R.color.extra,
            R.color.tsell,
            R.color.vip,
            R.color.other

    };

    @Override
    public int getLayout() {
        return R.layout.activity_todayfinance;
    }

    @Override
    public void initView() {
        initToolBar(R.string.title_todayfinance);
        tv_date = (TextView) findViewById(R.id.tv_time);
        // Formats today with dateFormat (yyyy-MM-dd), so initData and the text watcher can send
        // the view's text as the request date without converting it.
        tv_date.setText(dateFormat.format(System.currentTimeMillis()));
        ll_select_time = (LinearLayout) findViewById(R.id.ll_select_time_todayfinance2);
        tv_total_income = (TextView) findViewById(R.id.tv_total_income_finance);
        tv_total_out = (TextView) findViewById(R.id.tv_total_out_finance);
        tv_net_income = (TextView) findViewById(R.id.tv_net_income_finance);
        ringView = (CircularRingView) findViewById(R.id.ringview_finance);

        tv_deposit_finance = (TextView) findViewById(R.id.tv_deposit_finance);
        tv_extra_finance = (TextView) findViewById(R.id.tv_extra_finance);
        tv_tsell_finance = (TextView) findViewById(R.id.tv_tsell_finance);
        tv_vip_finance = (TextView) findViewById(R.id.tv_vip_finance);
        tv_other_finance = (TextView) findViewById(R.id.tv_other_finance);
        tv_financedetail = (TextView) findViewById(R.id.tv_financedetail);
    }

    @Override
    public void initData() {
        // The first load reads the date back from the view instead of computing it again, so the
        // view and the request start out in agreement.
        getFinancemsg(tv_date.getText().toString());
    }

    @Override
    public void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_financedetail.setOnClickListener(this);
        ll_select_time.setOnClickListener(this);
        // The date picker only writes text into tv_date; this watcher is what turns each new date
        // into a fetch. A null editable is skipped.
        tv_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String date = s.toString().trim();
                    getFinancemsg(date);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fin_statistics, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.statistics:
                startActivity(new Intent(this, FinanceStatisticsActivity.class));
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_time_todayfinance2:
                // Writes the chosen day into tv_date using the same yyyy-MM-dd pattern, which
                // fires the text watcher and reloads the screen.
                chooseYearMonthDay(tv_date, dateFormat, true);
                break;
            case R.id.tv_financedetail:
                // detailBeanList stays null until a response gets as far as parsing "details". An
                // empty list still opens the detail screen.
                if (detailBeanList != null) {
                    Logger(new Gson().toJson(detailBeanList));
                    Intent intent = new Intent(this, FinanceDetailTypeActivity.class);
                    // The cast selects the Serializable overload of putExtra; it holds because the
                    // list is always built as an ArrayList.
                    intent.putExtra("finance_detail_type", (Serializable) detailBeanList);
                    startActivity(intent);
                }else{
                    Toast("暂无明细数据");
                }

                break;
        }
    }

    /**
     * Set at construction time, so it is ready before initView formats today's date with it.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Replaced by each response that contains a "details" array, and read by the detail button.
     */
    private List<TodayFinanceDetailBean> detailBeanList;

    private void getFinancemsg(String date) {

        HttpPost2("https://erp.example/index.php/home/todayfinance/query", HttpRequest.todayFinance(date), true, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                Logger("今日财务:" + t);
                try {
                    JSONObject jobj = new JSONObject(t);
                    JSONObject analyze = jobj.getJSONObject("finance");
                    // Every amount starts as "0", so a key missing from the "finance" object still
                    // displays and still parses in getRingViewInfo.
                    String total_income = "0"; //总收入
                    String ding_jin = "0"; //定金
                    String bu_kuan = "0";//补款
                    String er_xiao = "0";//二销
                    String vip = "0";//会员收入
                    String other = "0";//其他收入
                    String expend = "0";//总支出
                    String net_income = "0";//净收入

                    if (analyze.has("income"))
                        total_income = analyze.getString("income");
                    if (analyze.has("deposit"))
                        ding_jin = analyze.getString("deposit"); //定金
                    if (analyze.has("extra"))
                        bu_kuan = analyze.getString("extra");//补款
                    if (analyze.has("tsell"))
                        er_xiao = analyze.getString("tsell");//二销
                    if (analyze.has("vip"))
                        vip = analyze.getString("vip");//会员收入
                    if (analyze.has("other"))
                        other = analyze.getString("other");//其他收入
                    if (analyze.has("expend"))
                        expend = analyze.getString("expend");//总支出
                    if (analyze.has("netin"))
                        net_income = analyze.getString("netin");//净收入
                    tv_total_income.setText(total_income);
                    tv_total_out.setText(expend);
                    tv_net_income.setText(net_income);

                    tv_deposit_finance.setText("¥ " + ding_jin);
                    tv_extra_finance.setText("¥ " + bu_kuan);
                    tv_tsell_finance.setText("¥ " + er_xiao);
                    tv_vip_finance.setText("¥ " + vip);
                    tv_other_finance.setText("¥ " + other);
                    ringView.setCenterText(total_income);
                    // The ratios come back in the same category order as RingViewColor. When the
                    // five amounts sum to zero or less, getRingViewInfo returns null, and the ring
                    // receives a null value array.
                    ringView.setValue(RingViewColor, getRingViewInfo(ding_jin, bu_kuan, er_xiao, vip, other));

                    // A missing "details" array throws here after the summary has already been
                    // drawn. The views then show the new day, while detailBeanList keeps whatever
                    // the previous load left.
                    JSONArray jarr = jobj.getJSONArray("details");
                    detailBeanList = new ArrayList<TodayFinanceDetailBean>();
                    for (int i = 0; i < jarr.length(); i++) {
                        // Each element is read back as a JSON string, and Gson maps it onto
                        // TodayFinanceDetailBean by field name.
                        TodayFinanceDetailBean detailBean = new Gson().fromJson(jarr.getString(i), TodayFinanceDetailBean.class);
                        detailBeanList.add(detailBean);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast(getString(R.string.info_exception));
                    // On a parse failure the ring is emptied with null colors and values; the text
                    // views keep their last values.
                    if (ringView != null)
                        ringView.setValue(null, null);
                }
            }

            @Override
            protected void onError(Throwable ex) {
                super.onError(ex);
                // A failed request also empties the ring, after the base callback has handled the
                // error.
                if (ringView != null)
                    ringView.setValue(null, null);
            }
        });
    }

    /**
     * Turns amounts into each one's share of their sum, in argument order. For example, "100",
     * "50", "0", "50", "0" sum to 200 and give 0.5, 0.25, 0, 0.25, 0. When the sum is zero or
     * negative it returns null, which also avoids dividing by zero.
     */
    private float[] getRingViewInfo(String... info) {
        float ratios[] = new float[info.length];
        float total = 0;
        for (String s : info) {
            total += Float.parseFloat(s);
        }
        if (total <= 0) {
            return null;
        }
        for (int i = 0; i < info.length; i++) {
            ratios[i] = Float.parseFloat(info[i]) / total;
        }

        return ratios;
    }
}

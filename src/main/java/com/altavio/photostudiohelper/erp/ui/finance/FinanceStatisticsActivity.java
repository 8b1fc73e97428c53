/*
 * Shows one month's income and expenses as a ring chart with a per-category breakdown. queryInfo
 * posts the month to the monthfinance query endpoint. On success it refills the shared fields
 * (inMoney, in_ratio and in_str for income; outMoney, out_ratio, out_str and out_color for
 * expenses), the five income labels and the expense rows. It then draws whichever side the radio
 * group selects. Switching the radio button redraws the ring from those fields without a new
 * request, and touching a segment shows its label and share. Every change to titletext, which the
 * search menu passes to a year-month picker, runs a new query.
 */
package com.altavio.photostudiohelper.erp.ui.finance;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvenor.http.HttpCallBack;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.erp.HttpRequest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.widget.CircularRingView;
import com.altavio.photostudiohelper.erp.widget.FinHintItemView;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 财务统计
 */
public class FinanceStatisticsActivity extends ToolBarBaseActivity {

    private RadioGroup radioGroup;
    private TextView hintText;
    private LinearLayout ll_in,ll_out;
    private CircularRingView ringView;

    private TextView tv_in_01,tv_in_02,tv_in_03,tv_in_04,tv_in_05;

    /**
     * This is the yyyy-MM pattern used for the initial toolbar title and handed to the month
     * picker.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");

    /**
     * These hold five income fractions, in the order prepro, ptsell, mptsell, sptsell, vip.
     * queryInfo replaces the array, or leaves it null when the five figures do not sum to more
     * than zero.
     */
    private float[] in_ratio=new float[5];
    /**
     * The response replaces this array with one fraction per shown expense, so its length follows
     * the "out" array rather than this initial six.
     */
    private float[] out_ratio = new float[6];

    /**
     * This is the expense palette, indexed by i % 12, where i is the position in the "out" array.
     * Because entry 0 is skipped, the first shown expense gets in2, i=12 wraps to in1 and i=13 to
     * in2.
     */
    private int[] colorArr = {R.color.in1,R.color.in2,R.color.in3,R.color.in4,R.color.in5,R.color.in6,R.color.in7,R.color.in8,R.color.in9,R.color.in10,R.color.in11,R.color.in12};

    /**
     * One colour per income segment, in the same order as in_ratio and in_str.
     */
    private int[] in_color = {R.color.in1,R.color.in2,R.color.in3,R.color.in4,R.color.in5};

    /**
     * These start empty, and each response with "out" rebuilds them with one entry per shown
     * expense, aligned with out_ratio.
     */
    private int[] out_color = new int[0];

    private String[] in_str = new String[0];
    private String[] out_str = new String[0];

    /**
     * These are the ring's centre totals: inMoney is totalin plus vip, and outMoney is the sum of
     * the shown expense values.
     */
    private double inMoney = 0.00;
    private double outMoney = 0.00;

    private TextView titletext;

    @Override
    public int getLayout() {
        return R.layout.activity_financestatistics;
    }

    @Override
    public void initView() {
        titletext = (TextView) findViewById(R.id.titletext);
        initToolBar(format.format(System.currentTimeMillis()));

        hintText = (TextView) findViewById(R.id.hinttext_fin_statistics);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup_fin_statistics);
        ll_in = (LinearLayout) findViewById(R.id.ll_in);
        ll_out = (LinearLayout) findViewById(R.id.ll_out);

        ringView = (CircularRingView) findViewById(R.id.ringview_finance_statistics);
        ringView.setCanTouch(true);

        tv_in_01 = (TextView) findViewById(R.id.tv_in_01);
        tv_in_02 = (TextView) findViewById(R.id.tv_in_02);
        tv_in_03 = (TextView) findViewById(R.id.tv_in_03);
        tv_in_04 = (TextView) findViewById(R.id.tv_in_04);
        tv_in_05 = (TextView) findViewById(R.id.tv_in_05);
    }

    @Override
    public void initData() {
        // The screen starts on the income side; the ring is drawn only when queryInfo's response
        // arrives.
        radioGroup.check(R.id.radiobutton1_fin_statistics);
        ll_out.setVisibility(View.GONE);
        ll_in.setVisibility(View.VISIBLE);

        // This queries the month currently shown in titletext.
        queryInfo(titletext.getText().toString().trim());
    }

    @Override
    public void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any segment hint is cleared because its position referred to the other side's
                // arrays.
                hintText.setText("");
                if (checkedId == R.id.radiobutton1_fin_statistics) {
                    ll_out.setVisibility(View.GONE);
                    ll_in.setVisibility(View.VISIBLE);
                    ringView.setCenterText(""+inMoney);
                    ringView.setHintText("总收入");
                    // in_ratio may still be null here, either because the request has not answered
                    // yet or because the income total was not positive.
                    ringView.setValue(in_color,in_ratio);
                }
                if (checkedId == R.id.radiobutton2_fin_statistics) {
                    ll_in.setVisibility(View.GONE);
                    ll_out.setVisibility(View.VISIBLE);
                    ringView.setCenterText("" + outMoney);
                    ringView.setHintText("总支出");
                    ringView.setValue(out_color,out_ratio);
                }
            }
        });

        // Each edit of titletext starts a fresh query for the new text.
        titletext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s!=null){
                    queryInfo(s.toString());
                }
            }
        });

        ringView.setOnSectorTouchListener(new CircularRingView.OnSectorTouchListener() {
            @Override
            public void touchSector(int pos) {
                // pos indexes in_str and in_ratio, whose entries follow the same order as the ring
                // segments.
                if(R.id.radiobutton1_fin_statistics == radioGroup.getCheckedRadioButtonId()){
                    // The label is shown in bold black and the share in red; for example, a ratio
                    // of 0.256 shows as 25.60%.
                    hintText.setText(Html.fromHtml("<font color=black><b>" + in_str[pos] + "</b></font><font color=red>"
                            + "  占比约:" + formatRatio(in_ratio[pos]) + "</font>"));
                }
                // For expenses, pos indexes out_str and out_ratio, which are built together from
                // the same response.
                if(R.id.radiobutton2_fin_statistics == radioGroup.getCheckedRadioButtonId()){
                    hintText.setText(Html.fromHtml("<font color=black><b>" + out_str[pos] + "</b></font><font color=red>"
                            + "  占比约:" + formatRatio(out_ratio[pos]) + "</font>"));
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The search item hands titletext and the yyyy-MM format to chooseYearMonth.
        if(id==R.id.search){
            chooseYearMonth(titletext,format,true);
        }
        return super.onOptionsItemSelected(item);
    }

    private void queryInfo(String date){

        // These are cleared before the request so that a response lacking "in" or "out" leaves
        // null rather than last month's ratios; the label arrays are not cleared.
        in_ratio = null;
        out_ratio = null;
        hintText.setText("");
        // The callback handles only success; a JSON parse error shows the info_exception toast.
        HttpPost2("https://erp.example/index.php/home/monthfinance/query", HttpRequest.financeStatistics(date), true, new HttpCallBack<String>(){
            @Override
            public void onSuccess(String o) {
                Logger("财务统计:" + o);
                try {
                    JSONObject jsonObject = new JSONObject(o);
                    if(jsonObject.has("in")){
                        JSONObject in = jsonObject.getJSONObject("in");
                        // Each figure defaults to "0" when its key is absent from "in".
                        String total = "0";
                        String prepro = "0";
                        String ptsell = "0";
                        String mptsell = "0";
                        String sptsell = "0";
                        String vip = "0";

                        if(in.has("prepro")){
                            prepro = in.getString("prepro");
                        }
                        if(in.has("ptsell")){
                            ptsell = in.getString("ptsell");
                        }
                        if(in.has("mptsell")){
                            mptsell = in.getString("mptsell");
                        }
                        if(in.has("sptsell")){
                            sptsell = in.getString("sptsell");
                        }
                        if(in.has("totalin")){
                            total = in.getString("totalin");
                        }
                        if(in.has("vip")){
                            vip = in.getString("vip");
                        }

                        // Total income adds vip to totalin; for example, 1000 and 200 give 1200.0.
                        // The ring segments use prepro, ptsell, mptsell, sptsell and vip, not
                        // totalin.
                        inMoney = Double.parseDouble(total) + Double.parseDouble(vip);
                        // For example, prepro 300, ptsell 100, mptsell 0, sptsell 100 and vip 500
                        // sum to 1000 and give 0.3, 0.1, 0.0, 0.1 and 0.5.
                        in_ratio = getRingViewInfoIn(prepro,ptsell,mptsell,sptsell,vip);
                       // Labels keep the same order as in_ratio and in_color so a touched position
                       // shows the matching text.
                       in_str = new String[] {"前期: ¥" + prepro,"摄影二次销售: ¥" + ptsell,"化妆二次销售: ¥" + mptsell,"选片二次销售: ¥" + sptsell,"会员卡充值: ¥" + vip};

                        // These labels follow the same five-item order as in_ratio.
                        tv_in_01.setText("¥ "+prepro);
                        tv_in_02.setText("¥ "+ptsell);
                        tv_in_03.setText("¥ "+mptsell);
                        tv_in_04.setText("¥ "+sptsell);
                        tv_in_05.setText("¥ "+vip);

                    }
                    if(jsonObject.has("out")){

                        // Old expense rows are removed so each response rebuilds the list from
                        // scratch.
                        ll_out.removeAllViews();

                        float totalout = 0;

                        JSONArray out = jsonObject.getJSONArray("out");
                        // the first entry of "out" is skipped
                        float[] data = new float[out.length() - 1];
                        // All three arrays are sized out.length()-1 and filled at i-1, which keeps
                        // label, colour and ratio aligned for each expense.
                        out_str = new String[out.length()-1];
                        out_color = new int[out.length()-1];

                        for(int i=1;i<out.length();i++){
                            JSONObject jo = out.getJSONObject(i);
                            int color = colorArr[i%colorArr.length];
                            String name = jo.getString("name");
                            String value = jo.getString("value");
                            // Each step adds in double and narrows to float; for example, values
                            // "120.5" and "79.5" give 200.0.
                            totalout = (float) (totalout + Double.parseDouble(value));
                            Logger(totalout+"---"+Double.parseDouble(value));
                            // The raw values are kept so getRingViewInfoOut can divide each by
                            // their sum.
                            data[i-1] = Float.parseFloat(value);
                            out_str[i-1] = name+": ¥ "+value;
                            out_color[i-1] = color;

                            FinHintItemView finHintItemView = new FinHintItemView(FinanceStatisticsActivity.this);
                            finHintItemView.setData(color,name,value);
                            ll_out.addView(finHintItemView);

                        }
                        // This is null when the expense values do not sum to more than zero.
                        out_ratio = getRingViewInfoOut(data);
                        outMoney = totalout;


                        Logger("out_date:"+new Gson().toJson(out_ratio));
                        Logger("out_str:"+new Gson().toJson(out_str));
                        Logger("out_str:"+new Gson().toJson(out_color));
                        Logger("outMoney:"+outMoney);

                    }

                    // Only the currently selected side is drawn; the other side's data waits in
                    // the fields until the radio button switches.
                    if(R.id.radiobutton1_fin_statistics == radioGroup.getCheckedRadioButtonId()){
                        ringView.setCenterText(""+inMoney);
                        ringView.setHintText("总收入");
                        ringView.setValue(in_color,in_ratio);
                    }
                    if(R.id.radiobutton2_fin_statistics == radioGroup.getCheckedRadioButtonId()){
                        ringView.setCenterText(""+outMoney);
                        ringView.setHintText("总支出");
                        ringView.setValue(out_color,out_ratio);
                    }
                } catch (JSONException e) {
                    // On a JSON error, fields already set earlier in this response keep their new
                    // values.
                    e.printStackTrace();
                    Toast(getString(R.string.info_exception));
                }
            }

        });
    }

    /**
     * Each string is parsed as a float, summed, and each value divided by the sum in the same
     * order; for example, "1" and "3" give 0.25 and 0.75. A sum of zero or less returns null.
     */
    private float[] getRingViewInfoIn(String ... info){
        float[] d = new float[info.length];

        float total = 0;
        for(String s : info){
            total = total + Float.parseFloat(s);
        }
        if(total<=0){
            return null;
        }


        for(int i=0;i<info.length;i++){
            d[i] = Float.parseFloat(info[i])/total;
        }
        return d;
    }

    /**
     * This works like getRingViewInfoIn on floats; for example, {50, 150} gives {0.25, 0.75}. An
     * empty array sums to 0 and returns null.
     */
    private float[] getRingViewInfoOut(float[] source){
        float[] d = new float[source.length];

        float total = 0;
        for(float s : source){
            total = total + s;
        }
        if(total<=0){
            return null;
        }


        for(int i=0;i<source.length;i++){
            d[i] = source[i]/total;
        }
        return d;
    }

    /**
     * A fraction is scaled to a percentage with two decimals in the default locale; for example,
     * 0.256 gives "25.60%".
     */
    private String formatRatio(double d) {

        return String.format("%.2f", 100 * d) + "%";

    }
}

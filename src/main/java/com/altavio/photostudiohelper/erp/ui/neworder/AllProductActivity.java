/*
 * Lets the user pick one product from a catalogue grouped by product type and returns it to the
 * calling screen. The left list shows the types and the right list shows the products of the
 * selected type. The data comes from the server, which also caches the raw reply in preferences,
 * or from that cached reply when there is no network. Typing in the search box swaps the right
 * list for name matches drawn from all types. When a product row is chosen, the right adapter
 * sends its index through add_product_handler, which puts that product into the result intent and
 * closes the screen.
 */
package com.altavio.photostudiohelper.erp.ui.neworder;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyriro.utils.NetworkUtil;
import com.cyriro.utils.Preference;
import com.selvenor.http.HttpCallBack;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.erp.HttpRequest;
import com.altavio.photostudiohelper.erp.KEYS;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.adapter.AllProductAdapter;
import com.altavio.photostudiohelper.erp.adapter.AllProductLeftAdapter;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.entity.ProductBean;
import com.altavio.photostudiohelper.erp.entity.ProductTypeBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllProductActivity extends ToolBarBaseActivity implements View.OnClickListener {

    private ImageView query;
    private ListView listview_left;
    private ListView listview_right;
    private List<ProductTypeBean> list;
    private List<ProductBean> add_list;
    /**
     * msg.obj carries a row index into the right adapter's current list and is parsed from its
     * string form. The screen finishes after the first pick, so add_list normally holds one
     * product per visit.
     */
    Handler add_product_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<ProductBean> list = adapter_right.getList();
            // The right adapter starts with a null list, so a message that arrives before any
            // products are shown is ignored.
            if (list!=null){
                add_list.add(list.get(Integer.parseInt(""+msg.obj)));
                Intent intent = new Intent();
                intent.putExtra(KEYS.ADD_PRODUCT_LIST, (Serializable) add_list);
                // The result code is KEYS.ADD_PRODUCT, not RESULT_OK, so the caller has to test
                // for that code.
                setResult(KEYS.ADD_PRODUCT, intent);
                AllProductActivity.this.finish();
            }
        }
    };
    private EditText et_inputmsg;
    private AllProductLeftAdapter adapter_left;
    private AllProductAdapter adapter_right;

    @Override
    public int getLayout() {
        return R.layout.activity_all_product;
    }

    @Override
    public void initView() {
        initToolBar("全部产品");
        et_inputmsg = (EditText) findViewById(R.id.et_imputmsg);
        et_inputmsg.setHint("请输入产品名称");
        query = (ImageView) findViewById(R.id.queryimage);
        listview_left = (ListView) findViewById(R.id.listview_allproduct_type);
        listview_right = (ListView) findViewById(R.id.listview_allproduct);
    }

    @Override
    public void initData() {
        add_list = new ArrayList<ProductBean>();
        list = new ArrayList<ProductTypeBean>();
        // The right list starts empty, with a null list. ParserJson fills it with the first type's
        // products.
        adapter_right = new AllProductAdapter(this,null,add_product_handler);
        adapter_left= new AllProductLeftAdapter(this,list);
        listview_left.setAdapter(adapter_left);
        listview_right.setAdapter(adapter_right);

        // When offline, the screen reuses the last reply cached by getAllProduct. An empty string
        // means nothing has been cached yet, so there is nothing to show.
        if (!NetworkUtil.isCon(this)){
            //没有网络
            String json = Preference.create(this).getPrefString(KEYS.ALLPRODUCE, "");
            if (json.isEmpty()) {
                Toast("获取数据失败");
            }else {
                ParserJson(json);
            }

        }else {
            //网络有
            getAllProduct();
        }

    }

    @Override
    public void initEvent() {
        query.setOnClickListener(this);
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllProductActivity.this.finish();
            }
        });

        //查询方法
        et_inputmsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filtered results can span several types, so passing -1 removes the highlight
                // from every type row.
                adapter_left.upSelectBac(-1);//查询之后,去除背景
                adapter_right.updateView(query(s.toString()));
            }
        });
        //类型的监听事件
        listview_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter_left.upSelectBac(position);
                // The position indexes the type list in the same order the left adapter was given.
                adapter_right.updateView(list.get(position).getProductList());
            }
        });

    }

    /**
     * 获取所有的产品
     * */
    private void getAllProduct() {

        HttpPost2("https://studio-api.example/index.php/home/products/query", HttpRequest.allProduct(), true, new HttpCallBack<String>() {
            @Override
            protected void onSuccess(String response) {
                Logger("全部产品:" + response);
                // The raw reply is cached before parsing, so the offline path parses exactly the
                // same JSON later.
                Preference.create(AllProductActivity.this).setPrefString(KEYS.ALLPRODUCE, response);//缓存数据到本地,当没有网络的时候取出来
                ParserJson(response);

            }


        });

    }

    /**
     * 解析json数据
     * */
    private void ParserJson(String json) {
        try {
            // Parsed types are appended to the field list without clearing it first. This is safe
            // here only because initData calls this once.
            JSONArray jarr = new JSONObject(json).getJSONArray("result");
            for (int i=0;i<jarr.length();i++){
                ProductTypeBean bean = new Gson().fromJson(jarr.getString(i),ProductTypeBean.class);
                list.add(bean);
            }
            adapter_left.updateView(list);//更新左边
            // With at least one type, the right side starts on the first type's products.
            if (!list.isEmpty()) {
                adapter_right.updateView(list.get(0).getProductList());//更新右边
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast(getString(R.string.info_exception));
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     *设置查询
     */
    private List<ProductBean> query(String inputmsg) {
        // This local list shadows the field, so the field is reached as this.list.
        List<ProductBean> list;
        // The field is null only before initData has run. In that case there is nothing to search.
        if (this.list==null){
            list = null;
        }else if (inputmsg.isEmpty()) {
            // An empty query restores the default view, the first type's products, and gives null
            // when no types are loaded.
            list = this.list.isEmpty() ? null : this.list.get(0).getProductList();
        }else {
            list = new ArrayList<ProductBean>();
            for (ProductTypeBean bean : this.list) {
                for (ProductBean productBean : bean.getProductList()) {
                    // The match is a case-sensitive substring test on the name, so "ab" matches
                    // "xaby" but not "AB". Matches are collected type by type, and a product
                    // listed under two types appears twice.
                    if (productBean.getPro_name().contains(inputmsg)) {
                        list.add(productBean);
                    }
                }
            }
        }
        return list;
    }
}

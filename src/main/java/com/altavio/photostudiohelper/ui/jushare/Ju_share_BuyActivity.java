/*
 * A purchase screen with two radio buttons, a list, a price label and a pay button. Only the views
 * are looked up and the back navigation is wired; no data is loaded and no listeners are set on
 * the other controls.
 */
package com.altavio.photostudiohelper.ui.jushare;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.base.ToolBarBaseActivity;

public class Ju_share_BuyActivity extends ToolBarBaseActivity {

    private RadioButton radioButton1,radioButton2;
    private ListView listView;
    private TextView price;
    private Button pay;

    @Override
    public int getLayout() {
        return R.layout.activity_buy_ju_share;
    }

    @Override
    public void initView() {
        initToolBar("购买");
        radioButton1=(RadioButton)findViewById(R.id.radiobutton1);
        radioButton2=(RadioButton)findViewById(R.id.radiobutton2);
        listView=(ListView)findViewById(R.id.listview_share_buy);
        price=(TextView)findViewById(R.id.price_share_buy);
        pay=(Button)findViewById(R.id.btn_pay_buy);


    }

    @Override
    public void initData() {

    }

    @Override
    protected void initEvent() {
        // The toolbar back icon closes the screen; it is the only action this screen handles.
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

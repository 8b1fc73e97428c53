/*
 * Shows one share tool, chosen by the "Ju_Share_Type" and "Ju_Share_Name" extras, with two tabs
 * backed by an intro fragment and a data fragment. initData builds the tabs and pager, then
 * getToolsInfo fetches the tool's content and pushes it into the header views and both fragments.
 * The isBuy value it stores decides what the use button does. For type 3, the convert dialog opens
 * a contact picker; its result is uploaded by updateSystemContact, after which the tool info is
 * fetched again. For type 11, the use button logs in through a separate request and opens that
 * module's home screen with the returned user.
 */
package com.altavio.photostudiohelper.ui.jushare;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvenor.dialog.DialogUtil;
import com.selvenor.dialog.LoadingDialog;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.HttpRequest;
import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.dialog.ConvertDialog;
import com.altavio.photostudiohelper.entity.ContactsInfo;
import com.altavio.photostudiohelper.entity.JuShareToolsInfoBean;
import com.altavio.photostudiohelper.form.ui.MainActivity;
import com.altavio.photostudiohelper.ui.SystemContactsActivity;
import com.altavio.sharehelper.entity.UserEntity;
import com.altavio.sharehelper.ui.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Ju_ShareActivity extends ToolBarBaseActivity {

    private TextView name,intro,bottom_hint_text;
    private TabLayout tabLayout_tab;
    private ViewPager viewPager;
    private ImageView img;
    private Button buy,convert;

    private int isBuy=0;//0未购买，1已购买
    /**
     * Tool id from the launching intent. It is sent to getToolsInfo and picks the branch in
     * launchToolActivity.
     */
    private int type;
    /**
     * Index 0 holds the intro fragment and index 1 the data fragment; getToolsInfo casts by these
     * positions.
     */
    private List<Fragment> fragmentList;

    @Override
    public int getLayout() {
        return R.layout.activity_ju_share;
    }

    @Override
    public void initView() {
        initToolBar("");

        name = (TextView) findViewById(R.id.name_share);
        intro=(TextView)findViewById(R.id.intro_share);
        img=(ImageView)findViewById(R.id.img_share);
        buy=(Button)findViewById(R.id.buy);
        convert=(Button)findViewById(R.id.convert);
        bottom_hint_text=(TextView)findViewById(R.id.bottom_hint_text);

        tabLayout_tab=(TabLayout)findViewById(R.id.tab_layout);
        viewPager=(ViewPager)findViewById(R.id.viewpager_share);
    }

    @Override
    public void initData() {

        Intent intent=getIntent();
        if(intent!=null){
            type=intent.getIntExtra("Ju_Share_Type",-1);
            String titleStr=intent.getStringExtra("Ju_Share_Name");
            // A missing type (default -1) or a missing name closes the screen before any tabs are
            // built or requests are sent.
            if(type<0|| titleStr==null){
                finish();
                return;
            }
            setTitle(titleStr);
            name.setText(titleStr);
            //只有类型3显示“开通微表单”按钮
            if(type==3){
                convert.setVisibility(View.VISIBLE);
            }else{
                convert.setVisibility(View.GONE);
            }
        }

        // Tabs are added in the same order as fragmentList, because tab positions are used
        // directly as pager indices.
        addTabToTablayout(tabLayout_tab);
        fragmentList=new ArrayList<>();
        fragmentList.add(new Ju_Share_IntroFragment());
        fragmentList.add(new Ju_Share_DataFragment());
        mPagerAdapter adapter=new mPagerAdapter(getSupportFragmentManager(),fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        getToolsInfo(""+type);

    }



    @Override
    public void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Selecting a tab moves the pager, and swiping the pager updates the selected tab through
        // TabLayoutOnPageChangeListener.
        BindViewPagerToTabLayout(tabLayout_tab);

        convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConvertDialog();

            }
        });


        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isBuy stays 0 until getToolsInfo succeeds, so until then a press only shows the
                // contact-support toast.
                if(1==isBuy){
                    launchToolActivity();//直接使用活动
                }else{
                    Toast("请联系客服咨询相关功能!");
                }
            }
        });

    }

    //点击使用，启动工具相关活动
    private void launchToolActivity() {
        // Only types 3 and 11 start anything; for any other purchased type, a press does nothing.
        if(3==type){
            startActivity(new Intent(Ju_ShareActivity.this,MainActivity.class));
        }else if(11==type){
            load9ggInfo(getUID());
        }
    }

    //添加table到layout
    private void addTabToTablayout(TabLayout tablayout){
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        TabLayout.Tab tab1=tablayout.newTab().setText("功能介绍");
        TabLayout.Tab tab2=tablayout.newTab().setText("数据查询");
        tablayout.addTab(tab1);
        tablayout.addTab(tab2);

    }

    //绑定tablayout和viewpager
    private void BindViewPagerToTabLayout(TabLayout tab){

        tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //当ViewPager中页面的状态发生改变时调用
        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(tab);
        viewPager.addOnPageChangeListener(listener);

    }


    /**
     * Serves the given fragments by position, with a count equal to the list size (two here).
     */
    class mPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;
        public mPagerAdapter(FragmentManager fm,List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList=fragmentList;
        }
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }


    private void getToolsInfo(String id){
        HttpPost2("https://api.example/index.php/home/tool/content", HttpRequest.getToolsInfo(id), true, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                Logger("聚分享："+response);
                try {
                    JSONObject jobj=new JSONObject(response);
                    // The "result" object is reparsed into the bean; if it is missing, a
                    // JSONException is thrown and reported with the generic toast.
                    JuShareToolsInfoBean bean=new Gson().fromJson(jobj.getJSONObject("result").toString(), JuShareToolsInfoBean.class);

                    //0为未购买，1为已购，并且会根据“isBuy"的变化，会改变很多显示内容
                    isBuy=bean.getIsBuy();
                    // Only the value 1 changes the views; any other value leaves the layout
                    // defaults. Once bought, the convert button is hidden even for type 3.
                    if(1==isBuy){
                        buy.setText("立即使用");
                        bottom_hint_text.setVisibility(View.INVISIBLE);
                        convert.setVisibility(View.GONE);//购买了，就不显示“开通微表单”了
                    }
                    Glide.with(Ju_ShareActivity.this).load(bean.getIco()).
                            diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_default_jushare).error(R.drawable.icon_default_jushare)
                            .crossFade().into(img);
                    intro.setText(bean.getRemarks());
                    //刷新func
                    ((Ju_Share_IntroFragment)fragmentList.get(0)).refresh(bean);
                    //刷新data
                    ((Ju_Share_DataFragment)fragmentList.get(1)).refresh(bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast(getString(R.string.info_exception));
                }
            }
        });
    }


    //用于进入9gg
    private void load9ggInfo(String erpUid) {
        HttpPost2("https://api.example/index.php/home/jgg/jggLogin", HttpRequest.load9ggInfo(erpUid), true, new HttpCallBack<ResponseModel<UserEntity>>() {
            @Override
            public void onSuccess(ResponseModel<UserEntity> response) {
                // Only code 1 opens the home screen; other codes are ignored without a message.
                if(1==response.getCode()){
                    launch9ggHome(response.getResult());
                }
            }
        });
    }



    private void launch9ggHome(UserEntity result) {
        Intent intent=new Intent(this,HomeActivity.class);
        intent.putExtra("data",result);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes are not checked. Any non-null data is read as the contact
        // list under "RESULT_DATA" and uploaded as JSON.
        if(data!=null){
            List<ContactsInfo> contactList= (List<ContactsInfo>) data.getSerializableExtra("RESULT_DATA");
            updateSystemContact(new Gson().toJson(contactList));
        }
    }

    private void showConvertDialog(){
        final ConvertDialog dialog=new ConvertDialog(this);
        dialog.setOnButtonClickListener(new ConvertDialog.OnButtonClickListener() {
            @Override
            public void onAgree() {
                dialog.dismiss();
                // Request code 2 starts the contact picker, whose result comes back through
                // onActivityResult.
                SystemContactsActivity.startActivityForResult(Ju_ShareActivity.this,2);
            }
        });
        dialog.show();
    }


    //开通微表单
    private void updateSystemContact(String contactJson) {
        // The progress dialog is shown before the request starts and is closed either on success
        // or in onFinished.
        final LoadingDialog autoProgressDialog= DialogUtil.create(this).showProgressDialog("正在开通微表单...");
        HttpPost("https://api.example/index.php/form/upphone/upphone", HttpRequest.updateSystemContact(contactJson), false, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel response) {
                Logger("上传结果："+response.toString());
                if(1==response.getCode()){
                    if(autoProgressDialog!=null&&autoProgressDialog.isShowing())autoProgressDialog.dismiss();
                    // A successful upload fetches the tool info again, so isBuy and the button
                    // states reflect the new status.
                    getToolsInfo(""+type);
                }else{
                    // A failed upload shows the server's message, and onFinished closes the
                    // progress dialog.
                    Toast(response.getMessage());
                }
            }
            @Override
            protected void onFinished() {
                super.onFinished();
                if(autoProgressDialog!=null&&autoProgressDialog.isShowing())autoProgressDialog.dismiss();
            }
        });
    }
}

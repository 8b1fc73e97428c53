/*
 * Shows a list of template categories beside a TemplateListFragment for the selected category. If
 * started with a "template_style" extra, it works in system mode: it puts a local "全部" category
 * with an empty cid first and requests categories for that style with an empty tid. Otherwise it
 * works in team mode: it requests categories for the current tid and shows the first one once the
 * request finishes. Each category gets one cached fragment in fragmentMap, keyed by cid. Team
 * owners and admins get a menu to create categories or templates, and the results of those screens
 * trigger a category reload or a refresh of the current fragment.
 */
package com.altavio.sharehelper.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selvenor.fragment.RootFragment;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.ConfigKey;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.adapter.TemplateClassifyAdapter;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.altavio.basemodel.jgg.TemplateClassifyEntity;
import com.altavio.sharehelper.impl.OnRVItemClickListener;
import com.altavio.sharehelper.ui.fragment.TemplateListFragment;
import com.altavio.sharehelper.utils.GroupKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateListActivity extends ToolBarBaseActivity implements ConfigKey{

    RecyclerView recyclerView;
    FrameLayout fragmentContainer;
    LinearLayout lin_empty;

    TemplateClassifyAdapter classifyAdapter;

    private final int CREATE_CLASSIFY_REQUEST_CODE = 9;
    private final int CREATE_TEMPLATE_REQUEST_CODE = 10;

    /**
     * Empty in team mode, and set to the style extra in system mode. It may be null when the extra
     * is absent, which TextUtils.isEmpty treats as empty. It decides the request parameters,
     * whether "全部" is added and whether the create menu appears.
     */
    private String targetStyle = "";

    /**
     * The same list instance is given to the adapter at construction and passed again on each
     * notify. onSuccess only appends to it, so callers clear it before a reload.
     */
    private List<TemplateClassifyEntity> classifyList;
    /**
     * Maps a cid to its fragment so that returning to a category reuses its instance. The "全部"
     * entry uses the key "".
     */
    private Map<String, RootFragment> fragmentMap;

    /**
     * Enters system mode for the given style. A null or empty style behaves like startFromTeam.
     */
    public static void startFromSystem(Context context,String style){
        Intent intent = new Intent(context,TemplateListActivity.class);
        intent.putExtra("template_style",style);
        context.startActivity(intent);
    }

    /**
     * Team mode: no style extra is set, so targetStyle stays empty and categories come from the
     * current tid.
     */
    public static void startFromTeam(Context context){
        Intent intent = new Intent(context,TemplateListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_template_list;
    }

    @Override
    protected void initView() {
        initToolBar("模板列表");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        lin_empty = (LinearLayout) findViewById(R.id.lin_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        fragmentMap = new HashMap<>();
        classifyList = new ArrayList<>();
        classifyAdapter = new TemplateClassifyAdapter(this,classifyList);
        recyclerView.setAdapter(classifyAdapter);


        Intent intent = getIntent();
        if(intent != null){
            String style = intent.getStringExtra("template_style");
            targetStyle = style;
            // "全部" is added before the request, so it stays at index 0 and the server categories
            // are appended after it.
            if(!TextUtils.isEmpty(style))addAllClassify(style);
        }
        getClassifyList();
    }

    /**
     * 添加“全部”分类并显示对应的模板列表
     */
    private void addAllClassify(String style){
        TemplateClassifyEntity allClassify = new TemplateClassifyEntity();
        allClassify.setCid("");
        allClassify.setContent("全部");
        allClassify.setName("全部");
        allClassify.setStyle(style);

        classifyList.add(allClassify);
        classifyAdapter.notifyDataSetChanged(classifyList);

        addAndShowFragmentByClassify(allClassify);
    }

    /**
     * Creates the fragment only on the first visit to a cid and reuses it afterwards. Each call
     * passes a fresh transaction to addOrShowFragment.
     */
    private void addAndShowFragmentByClassify(TemplateClassifyEntity classifyEntity){
        if(!fragmentMap.containsKey(classifyEntity.getCid())){
            TemplateListFragment templateListFragment = new TemplateListFragment();
            templateListFragment.setClassify(classifyEntity);
            fragmentMap.put(classifyEntity.getCid(),templateListFragment);
        }
        RootFragment fragment = fragmentMap.get(classifyEntity.getCid());
        addOrShowFragment(getSupportFragmentManager().beginTransaction(),fragment,R.id.fragment_container);
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.ic_arrow_back_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        classifyAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onItemClick(int position) {
                TemplateClassifyEntity classifyEntity = classifyAdapter.getItem(position);
                addAndShowFragmentByClassify(classifyEntity);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String tid = getTid();
        // The menu is inflated only in team mode and only when the user is owner or admin of the
        // current tid. System mode never shows it.
        if((GroupKit.isOwner(tid) || GroupKit.isAdmin(tid)) && TextUtils.isEmpty(targetStyle)) {
            getMenuInflater().inflate(R.menu.menu_template_option, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean handled = true;
        int id = item.getItemId();
        if (id == R.id.create_calssify) {
            Intent createClassify = new Intent(this,CreateTemplateClassifyActivity.class);
            // The request codes let onActivityResult tell which screen finished.
            startActivityForResult(createClassify,CREATE_CLASSIFY_REQUEST_CODE);
        } else if (id == R.id.create_template) {
            Intent createTemplate = new Intent(this,CreateTeamTemplateActivity.class);
            startActivityForResult(createTemplate,CREATE_TEMPLATE_REQUEST_CODE);
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == CREATE_CLASSIFY_REQUEST_CODE && resultCode == RESULT_OK){
            //添加新的分类回来重新获取分类列表，如果当前在系统模板，默认添加全部
            classifyList.clear();
            if(!TextUtils.isEmpty(targetStyle))addAllClassify(targetStyle);
            getClassifyList();
        }else if(requestCode == CREATE_TEMPLATE_REQUEST_CODE && resultCode == RESULT_OK){
            //通知当前分类的模板列表刷新
            int currentPosition = classifyAdapter.getCurrentPosition();
            if(classifyList != null && currentPosition < classifyList.size()){
                TemplateClassifyEntity classifyEntity = classifyList.get(currentPosition);
                if(classifyEntity != null){
                    TemplateListFragment templateListFragment = (TemplateListFragment)fragmentMap.get(classifyEntity.getCid());
                    if(templateListFragment != null){
                        templateListFragment.notifyDataChanged();
                    }
                }

            }
        }
    }

    private void getClassifyList(){
        final String requestStyle;
        // Example: in team mode the request sends style "" and the current tid. In system mode
        // with a style s, it sends s and tid "".
        if(TextUtils.isEmpty(targetStyle)){
            requestStyle = "";
        }else{
            requestStyle = targetStyle;
        }
        String tid;
        if(TextUtils.isEmpty(targetStyle)){
            tid = getTid();
        }else{
            tid = "";
        }
        HttpPost("http://api.sharehelper.example/index.php/Home/Template/category", HttpRequest.allClassify(requestStyle,tid), true, new HttpCallBack<ResponseModel<List<TemplateClassifyEntity>>>() {
            @Override
            protected void onSuccess(ResponseModel<List<TemplateClassifyEntity>> responseModel) {
                Logger("分类列表："+responseModel.toString());
                // A code of 1 means success and the categories are appended. Any other code shows
                // the server message. The adapter is refreshed in both cases.
                if(1 == responseModel.getCode()){
                    List<TemplateClassifyEntity> data = responseModel.getResult();
                    if(data != null){
                        classifyList.addAll(data);
                    }
                }else{
                    Toast(responseModel.getMessage());
                }
                classifyAdapter.notifyDataSetChanged(classifyList);
            }

            @Override
            protected void onFinished() {
                super.onFinished();
                // In team mode the first category is shown here. In system mode "全部" was already
                // shown by addAllClassify, so nothing is switched.
                if(TextUtils.isEmpty(requestStyle) && !classifyList.isEmpty())addAndShowFragmentByClassify(classifyAdapter.getItem(0));


                // The empty view depends only on the list size. In system mode "全部" keeps the list
                // non-empty.
                if(classifyList == null || classifyList.isEmpty()){
                    lin_empty.setVisibility(View.VISIBLE);
                }else{
                    lin_empty.setVisibility(View.GONE);
                }
            }
        });
    }
}

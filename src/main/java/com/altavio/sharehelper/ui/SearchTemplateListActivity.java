/*
 * Searches templates by keyword and shows the results as a two-column grid; tapping a result opens
 * its detail screen with the whole entity. A search runs only when the query is submitted, never
 * while typing. getTemplateBy posts the keyword with getTid(), then refills the shared
 * templateList and passes it to the adapter. page is not changed anywhere in this file, so each
 * reply replaces the earlier results instead of adding to them.
 */
package com.altavio.sharehelper.ui;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.SearchView;

import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.ConfigKey;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.adapter.TemplateListAdapter;
import com.altavio.sharehelper.base.BaseActivity;
import com.altavio.sharehelper.entity.TemplateEntity;
import com.altavio.sharehelper.impl.OnRVItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索模板界面
 */

public class SearchTemplateListActivity extends BaseActivity implements ConfigKey {

    /**
     * Shared with templateAdapter, which is handed this same instance in initData.
     */
    List<TemplateEntity> templateList;
    TemplateListAdapter templateAdapter;

    /**
     * 分页查询
     */
    int page = 1;
    /**
     * Overwritten from the response's count on each reply.
     */
    int maxPage = 1;

    Toolbar toolbar;
    SearchView searchView;
    RecyclerView recyclerView;

    @Override
    protected int getLayout() {
        return R.layout.activity_search_template;
    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        searchView = findViewById(R.id.searchView);

        recyclerView = findViewById(R.id.recyclerview);
        // A span count of 2 lays the results out as a two-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    @Override
    protected void initData() {
        templateList = new ArrayList<>();
        templateAdapter = new TemplateListAdapter(this, templateList);
        recyclerView.setAdapter(templateAdapter);
    }

    @Override
    protected void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        templateAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // getItem can return null, and the check makes such a tap do nothing.
                TemplateEntity template = templateAdapter.getItem(position);
                if (template != null) {
                    Intent intent = new Intent(SearchTemplateListActivity.this, TemplateDetailActivity.class);
                    // The entity travels as an Intent extra under "template", so it must be a type
                    // putExtra accepts, such as Serializable or Parcelable.
                    intent.putExtra("template", template);
                    startActivity(intent);
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getTemplateBy(query);
                // Returning false leaves the query unhandled, so SearchView also runs its own
                // default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing triggers no request; only a submit searches.
                return false;
            }
        });
    }

    /**
     * 搜索模板
     */
    private void getTemplateBy(String input) {
        // Posts the raw query text together with this user's getTid().
        HttpPost("http://app.example/index.php/Home/Template/searchTemplate", HttpRequest.searchTemplate(input, getTid()), false, new HttpCallBack<ResponseModel<List<TemplateEntity>>>() {
            @Override
            protected void onSuccess(ResponseModel<List<TemplateEntity>> response) {
                Logger("模板列表：" + response.toString());
                maxPage = response.getCount();
                // Because page is 1, every reply first drops the previous results.
                if (page == 1) {
                    templateList.clear();
                }
                // Code 1 means success; a null result adds nothing. For example, with page 1 and
                // an error code, the list is cleared, the message is toasted and the grid ends up
                // empty.
                if (1 == response.getCode()) {
                    List<TemplateEntity> result = response.getResult();
                    if (result != null) {
                        templateList.addAll(result);
                    }
                } else {
                    Toast(response.getMessage());
                }
                // The adapter is notified on both branches, so the grid always matches
                // templateList after a reply.
                templateAdapter.notifyDataSetChanged(templateList);
            }
        });
    }
}

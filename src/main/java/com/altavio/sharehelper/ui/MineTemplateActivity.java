/*
 * Shows the user's own templates in a paged list with pull-to-refresh and load-more.
 * Pull-to-refresh resets page to 1 and load-more increments it; both then call getMineTemplate.
 * Its callback clears the list for page 1, appends the results, records the page count and closes
 * the matching refresh or load-more state. Tapping a row opens its detail screen. A long press
 * offers deletion, which after confirmation posts the template id and removes matching entries
 * from the list; returning from a successful template creation started from the menu triggers a
 * fresh refresh.
 */
package com.altavio.sharehelper.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.ConfigKey;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.adapter.MineTemplateListAdapter;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.altavio.sharehelper.entity.TemplateEntity;
import com.altavio.sharehelper.impl.OnRVItemClickListener;
import com.altavio.sharehelper.impl.OnRVItemLongClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MineTemplateActivity extends ToolBarBaseActivity implements OnRefreshListener,
        OnLoadMoreListener,
        ConfigKey{
    RecyclerView recycleView;
    SmartRefreshLayout refreshLayout;
    MineTemplateListAdapter adapter;
    private List<TemplateEntity> templateList;
    /**
     * Current page, starting at 1; the gesture handlers change it, and the request callback reads
     * it and lowers it again when a load-more fails.
     */
    int page = 1;
    /**
     * Page count reported by the server through getCount(); once page reaches it, load-more shows
     * the no-more-data state.
     */
    private int maxPage = 1;
    private final int REQUEST_CODE_CREATE_TEMPLATE = 11;

    @Override
    protected int getLayout() {
        return R.layout.activity_mine_template;
    }

    @Override
    protected void initView() {
        initToolBar(R.string.my_template);
        recycleView = (RecyclerView) findViewById(R.id.recyclerview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        templateList = new ArrayList<TemplateEntity>();
        adapter = new MineTemplateListAdapter(templateList);
        recycleView.setAdapter(adapter);

        // Starts the first load through the refresh path, so the spinner shows while page 1 is
        // fetched.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initEvent() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        initToolBarNavigationClick(R.drawable.ic_arrow_back_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(MineTemplateActivity.this, TemplateDetailActivity.class);
                // The whole entity is passed as a Serializable extra, with can_alert set to false.
                intent.putExtra("template", (Serializable) templateList.get(position));
                intent.putExtra("can_alert", false);
                startActivity(intent);
            }
        });
        adapter.setOnRVItemLongClickListener(new OnRVItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                final TemplateEntity templateEntity = templateList.get(position);
                // Only the template's id is carried into the dialogs, so deletion matches entries
                // by id rather than by position.
                showHandleOptionDialog(templateEntity.getTid());
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // The page is raised before the request; if the request fails, onFinished lowers it again
        // so the next pull asks for the same page.
        ++page;
        getMineTemplate();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Resetting to 1 makes the callback clear the list before adding, so a refresh replaces
        // the list instead of extending it.
        page = 1;
        getMineTemplate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mine_template, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.create_template) {
            startActivityForResult(new Intent(this, CreateOneselfTemplateActivity.class), REQUEST_CODE_CREATE_TEMPLATE);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 获取我的模板列表
     */
    private void getMineTemplate() {
        HttpPost("http://share.example/index.php/Home/Own/tempList", HttpRequest.mineTemplateList(page), false, new HttpCallBack<ResponseModel<List<TemplateEntity>>>() {
            boolean loaded;

            @Override
            protected void onSuccess(ResponseModel<List<TemplateEntity>> response) {
                Logger("我的模板" + response.toString());
                // The count is read before the code is checked, so a failed response also updates
                // maxPage.
                maxPage = response.getCount();
                if (1 == page) {
                    //第一页，清除data, 否则不需要
                    templateList.clear();
                }
                if (1 == response.getCode()) {
                    loaded = true;
                    // On later pages the items are appended, so page 2's items follow the page-1
                    // rows.
                    templateList.addAll(response.getResult());

                    adapter.updateView(templateList);

                } else {
                    adapter.updateView(templateList);
                    Toast(response.getMessage());
                }
            }

            @Override
            protected void onFinished() {
                // Page 1 ends the refresh gesture and higher pages end load-more; loaded stays
                // false unless the code was 1, so a failed load of page 3 leaves page at 2.
                if (1 == page) {
                    refreshLayout.finishRefresh();
                }
                if (1 < page) {
                    refreshLayout.finishLoadMore();
                    if (!loaded) {
                        page--;
                    }
                }
                // With maxPage 3, reaching page 3 shows the no-more-data state; a count of 0 or 1
                // shows it right after the first page.
                if (page >= maxPage) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the create screen triggers the reload.
        if (requestCode == REQUEST_CODE_CREATE_TEMPLATE && resultCode == RESULT_OK) {
            //创建模板返回，重新刷新数据
            refreshLayout.autoRefresh();
        }
    }

    /**
     * 长按模板后的操作选项
     */
    private void showHandleOptionDialog(final String templateId) {
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog has a single option, so which 0 is the only choice, and it leads to the
        // delete confirmation.
        String[] itemStrings = new String[]{
                "删除模板"
        };
        builder.setItems(itemStrings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    deleteTemplateDialog(templateId);
                }
            }
        });
        // create and show the alert dialog
        builder.show();
    }

    private void deleteTemplateDialog(final String templateId) {
        // Deletion runs only from the confirm button; the cancel button has no listener and just
        // closes the dialog.
        DialogUtil.create(this).showAlertDialog("删除该模板？", "删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteTemplate(templateId);
            }
        }, "取消", null);
    }

    private void deleteTemplate(final String templateId) {
        HttpPost("http://share.example/index.php/Home/Team/delTemp", HttpRequest.deleteTemplate(templateId), true, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel response) {
                if (1 == response.getCode()) {
                    // Matches are gathered first and removed afterwards because removing inside a
                    // for-each over the same list would throw ConcurrentModificationException;
                    // every entry with that id is removed.
                    List<TemplateEntity> removeList = new ArrayList<TemplateEntity>();
                    for (TemplateEntity template : templateList) {
                        if (templateId.equals(template.getTid())) {
                            removeList.add(template);
                        }
                    }
                    templateList.removeAll(removeList);
                    adapter.updateView(templateList);
                    Toast(response.getMessage());
                } else {
                    // The server message is shown as a toast both when the delete succeeds and
                    // when it fails.
                    Toast(response.getMessage());
                }
            }
        });
    }
}

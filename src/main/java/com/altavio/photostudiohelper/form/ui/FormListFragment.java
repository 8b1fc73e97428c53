/*
 * Shows one paged list of forms, chosen by a type string that the owner sets before the fragment
 * loads. Pull-to-refresh resets to page 1 and load-more advances the page. Both go through
 * getList, which posts to form_list and fills formList, the list the adapter also displays.
 * Tapping an item opens a count or detail screen. In type "2", a long press offers deletion, and
 * after a delete the list reloads from page 1.
 */
package com.altavio.photostudiohelper.form.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyriro.Constant;
import com.cyriro.fragment.BaseFragment;
import com.cyriro.utils.Preference;
import com.selvenor.canrefreshlayout.CanPullLayout;
import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.form.HttpRequest;
import com.altavio.photostudiohelper.form.R;
import com.altavio.photostudiohelper.form.adapter.FormListAdapter;
import com.altavio.photostudiohelper.form.entity.FormListEntity;

import java.util.ArrayList;
import java.util.List;

public class FormListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, CanPullLayout.OnLoadMoreListener {

    private CanPullLayout canPullLayout;

    FormListAdapter adapter;
    private List<FormListEntity> formList;
    private ListView listView;

    /**
     * Must be set through setType before initData runs, since the first request and the click
     * handlers read it. MainActivity uses "1", "2" and "3".
     */
    private String type;
    private int page = 1;//表单列表当前页码
    /**
     * Taken from the response's count field and compared with page to decide whether load-more
     * stays enabled.
     */
    private int maxPage = 1;//表单列表最大页码


    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_formlist;
    }

    @Override
    protected void initView() {
        canPullLayout = (CanPullLayout) findViewById(R.id.canpulllayout);
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initData() {
        formList = new ArrayList<>();
        adapter = new FormListAdapter(getActivity(), formList);
        listView.setAdapter(adapter);

        // Posted to the view's queue, so the spinner and the first load start after initData
        // returns rather than during setup.
        canPullLayout.post(new Runnable() {
            @Override
            public void run() {
                page = 1;
                canPullLayout.setRefreshing(true);
                getList();
            }
        });
    }

    @Override
    protected void initEvent() {
        canPullLayout.setOnRefreshListener(this);
        canPullLayout.setOnloadMoreListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type "3" items open the count screen and all others open the web detail screen.
                // Both receive the tapped item under "data".
                if (TextUtils.equals("3", type)) {
                    Intent intent = new Intent(getActivity(), FormCountActivity.class);
                    intent.putExtra("data", adapter.getItem(position));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), FormDetailActivity.class);
                    intent.putExtra("data", adapter.getItem(position));
                    startActivity(intent);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                if (TextUtils.equals("2", type)) {
                    FormListEntity item = adapter.getItem(position);
                    showDeleteDialog(item);
                }
                // Returning true consumes the long press in every type, so it never also triggers
                // the item click.
                return true;
            }
        });
    }

    private void showDeleteDialog(final FormListEntity item) {
        DialogUtil.create(getActivity()).showAlertDialog("删除该表单？", "删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteItem(item.getId());
            }
        }, "取消", null);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getList();
    }

    @Override
    public void onLoadMore() {
        page++;
        getList();
    }


    private void getList() {
        String sid = Preference.create(getActivity()).getPrefString(Constant.sid, "");
        String url = "https://api.example/index.php/form/activity/form_list";
        HttpPost(url, HttpRequest.formList(getUID(), sid, 10, page, type), false, new HttpCallBack<ResponseModel<List<FormListEntity>>>() {
            // A fresh callback is created per request, so this starts false for every call. It is
            // set only when the server answers with code 1.
            private boolean loaded;

            @Override
            protected void onSuccess(ResponseModel<List<FormListEntity>> response) {
                Logger("表单列表：" + type + "-->" + response.toString());
                // On page 1 the old items are cleared before the code is checked, so a refresh
                // that the server rejects leaves the list empty.
                if (page == 1) {
                    formList.clear();
                }

                if (1 == response.getCode()) {
                    loaded = true;
                    maxPage = response.getCount();
                    if (response.getResult() != null) {
                        formList.addAll(response.getResult());
                    }
                } else {
                    Toast(response.getMessage());
                }
                adapter.updateView(formList);
            }

            @Override
            protected void onFinished() {
                // A load-more that did not succeed steps page back, so the next pull asks for the
                // same page again. For example, a failure on page 3 returns page to 2.
                if (page == 1) {
                    canPullLayout.setRefreshing(false);
                } else {
                    canPullLayout.setLoadMoreComplete();
                    if (!loaded) {
                        page--;
                    }
                }
                // Load-more is off on the last page and on again after a refresh.
                canPullLayout.setCanLoadMore(page < maxPage);
            }
        });
    }

    private void deleteItem(String id) {
        String url = "https://api.example/index.php/form/activity/form_delete";
        // When the code is not 1, the server's message is shown and the list is left as it was.
        HttpPost(url, HttpRequest.deleteForm(getUID(), id), true, new HttpCallBack<ResponseModel>() {

            @Override
            protected void onSuccess(ResponseModel response) {
                if (1 == response.getCode()) {
                    // 删除后从第一页重新加载，避免列表重复
                    page = 1;
                    getList();
                } else {
                    Toast(response.getMessage());
                }
            }
        });
    }
}

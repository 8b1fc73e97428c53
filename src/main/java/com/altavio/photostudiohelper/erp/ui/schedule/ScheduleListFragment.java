/*
 * Shows one filtered list of schedule entries for the date supplied by the hosting
 * ScheduleActivity. It loads them by POST and parses each element of the response's result array
 * into a ScheduleBean with Gson. The fragment keeps one ArrayList that the adapter shows: every
 * load clears it, refills it on success and hands it back to the adapter when the request
 * finishes. Loads start on first data setup, on pull-to-refresh, on returning from another
 * activity, and on a visibility change when a refresh was flagged. The value given to setType is
 * sent with every request, so it is set before the first load; left unset it is -1.
 */
package com.altavio.photostudiohelper.erp.ui.schedule;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvenor.http.HttpCallBack;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.erp.HttpRequest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.base.ErpBaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摄控列表
 */
public class ScheduleListFragment extends ErpBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private ListView listview;
    private SwipeRefreshLayout refreshLayout;
    private List<ScheduleBean> list;
    private int pager;

    /**
     * Filter value sent with each request; -1 until setType is called.
     */
    private int TYPE = -1;
    private ScheduleActivity scheduleActivity;
    private ScheduleListAdapter adapter;

    /**
     * Returns the fragment itself so a caller can create and configure it in one chained
     * expression.
     */
    public ScheduleListFragment setType(int type){
        this.TYPE = type;
        return this;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_schedulelist;
    }

    @Override
    public void initView() {
        listview = (ListView) findViewById(R.id.content_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        refreshLayout.setOnRefreshListener(this);
        // Throws ClassCastException if the host is any other activity; the null checks before each
        // load cover only the case of no attached activity.
        scheduleActivity = (ScheduleActivity) getActivity();
    }

    @Override
    public void initEvent() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes list directly, which matches the rows because the
                // adapter is always given this same list object.
                ScheduleDetailsDailog dialog = new ScheduleDetailsDailog(getActivity());
                dialog.setBean(list.get(position));
                dialog.show();
            }
        });
    }

    @Override
    public void initData() {
        // The single list object this fragment keeps; getListInfo only clears and refills it,
        // never replaces it.
        list = new ArrayList<>();
        adapter = new ScheduleListAdapter(getActivity(), list);
        listview.setAdapter(adapter);

        // Without a host activity there is no date, so no load happens and the list stays empty.
        if (scheduleActivity != null){
            getListInfo(scheduleActivity.getDate());
        }
    }

    @Override
    public void onRefresh() {
        pager = 0;
        // Reloads the whole list for the current date; the spinner started by the swipe is stopped
        // in onFinished.
        if (scheduleActivity != null){
            getListInfo(scheduleActivity.getDate());
        }
    }


    /**
     * 获取列表数据
     */
    public void getListInfo(String time){
        // Emptied before the request, and the rows with it, so a response that fails to parse
        // leaves only the items added before the failure.
        list.clear();
        adapter.upDateList(list);
        // The date and the type go into the request body; the callback refills list, and
        // onFinished pushes it to the adapter.
        HttpPost2("https://erp.example/index.php/home/skb/query", HttpRequest.skb(time, TYPE), true, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                Logger("摄控本:取件" + response);
                try {
                    JSONArray reuslt = new JSONObject(response).getJSONArray("result");
                    // emptied again, as a request sent before this one may have answered meanwhile
                    list.clear();
                    for (int i = 0; i < reuslt.length(); i++) {
                        // A new Gson is made per element, and each JSON object is turned back into
                        // a string before being mapped onto ScheduleBean fields.
                        ScheduleBean bean = new Gson().fromJson(reuslt.getJSONObject(i).toString(), ScheduleBean.class);
                        list.add(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure the user gets a generic error message, and any rows
                    // already added are still shown by onFinished.
                    Toast(getString(R.string.info_exception));
                }
            }

            @Override
            protected void onFinished() {
                super.onFinished();
                // Refreshes the adapter once with the final list and stops the swipe spinner here
                // rather than in onSuccess.
                adapter.upDateList(list);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 回调刷新
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores the request and result codes and reloads on any returning activity result.
        if (scheduleActivity != null){
            getListInfo(scheduleActivity.getDate());
        }
    }

    /**
     * Set from outside to ask for a reload the next time the visibility hint changes; cleared as
     * soon as that reload starts.
     */
    private boolean fragmentNeedRefresh = false;

    /**
     * 选中的fragment
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //fragment是否需要刷新选中的fragment
        if (fragmentNeedRefresh) {
            // Cleared before loading so a later visibility change does not load again.
            setFragmentNeedRefresh(false);
            getListInfo(((ScheduleActivity) getActivity()).getDate());
        }
    }

    public void setFragmentNeedRefresh(boolean isNeed) {
        fragmentNeedRefresh = isNeed;
    }

}

/*
 * Shows one tab's ranking rows in a ListView through ResultsListAdapter, with the rows pushed in
 * by the activity through upDateListView.
 */
package com.altavio.photostudiohelper.erp.ui.results;

import android.widget.ListView;

import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.adapter.ResultsListAdapter;
import com.altavio.photostudiohelper.erp.base.ErpBaseFragment;
import com.altavio.photostudiohelper.erp.entity.ResultsListBean;

import java.util.List;

public class ResultsListFragment extends ErpBaseFragment{

    private ListView listview;
    private List<ResultsListBean> list;
    private ResultsListAdapter adapter;

    @Override
    public int getLayout() {
        return R.layout.fragment_resultslist;
    }

    @Override
    public void initView() {
        listview = (ListView) findViewById(R.id.listview_resultslist);

    }

    @Override
    public void initData() {
        adapter = new ResultsListAdapter(getActivity(), list);
        listview.setAdapter(adapter);
    }

    /**
     * Stores the reference so that initData can build the adapter with it if this call comes
     * first. A null or empty list shows a "no data" toast.
     */
    public void upDateListView(List<ResultsListBean> list){
        this.list = list;
        if (list==null || list.size()==0){
            Toast("暂无数据");
        }
        // adapter stays null until initData runs.
        if (adapter!=null){
            adapter.updateView(list);
        }
    }

}

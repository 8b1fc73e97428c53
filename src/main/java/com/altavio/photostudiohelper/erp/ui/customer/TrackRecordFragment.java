/*
 * Shows a customer's follow-up records in a vertical list, with the customer's labels in a grid
 * above it, and loads both from one record_list request keyed by the customer ID. setCustomerID
 * has to be called before initData runs, because initData builds the adapters and calls getData
 * straight away; otherwise the request carries the empty default ID. Each response clears both
 * lists, refills them from the result, notifies the adapters, and the grid is shown only when
 * labels came back. A returned result with this fragment's request code and RESULT_OK reloads the
 * data the same way.
 */
package com.altavio.photostudiohelper.erp.ui.customer;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyriro.widget.GridViewInScroll;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.erp.HttpRequest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.base.ErpBaseFragment;
import com.altavio.photostudiohelper.erp.ui.customer.adapter.LabelAdapter;
import com.altavio.photostudiohelper.erp.ui.customer.adapter.TrackRecordAdapter;
import com.altavio.photostudiohelper.erp.ui.customer.entity.CustomerLabelEntity;
import com.altavio.photostudiohelper.erp.ui.customer.entity.TrackRecordEntity;
import com.altavio.photostudiohelper.erp.ui.customer.entity.TrackRecordFactory;

import java.util.ArrayList;
import java.util.List;

public class TrackRecordFragment extends ErpBaseFragment {

    /**
     * onActivityResult compares against this value, so a screen started for a result with this
     * code that finishes with RESULT_OK makes getData reload both lists.
     */
    private final int REQUEST_CODE_ADD_TRACK_RECORD=10;
    private String customerID = "";
    List<CustomerLabelEntity> labelList;
    LabelAdapter labelAdapter;
    GridViewInScroll gridview;
    List<TrackRecordEntity> recordList;
    TrackRecordAdapter trackRecordAdapter;
    RecyclerView recyclerView;

    public void setCustomerID(String customerID){
        this.customerID = customerID;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_track_record;
    }

    @Override
    protected void initView() {
        gridview = (GridViewInScroll) findViewById(R.id.gridview);
        // Kept hidden until a response brings at least one label; onFinished decides its final
        // visibility.
        gridview.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure together with disabled nested scrolling lets the list measure to its full
        // content height and leave scrolling to any enclosing scrolling parent.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
        // getData mutates these two list instances in place and then only notifies the record
        // adapter, so updates reach that adapter through the list passed to it here.
        labelList = new ArrayList<CustomerLabelEntity>();
        labelAdapter = new LabelAdapter(getActivity(), labelList);
        gridview.setAdapter(labelAdapter);

        recordList = new ArrayList<>();
        trackRecordAdapter = new TrackRecordAdapter(getActivity(), recordList);
        recyclerView.setAdapter(trackRecordAdapter);

        getData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and RESULT_OK must match; a cancelled screen or another request
        // code leaves the current data as it is.
        if(REQUEST_CODE_ADD_TRACK_RECORD==requestCode&&resultCode== Activity.RESULT_OK){
            getData();
        }
    }

    private void getData(){
        HttpPost("https://studio-api.example/index.php/app/kehu/record_list", HttpRequest.trackRecordList(customerID), false, new HttpCallBack<ResponseModel<TrackRecordFactory>>() {
            @Override
            protected void onSuccess(ResponseModel<TrackRecordFactory> response) {
                Logger("跟踪列表：" + response.toString());
                // Both lists are cleared before the code check, so a failed response (code other
                // than 1) empties the views instead of leaving the previous data on screen.
                labelList.clear();
                recordList.clear();
                if (1 == response.getCode()) {
                    TrackRecordFactory result = response.getResult();
                    if(result!=null){
                        // Either list may be missing from the result; a null one is skipped, which
                        // leaves that view empty after the clear above.
                        if(result.getRecord_list()!=null)
                            recordList.addAll(result.getRecord_list());
                        if(result.getLabel_list()!=null)
                            labelList.addAll(result.getLabel_list());
                    }
                } else {
                    Toast(response.getMessage());
                }
                trackRecordAdapter.notifyDataSetChanged();
                labelAdapter.updateView(labelList);
            }

            @Override
            protected void onFinished() {
                super.onFinished();
                if (labelList == null || labelList.isEmpty()) {
                    gridview.setVisibility(View.GONE);
                } else {
                    gridview.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}

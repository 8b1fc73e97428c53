/*
 * Lists per-member share counts for one date. The owner calls setDate and pushes rows through
 * notifyDataChanged, which refills dataList. dataList is the list the adapter built in initData
 * reads, so the adapter shows the new rows once notified. Tapping a row that has a count opens the
 * day's share list for that member. The empty placeholder is updated both when data changes and
 * when the page becomes visible.
 */
package com.altavio.sharehelper.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.adapter.TemplateShareStatisticsPersonAdapter;
import com.altavio.sharehelper.base.BaseFragment;
import com.altavio.sharehelper.entity.ShareCountEntity;
import com.altavio.sharehelper.ui.MemberDayShareListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：成员分享统计列表
 * 文件名：ShareCountFragment
 */

public class ShareCountFragment extends BaseFragment {
    ListView listView;
    LinearLayout lin_empty;
    private String date;
    TemplateShareStatisticsPersonAdapter adapter;

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * This one list instance is handed to the adapter in initData and is only cleared and
     * refilled, never replaced, so the adapter always reads the current rows.
     */
    private List<ShareCountEntity.MemberInfoBean> dataList = new ArrayList<>();

    /**
     * A null or empty list leaves dataList empty and shows the empty placeholder. Before initData
     * the adapter does not exist yet; the rows are still kept and appear once the adapter is built
     * over dataList.
     */
    public void notifyDataChanged(List<ShareCountEntity.MemberInfoBean> list) {
        dataList.clear();
        if (list != null && !list.isEmpty()) {
            dataList.addAll(list);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (null != dataList && dataList.isEmpty()) {
            lin_empty.setVisibility(View.VISIBLE);
        } else {
            lin_empty.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_share_count;
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.listview);
        lin_empty = (LinearLayout) findViewById(R.id.lin_empty);
    }

    @Override
    protected void initData() {
        adapter = new TemplateShareStatisticsPersonAdapter(getContext(), dataList);
        adapter.setTag(1);
        listView.setAdapter(adapter);
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShareCountEntity.MemberInfoBean shareUserEntity = adapter.getItem(position);
                // A row opens the detail only if it has a non-empty count and setDate has supplied
                // a date. The member name, date and member id are passed as the extras NICK, DATE
                // and 9gg_userID.
                if (shareUserEntity != null && !TextUtils.isEmpty(date) && !TextUtils.isEmpty(shareUserEntity.getCount())) {
                    Intent intent = new Intent(getActivity(), MemberDayShareListActivity.class);
                    intent.putExtra("NICK", shareUserEntity.getUname());
                    intent.putExtra("DATE", date);
                    intent.putExtra("9gg_userID", shareUserEntity.getUid());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before the view exists, so activity and lin_empty are checked first; when
        // the page becomes visible, the same empty-state rule as notifyDataChanged is applied
        // again.
        if (getUserVisibleHint() && activity != null && lin_empty != null) {
            if (null != dataList && dataList.isEmpty()) {
                lin_empty.setVisibility(View.VISIBLE);
            } else {
                lin_empty.setVisibility(View.GONE);
            }
        }
    }
}

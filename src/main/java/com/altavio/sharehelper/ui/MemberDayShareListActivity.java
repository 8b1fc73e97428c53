/*
 * Lists the templates one team member shared on one day. initData reads the member's nickname, the
 * date and the member id from the launching intent, and the nickname becomes the title. It then
 * posts the date and member id, together with getTid(), to the server. A response code of 1
 * appends the result to the adapter's list, and any other code shows the server message as a
 * toast; onFinished redraws either way. No request is made when there is no intent.
 */
package com.altavio.sharehelper.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.adapter.MemberDaySharedTemplateAdapter;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.altavio.sharehelper.entity.MemberSharedTemplateEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员一天的分享动态
 */

public class MemberDayShareListActivity extends ToolBarBaseActivity {
    ListView listView;
    MemberDaySharedTemplateAdapter adapter;
    private String memberUid;
    private String date;
    /**
     * Shared with the adapter and filled only by appending; the fetch runs once from initData, so
     * the list is never cleared.
     */
    private List<MemberSharedTemplateEntity> dataList;

    @Override
    protected int getLayout() {
        return R.layout.activity_member_day_share_list;
    }

    @Override
    protected void initView() {
        // The title starts empty and is replaced by the member's nickname in initData.
        initToolBar("");
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initData() {
        dataList = new ArrayList<MemberSharedTemplateEntity>();
        adapter = new MemberDaySharedTemplateAdapter(this, dataList);
        listView.setAdapter(adapter);

        Intent intent = getIntent();
        if (intent != null) {
            String memberNick = intent.getStringExtra("NICK");
            date = intent.getStringExtra("DATE");
            memberUid = intent.getStringExtra("9gg_userID");

            setTitle(memberNick);

            getMemberShareList();
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        initToolBarNavigationClick(R.drawable.ic_arrow_back_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getMemberShareList() {
        // Sends the current team id with the date and the member id taken from the intent.
        HttpPost("http://share.example/index.php/Home/Forwar/dateTemplate",
                HttpRequest.userTodayCount(getTid(), date, memberUid), false,
                new HttpCallBack<ResponseModel<List<MemberSharedTemplateEntity>>>() {
                    @Override
                    protected void onSuccess(ResponseModel<List<MemberSharedTemplateEntity>> response) {
                        if (1 == response.getCode()) {
                            if (response.getResult() != null) {
                                dataList.addAll(response.getResult());
                            }
                        } else {
                            Toast(response.getMessage());
                        }
                    }

                    @Override
                    protected void onFinished() {
                        super.onFinished();

                        // Redraws whether or not any items were added.
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}

/*
 * Loads a group's members from the backend into a swipe-to-refresh list and, when the caller
 * allows it, lets the user kick members out. initData reads the group id and the "REMOVE" flag,
 * builds the adapter over memberList and posts the first load so the refresh spinner shows. A
 * remove tap on a row opens a confirm dialog, then kickFromGroups, then a reload. When removal was
 * allowed, finish reports RESULT_OK so the caller can refresh its own view.
 */
package com.altavio.photostudiohelper.im.group;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.im.HttpRequest;
import com.altavio.photostudiohelper.im.KEYS;
import com.altavio.photostudiohelper.im.R;
import com.altavio.photostudiohelper.im.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.im.contact.adapter.ContactAdapter;
import com.altavio.photostudiohelper.im.contact.entity.ContactEntity;
import com.netease.nim.uikit.NimUIKit;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListActivity extends ToolBarBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read from the "REMOVE" extra, so it stays false when the activity is opened through the
     * two-argument start.
     */
    private boolean canRemove = false;//是否可以移除群成员
    SwipeRefreshLayout swiperefreshlayout;
    ListView listView;
    private String groupId;
    List<ContactEntity> memberList;
    private ContactAdapter adapter;

    public static void start(Context context, String groupId){
        Intent intent = new Intent(context,GroupMemberListActivity.class);
        intent.putExtra(KEYS.GROUP_ID, groupId);
        context.startActivity(intent);
    }

    /**
     * With canRemove true, the caller receives RESULT_OK for requestCode when this activity
     * finishes.
     */
    public static void start(Activity context, int requestCode, String groupId, boolean canRemove){
        Intent intent = new Intent(context,GroupMemberListActivity.class);
        intent.putExtra(KEYS.GROUP_ID, groupId);
        intent.putExtra("REMOVE", canRemove);//是否可以移除成员
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_group_member_list;
    }

    @Override
    protected void initView() {
        initToolBar("群成员");
        swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null){
            groupId = intent.getStringExtra(KEYS.GROUP_ID);
            canRemove = intent.getBooleanExtra("REMOVE", false);//是否可以移除成员
            memberList = new ArrayList<>();
            adapter = new ContactAdapter(this, memberList, canRemove);
            listView.setAdapter(adapter);
            // Posting runs this after the layout is attached, so the spinner actually shows during
            // the first load.
            swiperefreshlayout.post(new Runnable() {
                @Override
                public void run() {
                    swiperefreshlayout.setRefreshing(true);
                    getGroupMember();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        getGroupMember();
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swiperefreshlayout.setOnRefreshListener(this);
        // adapter is created in initData, so initEvent needs initData to have run first.
        adapter.setOnRemoveClickListener(new ContactAdapter.OnRemoveClickListener() {
            @Override
            public void onClick(final int position) {
                // The current NetEase account is compared by accid, but the removal request sends
                // the member's uid.
                if (!TextUtils.equals(adapter.getItem(position).getAccid(), NimUIKit.getAccount())){
                    showRemoveDialog(adapter.getItem(position).getUid());
                }else{
                    Toast("不允许删除自己");
                }
            }
        });
    }

    private void showRemoveDialog(final String uid){
        DialogUtil.create(this)
                .showAlertDialog("确定删除该成员？", "取消", null, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeContact(uid);
                    }
                });
    }

    /**
     * 获取群成员列表
     */
    private void getGroupMember(){
        HttpPost("https://studio-backend.example/index.php/netease/wy/group_members", HttpRequest.groupMembers(groupId), false, new HttpCallBack<ResponseModel<List<ContactEntity>>>() {
            @Override
            protected void onSuccess(ResponseModel<List<ContactEntity>> response) {
                Logger("群成员：" + response.toString());
                memberList.clear();
                // A code of 1 means success; any other code shows the server message. The list is
                // cleared in both cases.
                if (1 == response.getCode()){
                    memberList.addAll(response.getResult());
                    adapter.updateView(memberList);
                }else{
                    Toast(response.getMessage());
                }
            }

            @Override
            protected void onFinished() {
                // Stops the spinner, whether it was started by the first posted load or by a
                // pull-to-refresh.
                swiperefreshlayout.setRefreshing(false);
            }
        });

    }

    private void removeContact(String memberId){
        HttpPost("https://studio-backend.example/index.php/netease/yunxin/kickFromGroups", HttpRequest.removeContactIntoGroup(groupId, memberId), true, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel response) {
                Logger("踢人出群：" + response.toString());
                // On success the whole member list is fetched again, so the removed member drops
                // off the list.
                if (1 == response.getCode()){
                    getGroupMember();
                }else{
                    Toast(response.getMessage());
                }
            }
        });
    }

    @Override
    public void finish() {
        // RESULT_OK does not depend on any member actually having been removed; only canRemove
        // counts.
        if (canRemove) setResult(RESULT_OK);
        super.finish();
    }
}

/*
 * Lists pending new-friend entries loaded from the server. The list is requested once in initData
 * and is shown through a ContactAdapter that shares the same backing list.
 */
package com.altavio.photostudiohelper.im.contact;

import android.view.View;
import android.widget.ListView;

import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.im.R;
import com.altavio.photostudiohelper.im.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.im.contact.adapter.ContactAdapter;
import com.altavio.photostudiohelper.im.contact.entity.ContactEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新朋友页面
 */
public class NewFriendActivity extends ToolBarBaseActivity {

    ListView listView;

    ContactAdapter contactAdapter;

    /**
     * The same list object is given to the adapter and is refilled in place by getInfo.
     */
    List<ContactEntity> list;

    @Override
    protected int getLayout() {
        return R.layout.activity_new_friend;
    }

    @Override
    protected void initView() {
        initToolBar("新朋友");
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initData() {
        list = new ArrayList<ContactEntity>();

        contactAdapter = new ContactAdapter(this, list);
        listView.setAdapter(contactAdapter);

        getInfo();

    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void getInfo() {
        // Posts an empty parameter map. When the response code is 1, the list is cleared and
        // replaced with the result, and a null result leaves it empty. Any other code shows the
        // server message and leaves the list unchanged.
        HttpPost("https://api.example/index.php/netease/yunxin/newFriends", new HashMap<>(), false, new HttpCallBack<ResponseModel<List<ContactEntity>>>() {
            @Override
            protected void onSuccess(ResponseModel<List<ContactEntity>> response) {
                if (1 == response.getCode()) {
                    list.clear();
                    if (response.getResult() != null) {
                        list.addAll(response.getResult());
                    }
                } else {
                    Toast(response.getMessage());
                }

            }

            @Override
            protected void onFinished() {
                super.onFinished();
                contactAdapter.updateView(list);
            }

        });
    }

}

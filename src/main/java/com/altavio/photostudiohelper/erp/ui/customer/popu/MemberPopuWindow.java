/*
 * Shows a dropdown list of staff next to an anchor view and reports the picked entry to a
 * listener. The list always starts with a fixed "all staff" entry built in the constructor. Each
 * show call opens the popup at once, then requests the colleague list. The reply replaces
 * everything after that first entry and refreshes the adapter, which shares the same list. The
 * context must be a BaseActivity, because its HTTP helper performs the request.
 */
package com.altavio.photostudiohelper.erp.ui.customer.popu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.altavio.photostudiohelper.im.contact.entity.ContactEntity;
import com.cyriro.Constant;
import com.cyriro.activity.BaseActivity;
import com.cyriro.utils.Preference;
import com.google.gson.Gson;
import com.selvenor.http.HttpCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择员工的弹窗：第一项为全部员工(uid "-1")，其后为本店同事
 */
public class MemberPopuWindow {

    private BaseActivity activity;
    private PopupWindow popupWindow;
    private List<ContactEntity> memberList = new ArrayList<>();
    private ChooseMemberAdapter adapter;

    public MemberPopuWindow(Context context) {
        this.activity = (BaseActivity) context;
        // Index 0 is this synthetic entry with uid "-1". loadMembers clears only from index 1
        // onward, so the entry survives every refresh.
        memberList.add(new Gson().fromJson("{\"uid\":\"-1\",\"nickname\":\"全部员工\"}", ContactEntity.class));
        adapter = new ChooseMemberAdapter(context, memberList);
    }

    public void show(View anchor, final OnItemClickListener listener) {
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setAdapter(adapter);
        // The last argument makes the popup focusable. Together with the background drawable and
        // outside-touchable flag, this lets a tap outside close it.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popupWindow.setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                if (listener != null) {
                    // The position indexes memberList directly, because the adapter was built on
                    // this same list object.
                    listener.onItemClick(view, position, memberList.get(position));
                }
            }
        });
        // The x offset equals the anchor's width, so the popup opens just right of the anchor
        // instead of under its left edge.
        popupWindow.showAsDropDown(anchor, anchor.getWidth(), 0);
        // Members load after the popup is already visible, so until the reply arrives only "all
        // staff" is listed; every show sends a fresh request.
        loadMembers();
    }

    /**
     * 同事列表：result 为部门数组，每个部门的 member 为同事
     */
    private void loadMembers() {
        Map<String, Object> params = new HashMap<>();
        params.put("sid", Preference.create(activity).getPrefString(Constant.sid, ""));
        activity.HttpPost2("https://studio-backend.example/index.php/netease/wy/linkman", params, false, new HttpCallBack<String>() {
            @Override
            protected void onSuccess(String response) {
                try {
                    JSONArray depts = new JSONObject(response).getJSONArray("result");
                    // Keeps index 0 and drops the earlier colleagues, so repeated loads do not
                    // duplicate rows; for example, a list of 6 shrinks to 1 before refilling.
                    memberList.subList(1, memberList.size()).clear();
                    for (int i = 0; i < depts.length(); i++) {
                        // optJSONArray gives null for a department without a member array, and the
                        // loop condition then skips that department.
                        JSONArray members = depts.getJSONObject(i).optJSONArray("member");
                        for (int j = 0; members != null && j < members.length(); j++) {
                            memberList.add(new Gson().fromJson(members.getString(j), ContactEntity.class));
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ContactEntity contactEntity);
    }
}

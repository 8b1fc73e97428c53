/*
 * Creates a group chat on the server from member uids, sent as one JSON array string. It reports
 * the created GroupEntity through CallBack when the response code is 1. Any other code calls
 * onFail and shows the server's message through the activity. A null callBack is allowed.
 */
package com.altavio.photostudiohelper.im.group;

import com.cyriro.activity.BaseActivity;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.selvenor.log.L;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.im.HttpRequest;
import com.altavio.photostudiohelper.im.group.entity.GroupEntity;

import java.util.List;

public class GroupHelper {
    public static void createGroup(final BaseActivity activity, List<String> membersUid,final CallBack callBack) {

        activity.HttpPost("https://studio-api.example/index.php/netease/wy/setup_group", HttpRequest.createGroupChat(new Gson().toJson(membersUid)), true, new HttpCallBack<ResponseModel<GroupEntity>>() {
            @Override
            protected void onSuccess(ResponseModel<GroupEntity> response) {
                L.d("创建群组：" + response.toString());
                if (1 == response.getCode()) {
                    if(callBack!=null)
                        callBack.onSussess(response.getResult());
                } else {
                    if(callBack!=null)
                        callBack.onFail();
                    activity.Toast(response.getMessage());
                }


            }
        });
    }

    /**
     * The caller gets either the new group or a failure signal; onFail carries no reason, since
     * the message is already shown as a toast.
     */
    public interface CallBack{
        void onSussess(GroupEntity response);
        void onFail();
    }
}

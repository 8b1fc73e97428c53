package com.altavio.photostudiohelper.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavio.photostudiohelper.KEYS;
import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.base.AppBaseActivity;
import com.altavio.photostudiohelper.base.ToolBarBaseFragment;
import com.altavio.photostudiohelper.callback.UnreadCountCallback;
import com.altavio.photostudiohelper.im.IMHelper;
import com.altavio.photostudiohelper.im.group.GroupHelper;
import com.altavio.photostudiohelper.im.group.entity.GroupEntity;
import com.altavio.photostudiohelper.im.session.SearchActivity;
import com.altavio.photostudiohelper.im.utils.ChooseContact;
import com.cyriro.DB;
import com.cyriro.activity.BaseActivity;
import com.cyriro.utils.Preference;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.entity.PushSecMessage;
import com.netease.nim.uikit.entity.WorkAidBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

import org.xutils.ex.DbException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 消息页：小秘书、工作助手两个固定入口（最后一条消息来自推送与聊天保存的 preference，未读数为库中未处理的推送），
 * 其后是云信的最近会话（按时间倒序，带未读数）。右上角“发起群聊”选人后建群并进入群聊。
 */
public class ConversationListFragment extends ToolBarBaseFragment {
    private static final String UNREAD_MESSAGE_UPDATE = "UNREAD_MESSAGE_UPDATE";
    private ListView listView;
    private ConversationAdapter adapter;
    private final List<RecentContact> recents = new ArrayList<>();
    private UnreadCountCallback unreadCountCallback;
    private boolean receiverRegistered;
    private Toolbar toolbar;

    public void setUnreadCountCallback(UnreadCountCallback unreadCountCallback) {
        this.unreadCountCallback = unreadCountCallback;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_conversation;
    }

    @Override
    protected void initView() {
        toolbar = initToolBar(R.string.conversation_title);
        RelativeLayout top = (RelativeLayout) findViewById(R.id.top_layout);
        top.setPadding(0, ((AppBaseActivity) getActivity()).getStatusBarHeight(), 0, 0);
        listView = (ListView) findViewById(R.id.conversation_list);
    }

    @Override
    protected void initData() {
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
        IntentFilter filter = new IntentFilter();
        filter.addAction(KEYS.SEC_RECEIVER_ACTION);
        filter.addAction(KEYS.WORK_AID_RECEIVER_ACTION);
        filter.addAction(UNREAD_MESSAGE_UPDATE);
        getActivity().registerReceiver(refreshReceiver, filter);
        receiverRegistered = true;
        refreshMessageList();
    }

    @Override
    protected void initEvent() {
        // 搜索群组、好友、聊天记录
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    startActivity(new Intent(getActivity(), OnlineFeedBackActivity.class));
                } else if (position == 1) {
                    startActivity(new Intent(getActivity(), WorkAidActivity.class));
                } else {
                    RecentContact recent = recents.get(position - 2);
                    if (recent.getSessionType() == SessionTypeEnum.Team) {
                        NimUIKit.startTeamSession(getActivity(), recent.getContactId());
                    } else {
                        NimUIKit.startP2PSession(getActivity(), recent.getContactId());
                    }
                }
            }
        });
    }

    /**
     * The tabs' toolbars share the activity's action bar: this tab takes it back when shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && toolbar != null) {
            setSupportActionBar(toolbar);
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(0, R.id.menu_start_group_chat, 0, "发起群聊");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_start_group_chat) {
            ChooseContact.chooseContact(getActivity(), new ArrayList<String>(), 200);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * HomeActivity 把联系人选择的结果转到这里：用所选的人建群并进入群聊
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ChooseContact.REQUEST_CODE_CONTACT_SELECT && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> uids = data.getStringArrayListExtra(ChooseContact.RESULT_DATA);
            GroupHelper.createGroup((BaseActivity) getActivity(), uids, new GroupHelper.CallBack() {
                @Override
                public void onSussess(GroupEntity group) {
                    IMHelper.getInstance().addOwnGroup(group);
                    NimUIKit.startTeamSession(getActivity(), group.getTid());
                }

                @Override
                public void onFail() {
                    Toast("创建群聊失败");
                }
            });
        }
    }

    /**
     * 重新读取最近会话和小秘书/工作助手的未读推送，并报告总未读数
     */
    public void refreshMessageList() {
        if (adapter == null) {
            return;
        }
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> list, Throwable exception) {
                recents.clear();
                if (list != null) {
                    recents.addAll(list);
                }
                Collections.sort(recents, new Comparator<RecentContact>() {
                    @Override
                    public int compare(RecentContact a, RecentContact b) {
                        return Long.compare(b.getTime(), a.getTime());
                    }
                });
                adapter.notifyDataSetChanged();
                if (unreadCountCallback != null) {
                    int total = secUnread() + workAidUnread();
                    for (RecentContact recent : recents) {
                        total += recent.getUnreadCount();
                    }
                    unreadCountCallback.onUnreadCountChange(total);
                }
            }
        });
    }

    private int secUnread() {
        try {
            List<PushSecMessage> list = DB.getDB().findAll(PushSecMessage.class);
            return list == null ? 0 : list.size();
        } catch (DbException e) {
            return 0;
        }
    }

    private int workAidUnread() {
        try {
            List<WorkAidBean> list = DB.getDB().findAll(WorkAidBean.class);
            return list == null ? 0 : list.size();
        } catch (DbException e) {
            return 0;
        }
    }

    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            refreshMessageList();
        }
    };

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshMessageList();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        refreshMessageList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
            getActivity().unregisterReceiver(refreshReceiver);
        }
    }

    private String displayName(RecentContact recent) {
        if (recent.getSessionType() == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(recent.getContactId());
            return team == null ? recent.getContactId() : team.getName();
        }
        return NimUIKit.getContactProvider().getUserDisplayName(recent.getContactId());
    }

    private class ConversationAdapter extends BaseAdapter {
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

        @Override
        public int getCount() {
            return 2 + recents.size();
        }

        @Override
        public Object getItem(int position) {
            return position < 2 ? null : recents.get(position - 2);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation, parent, false);
            }
            ImageView head = (ImageView) convertView.findViewById(R.id.iv_head_conversation);
            TextView name = (TextView) convertView.findViewById(R.id.tv_name_conversation);
            TextView message = (TextView) convertView.findViewById(R.id.tv_msg_conversation);
            TextView time = (TextView) convertView.findViewById(R.id.tv_time_conversation);
            TextView unread = (TextView) convertView.findViewById(R.id.tv_unread_conversation);
            Preference preference = Preference.create(parent.getContext());
            int count;
            if (position == 0) {
                count = secUnread();
                head.setImageResource(R.drawable.icon_minisec);
                name.setText("小秘书");
                String last = count > 0 ? preference.getPrefString(KEYS.SEC_LAST_MSG, "") : preference.getPrefString(KEYS.ONLINE_BUG_BACK, "");
                message.setText(TextUtils.isEmpty(last) ? preference.getPrefString(KEYS.SEC_LAST_MSG, "") : last);
                time.setText("");
            } else if (position == 1) {
                count = workAidUnread();
                head.setImageResource(R.drawable.icon_mywork);
                name.setText("工作助手");
                message.setText(preference.getPrefString(KEYS.WORK_AID_LAST_MSG, ""));
                time.setText("");
            } else {
                RecentContact recent = recents.get(position - 2);
                count = recent.getUnreadCount();
                head.setImageResource(recent.getSessionType() == SessionTypeEnum.Team ? R.drawable.nim_avatar_group : R.drawable.default_head);
                name.setText(displayName(recent));
                message.setText(recent.getContent());
                time.setText(timeFormat.format(new Date(recent.getTime())));
            }
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            unread.setText(String.valueOf(Math.min(count, 99)));
            return convertView;
        }
    }
}

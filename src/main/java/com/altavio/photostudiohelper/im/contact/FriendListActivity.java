/*
 * Shows the signed-in user's friends as an indexed contact list, with a header row that opens the
 * new-friend screen and a menu item that opens the add-contact screen. initData copies the friends
 * from IMHelper into a ContactProvider, wraps it in a ContactDataAdapter and starts the first
 * load. A broadcast on KEYS.FRIEND_CHANGE refills the provider and reloads again.
 * ReloadFrequencyControl makes loads run one at a time: a request made during a load is queued and
 * replayed once the running load completes. Row taps go through the contact listener registered
 * with NimUIKit, which opens a one-to-one chat.
 */
package com.altavio.photostudiohelper.im.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altavio.photostudiohelper.im.IMHelper;
import com.altavio.photostudiohelper.im.KEYS;
import com.altavio.photostudiohelper.im.R;
import com.altavio.photostudiohelper.im.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.im.contact.entity.ContactEntity;
import com.altavio.photostudiohelper.im.contact.entity.FriendContactEntity;
import com.cyriro.utils.Preference;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.liv.LetterIndexView;
import com.netease.nim.uikit.common.ui.liv.LivIndex;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.contact.ContactEventListener;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.viewholder.LabelHolder;
import com.netease.nim.uikit.contact.core.viewholder.OnlineStateContactHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表页面
 */
public class FriendListActivity extends ToolBarBaseActivity implements View.OnClickListener {

    private ListView listView;

    /**
     * Built in initData; the index, the click handlers and every reload read it, so it must exist
     * before any of them run.
     */
    private ContactDataAdapter adapter;
    private LivIndex litterIdx;
    ContactProvider friendListProvider;

    private TextView tv_new_friend_num;

    public static void start(Context context) {
        Intent intent = new Intent(context, FriendListActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_friend_list;
    }

    @Override
    protected void initView() {
        initToolBar("我的好友");
        listView = (ListView) findViewById(R.id.listview);

        // The header becomes list position 0, which is why the click handlers subtract one before
        // asking the adapter for an item.
        final View header = LayoutInflater.from(this).inflate(R.layout.layout_friend_list_header_view, null);
        tv_new_friend_num = (TextView) header.findViewById(R.id.tab_new_msg_label);
        tv_new_friend_num.setText("新");
        // The "new" badge shows only while the stored add-friend flag is true; onClick clears the
        // flag when the header is opened.
        tv_new_friend_num.setVisibility(Preference.create(this).getPrefBoolean(KEYS.PUSH_ADD_FRIEND, false) ? View.VISIBLE : View.GONE);
        listView.addHeaderView(header);
        header.setOnClickListener(this);
    }

    /**
     * Links the side letter bar to the adapter's groups; it calls adapter.createLivIndex, so it
     * must run after the adapter is created in initData.
     */
    private void buildLitterIdx() {
        LetterIndexView livIndex = (LetterIndexView) findViewById(R.id.liv_index);
        livIndex.setNormalColor(getResources().getColor(com.netease.nim.uikit.R.color.contacts_letters_color));
        ImageView imgBackLetter = (ImageView) findViewById(com.netease.nim.uikit.R.id.img_hit_letter);
        TextView litterHit = (TextView) findViewById(com.netease.nim.uikit.R.id.tv_hit_letter);
        this.litterIdx = adapter.createLivIndex(listView, livIndex, litterHit, imgBackLetter);
        litterIdx.show();
    }

    @Override
    protected void initData() {

        List<ContactEntity> friendEntities = new ArrayList<>();
        List<FriendContactEntity> friendList = IMHelper.getInstance().getFriendList();
        for (FriendContactEntity c : friendList) {
            // Each friend has its department cleared before it is handed to the provider as a
            // ContactEntity.
            c.setDept(null);
            friendEntities.add(c);
        }
        friendListProvider = new ContactProvider(friendEntities, 1);
        adapter = new ContactDataAdapter(this, new ContactsGroupStrategy(), friendListProvider) {
            // Called when the adapter finishes a load; forwarding it to onReloadCompleted is what
            // clears the reload flags or runs a queued reload.
            protected void onPostLoad(boolean empty, String query, boolean all) {
                super.onPostLoad(empty, query, all);
                onReloadCompleted();
            }
        };
        // Rows of type -1 are drawn as group labels and rows of type 1 as contacts with online
        // state; onItemClick acts only on type 1 rows.
        adapter.addViewHolder(-1, LabelHolder.class);
        adapter.addViewHolder(1, OnlineStateContactHolder.class);
        buildLitterIdx();
        listView.setAdapter(adapter);
        // 初始化一次通讯录数据
        reload(false);

        // Registered here and unregistered in onDestroy, so friend-change broadcasts only reach a
        // live screen.
        registerPushReceiver();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_new_friend) {
            // Opening the header clears the stored flag and hides the badge, so the badge stays
            // hidden on the next visit until the flag is set again.
            Preference.create(this).setPrefBoolean(KEYS.PUSH_ADD_FRIEND, false);
            tv_new_friend_num.setVisibility(View.GONE);
            Intent intent = new Intent(FriendListActivity.this, NewFriendActivity.class);
            startActivity(intent);
        }
    }


    @Override
    protected void initEvent() {


        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // 点击/长按事件响应
        ContactItemClickListener listener = new ContactItemClickListener();
        listView.setOnItemClickListener(listener);
        listView.setOnItemLongClickListener(listener);
        // 设置通讯录条目的点击/长按事件回调
        contactEventListener = new ContactEventListener() {
            // 点击事件监听, 打开聊天窗口
            @Override
            public void onItemClick(Context context, String account) {
                Logger("account:" + account);
                NimUIKit.startP2PSession(context, account);
            }

            @Override
            public void onItemLongClick(Context context, String account) {
            }

            @Override
            public void onAvatarClick(Context context, String account) {
            }
        };
        NimUIKit.setContactEventListener(contactEventListener);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_contact, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.add_contact == item.getItemId()) {
            Intent intent = new Intent(this, AddContactActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a ListView position to an adapter item by removing the header offset. For example,
     * tapping the first contact row gives pos 1, and adapter.getItem(0) is the item used.
     */
    private final class ContactItemClickListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            if (pos != 0) {
                int position = pos - 1;
                AbsContactItem item = (AbsContactItem) adapter.getItem(position);
                if (item != null && item.getItemType() == 1) {
                    if (item instanceof ContactItem) {
                        if (NimUIKit.getContactEventListener() != null) {
                            NimUIKit.getContactEventListener().onItemClick(FriendListActivity.this, ((ContactItem) item).getContact().getContactId());
                        }
                    }
                }
            }
        }


        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
            // A long press on the header (pos 0) is consumed. A press on a row with no item
            // returns false, so the event is not consumed.
            boolean ret = true;
            if (pos != 0) {
                int position = pos - 1;
                AbsContactItem item = (AbsContactItem) adapter.getItem(position);
                if (item == null) {
                    ret = false;
                } else if (item instanceof ContactItem) {
                    if (NimUIKit.getContactEventListener() != null) {
                        NimUIKit.getContactEventListener().onItemLongClick(FriendListActivity.this, ((ContactItem) item).getContact().getContactId());
                    }
                }
            }
            return ret;
        }
    }

    /**
     * Serializes contact loads. While a load runs, further requests are only recorded. If any of
     * them asked for a refresh, reloadParam stays true until resetStatus clears it.
     */
    class ReloadFrequencyControl {
        boolean isReloading = false; // 正在构建通讯录。这一阶段也会有来自数据源变动的信号
        boolean needReload = false; // 需要重构。如果在构建通讯录期间，来自数据源变动的信号，则需要再构建一次。
        boolean reloadParam = false; // 新的构建需求是否需要刷新

        /**
         * 能否进行重构
         *
         * @return true 可以进行重构
         */
        boolean canDoReload(boolean param) {
            boolean ret = true;
            // Busy: remember that another load is wanted and return false, so the caller does not
            // start a second load at the same time.
            if (isReloading) {
                needReload = true;
                if (param) {
                    reloadParam = true;
                }
                ret = false;
                LogUtil.i("CONTACT", "pending reload task");
            } else {
                // Idle: mark a load as running, and let the caller start it.
                isReloading = true;
            }
            return ret;
        }

        /**
         * 查询是否需要继续进行重构
         *
         * @return true 需要进行重构
         */
        boolean continueDoReloadWhenCompleted() {
            return needReload;
        }

        /**
         * 复位重构状态
         */
        void resetStatus() {
            isReloading = false;
            needReload = false;
            reloadParam = false;
        }

        /**
         * 获取重构的上次提供的param
         */
        boolean getReloadParam() {
            return reloadParam;
        }
    }

    /**
     * ***************************** 通讯录构建 ***********************************
     */

    /**
     * 构建通讯录
     */
    private void reload(boolean reload) {
        // Example: reload(false) is running and a broadcast calls reload(true). canDoReload queues
        // it with reloadParam true, and onReloadCompleted replays it as reload(true) 50 ms after
        // the first load completes.
        if (reloadControl.canDoReload(reload)) {
            boolean ret = adapter.load(reload);
            // The control flags are only cleared in onReloadCompleted, so calling it here when
            // load returns false keeps isReloading from staying set and turning every later reload
            // into a queued one.
            if (!ret) {
                /**
                 * 没有内容项的加载需要抛出请求完成事件
                 */
                onReloadCompleted();
            }
        }
    }


    /**
     * 完成构建通讯录
     */
    private void onReloadCompleted() {
        if (reloadControl.continueDoReloadWhenCompleted()) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The saved param is read before resetStatus clears it. The reset must come
                    // before reload, or canDoReload would still see isReloading and would only
                    // queue the request again.
                    boolean param = reloadControl.getReloadParam();
                    Log.i("CONTACT", "continue reload " + param);
                    reloadControl.resetStatus();
                    reload(param);
                }
            }, 50);
        } else {
            reloadControl.resetStatus();
        }
        LogUtil.i("CONTACT", "contact load completed");
    }

    private ReloadFrequencyControl reloadControl = new ReloadFrequencyControl();

    private ContactEventListener contactEventListener;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterPushReceiver();
        // Clears the global listener only if it is still this screen's own, so a listener
        // registered by another screen is left in place.
        if (NimUIKit.getContactEventListener() == contactEventListener) {
            NimUIKit.setContactEventListener(null);
        }
    }


    BroadcastReceiver friendChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger("收到好友变化的广播");

            List<ContactEntity> friendEntities = new ArrayList<>();
            List<FriendContactEntity> friendList = IMHelper.getInstance().getFriendList();
            for (FriendContactEntity c : friendList) {
                c.setDept(null);
                friendEntities.add(c);
            }
            // Replaces the provider's data with a fresh copy of the friend list. reload(true) then
            // rebuilds the list, or queues a rebuild if one is already running.
            friendListProvider.setFriendEntityList(friendEntities);


            reload(true);
        }
    };

    private void registerPushReceiver() {
        IntentFilter pushRec = new IntentFilter();
        pushRec.addAction(KEYS.FRIEND_CHANGE);
        registerReceiver(friendChangeReceiver, pushRec);
    }

    private void unRegisterPushReceiver() {
        unregisterReceiver(friendChangeReceiver);
    }

    private static final class ContactsGroupStrategy extends ContactGroupStrategy {

        /**
         * Adds a "?" group with order -1 and an empty label, then the A–Z groups at order 0.
         */
        public ContactsGroupStrategy() {
            add("?", -1, "");
            addABC(0);
        }
    }
}

/*
 * Builds the address-book tab: a list with two fixed entries (friends and groups) on top and the
 * user's colleagues below, taken from the IM helper's cached department list. initData creates the
 * shared contactList and wires a ContactDataAdapter whose provider merges the FuncItem rows with a
 * ContactProvider over that list. It then registers a broadcast receiver and asks the helper to
 * load colleagues. reload copies each department's non-null member list into contactList and tells
 * the adapter to load again; it runs on resume, when the tab is shown again and on each
 * COLLEAGUE_CHANGE broadcast. Tapping a row opens the friend or group list, or a one-to-one chat
 * with a colleague.
 */
package com.altavio.photostudiohelper.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.AdapterView;
import android.widget.ListView;
import com.altavio.photostudiohelper.KEYS;
import com.altavio.photostudiohelper.im.IMHelper;
import com.altavio.photostudiohelper.im.contact.entity.DepartmentEntity;
import com.cyriro.activity.BaseActivity;
import com.cyriro.utils.Preference;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nim.uikit.contact.core.viewholder.LabelHolder;
import com.netease.nim.uikit.contact.core.viewholder.OnlineStateContactHolder;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.base.AppBaseActivity;
import com.altavio.photostudiohelper.base.ToolBarBaseFragment;
import com.altavio.photostudiohelper.im.contact.ContactProvider;
import com.altavio.photostudiohelper.im.contact.FriendListActivity;
import com.altavio.photostudiohelper.im.contact.entity.ContactEntity;
import com.altavio.photostudiohelper.im.group.GroupListActivity;
import com.altavio.photostudiohelper.im.session.SearchActivity;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.viewholder.AbsContactViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ContactListFragment extends ToolBarBaseFragment {

    /**
     * Built once in addContactFragment over contactList; the adapter's provider hands colleague
     * rows and the contact count over to it.
     */
    ContactProvider contactProvider;
    /**
     * Created in initData and afterwards only cleared and refilled by reload, so it stays the same
     * list object that was passed to ContactProvider.
     */
    private List<ContactEntity> contactList;
    private List<String> letters;

    RelativeLayout top_layout;
    private ListView listView;
    private ContactDataAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.fragment_contact;
    }

    @Override
    protected void initView() {
        initToolBar(R.string.address_book);
        top_layout = (RelativeLayout) findViewById(R.id.top_layout);
        // The top padding equals the status bar height so the toolbar area sits below the status
        // bar; the cast requires the host activity to be an AppBaseActivity.
        top_layout.setPadding(0, ((AppBaseActivity) getActivity()).getStatusBarHeight(), 0, 0);
        listView = (ListView) findViewById(R.id.contact_list);
    }


    @Override
    protected void initData() {
        // Must exist before addContactFragment, which passes this list to ContactProvider and
        // whose closing reload clears and fills it.
        contactList = new ArrayList<>();
        letters = new ArrayList<>();
        letters.add("↑");
        letters.add("@");
        letters.add("#");
        addContactFragment();
        // Registered before the load request, so any COLLEAGUE_CHANGE broadcast sent after this
        // point reaches colleagueChangeReceiver and refreshes the list.
        getActivity().registerReceiver(colleagueChangeReceiver, new IntentFilter(com.altavio.photostudiohelper.im.KEYS.COLLEAGUE_CHANGE));
        IMHelper.getInstance().loadColleagueList((BaseActivity) getActivity());
    }


    @Override
    protected void initEvent() {
        // 只搜索同事及好友
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class).putExtra(com.altavio.photostudiohelper.im.KEYS.SEARCH_ACTION, false));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item type picks the action: 0 is a FuncItem row, 1 is a ContactItem whose
                // contact id opens a one-to-one chat, and label rows (type -1) do nothing.
                AbsContactItem item = (AbsContactItem) adapter.getItem(position);
                if (item.getItemType() == 0) {
                    FuncItem.handle(getActivity(), item);
                } else if (item.getItemType() == 1) {
                    NimUIKit.startP2PSession(getActivity(), ((ContactItem) item).getContact().getContactId());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    /**
     * Home switches tabs by show/hide, which does not resume the fragment.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is created in initData just before the receiver is registered, so a non-null
        // adapter marks a registered receiver; unregistering one that was never registered throws.
        if (adapter != null) {
            getActivity().unregisterReceiver(colleagueChangeReceiver);
        }
    }

    private final BroadcastReceiver colleagueChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };

    /**
     * 同事取自 IM 缓存（按部门），每次回到本页或同事加载完成时重新读取
     */
    private void reload() {
        // Returns early until addContactFragment has created the adapter.
        if (adapter == null) {
            return;
        }
        contactList.clear();
        // Departments are flattened in order: for example, departments with 3 members, a null list
        // and 2 members give 5 entries, and the null list is skipped.
        for (DepartmentEntity department : IMHelper.getInstance().getColleagueList()) {
            if (department.getMember() != null) {
                contactList.addAll(department.getMember());
            }
        }
        // Called only after contactList is refilled, so the adapter's provider reads the new
        // entries.
        adapter.load(true);
    }

    private void addContactFragment() {
        contactProvider = new ContactProvider(contactList, 1);
        // The two function rows lead (no query), the colleagues follow.
        IContactDataProvider provider = new IContactDataProvider() {
            @Override
            public List<AbsContactItem> provide(TextQuery query) {
                List<AbsContactItem> items = new ArrayList<>();
                // With no query (the plain list) FRIEND and GROUP come first; during a search only
                // the colleagues that contactProvider matches are returned.
                if (query == null) {
                    items.addAll(FuncItem.provide());
                }
                items.addAll(contactProvider.provide(query));
                return items;
            }

            @Override
            public int getContactsNum() {
                // Only contactProvider's count is reported, so the two function rows are not
                // included.
                return contactProvider.getContactsNum();
            }
        };
        adapter = new ContactDataAdapter(getActivity(), new ContactsGroupStrategy(), provider);
        // These view types must match getItemType: -1 for label rows, 0 for FuncItem and 1 for the
        // contacts from ContactProvider.
        adapter.addViewHolder(-1, LabelHolder.class);
        adapter.addViewHolder(0, FuncItem.FuncViewHolder.class);
        adapter.addViewHolder(1, OnlineStateContactHolder.class);
        listView.setAdapter(adapter);
        reload();
    }

    private static final class ContactsGroupStrategy extends ContactGroupStrategy {
        ContactsGroupStrategy() {
            // The function rows (no group) come first, then A-Z.
            add("?", -1, "");
            addABC(0);
        }
    }

    static final class FuncItem extends AbsContactItem {
        /**
         * FRIEND and GROUP are single shared instances that handle and refresh tell apart by
         * identity (==), so a newly created FuncItem would match neither.
         */
        static final FuncItem FRIEND = new FuncItem();

        static final FuncItem GROUP = new FuncItem();


        @Override
        public int getItemType() {
            return 0;
        }

        @Override
        public String belongsGroup() {
            return null;
        }

        static List<AbsContactItem> provide() {
            List<AbsContactItem> items = new ArrayList<>();

            items.add(FRIEND);
            items.add(GROUP);

            return items;
        }


        static void handle(Context context, AbsContactItem item) {
            // Any other item is ignored.
            if (item == FRIEND) {
                FriendListActivity.start(context);
            } else if (item == GROUP) {
                GroupListActivity.start(context);
            }
        }

        public static final class FuncViewHolder extends AbsContactViewHolder<FuncItem> {

            private ImageView image;
            private TextView funcName;
            private TextView unreadNum;
            private ImageView.ScaleType defaultScaleType;

            @Override
            public View inflate(LayoutInflater inflater) {
                View view = inflater.inflate(R.layout.item_func_contacts_item, null);
                image = (ImageView) view.findViewById(R.id.img_head);
                // Captured from the layout so the GROUP branch can restore it after a reused view
                // was set to FIT_XY for FRIEND.
                defaultScaleType = image.getScaleType();
                funcName = (TextView) view.findViewById(R.id.tv_func_name);
                unreadNum = (TextView) view.findViewById(R.id.tab_new_msg_label);

                return view;
            }

            @Override
            public void refresh(ContactDataAdapter contactAdapter, int position, FuncItem item) {


                // Each branch sets visibility, text, image and scale type, because a holder's
                // views may have last shown the other row.
                if (item == FRIEND) {
                    // New friend requests arrive by push (action 3).
                    boolean request = Preference.create(unreadNum.getContext()).getPrefBoolean(KEYS.PUSH_ADD_FRIEND, false);
                    // The badge shows only while the KEYS.PUSH_ADD_FRIEND preference is true; a
                    // missing preference counts as false and hides it.
                    unreadNum.setVisibility(request ? View.VISIBLE : View.GONE);
                    unreadNum.setText("新");
                    funcName.setText("我的好友");
                    image.setImageResource(R.drawable.icon_friend_logo);
                    image.setScaleType(ImageView.ScaleType.FIT_XY);

                } else if (item == GROUP) {
                    unreadNum.setVisibility(View.GONE);
                    funcName.setText("我的群组");
                    image.setImageResource(R.drawable.icon_group_logo);
                    image.setScaleType(defaultScaleType);

                }
            }

        }
    }


}

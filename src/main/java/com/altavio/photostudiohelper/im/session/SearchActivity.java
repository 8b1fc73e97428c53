/*
 * Hosts a search screen whose query box lives in the toolbar menu and whose results fill a
 * ListView through a ContactDataAdapter. initData reads whether to search everything or only
 * colleagues and friends, then pairs a grouping strategy with a SearchResultProvider set up for
 * the matching item types. Each text change in the SearchView is passed to adapter.query. Tapping
 * a result routes by its item type to a one-to-one chat, a team chat or message results.
 * Collapsing the search item or pressing back closes the activity.
 */
package com.altavio.photostudiohelper.im.session;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altavio.photostudiohelper.im.KEYS;
import com.altavio.photostudiohelper.im.R;
import com.altavio.photostudiohelper.im.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.im.helper.SessionHelper;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.item.MsgItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.contact.core.viewholder.ContactHolder;
import com.netease.nim.uikit.contact.core.viewholder.LabelHolder;
import com.netease.nim.uikit.contact.core.viewholder.MsgHolder;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

/**
 * 全局搜索 Activity
 */
public class SearchActivity extends ToolBarBaseActivity implements
        SearchView.OnQueryTextListener,
        AdapterView.OnItemClickListener {

    ListView listView;

    /**
     * Stays true, giving the full search, when the intent lacks KEYS.SEARCH_ACTION or the activity
     * has no intent.
     */
    private boolean isSearchAll = true;
    private SearchView searchView;
    private ContactDataAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_search_msg;
    }

    @Override
    protected void initView() {
        ToolBarOptions options = new ToolBarOptions();
        setToolBar(R.id.toolbar, options);
        setTitle("搜索");
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            isSearchAll = intent.getBooleanExtra(KEYS.SEARCH_ACTION, true);
        }

        ContactGroupStrategy searchGroupStrategy;
        IContactDataProvider dataProvider;
        // The full search asks the provider for types 1, 2 and 4 in that order and groups them
        // into team, friend and message sections. The narrow search asks only for type 1 with
        // onlyColleague set, so the provider draws from the colleague and friend lists instead.
        if (isSearchAll) {
            // 搜索【群组、好友、聊天记录】
            searchGroupStrategy = new SearchGroupStrategy();
            dataProvider = new SearchResultProvider(false, 1, 2, 4);
            adapter = new ContactDataAdapter(this, searchGroupStrategy, dataProvider);
        } else {// 只搜索 同事 【好友】
            searchGroupStrategy = new SearchGroupStrategy2();
            dataProvider = new SearchResultProvider(true, 1);
            adapter = new ContactDataAdapter(this, searchGroupStrategy, dataProvider);
        }

        // Registers a row holder for each item type the strategies and provider can produce, with
        // -1 mapped to LabelHolder; types 1 and 2 share ContactHolder.
        adapter.addViewHolder(-1, LabelHolder.class);
        adapter.addViewHolder(1, ContactHolder.class);
        adapter.addViewHolder(2, ContactHolder.class);
        adapter.addViewHolder(4, MsgHolder.class);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
        // Any change of scroll state hides the soft keyboard, so it does not cover results while
        // the user scrolls.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AbsContactItem item = (AbsContactItem) adapter.getItem(position);
        // Types 1 and 2 are cast to ContactItem and type 4 to MsgItem, matching the holders
        // registered in initData; the casts rely on that pairing.
        switch (item.getItemType()) {
            case 1:
                SessionHelper.startP2PSession(this, ((ContactItem) item).getContact().getContactId());
                break;
            case 2:
                SessionHelper.startTeamSession(this, ((ContactItem) item).getContact().getContactId());
                break;
            case 4:
                MsgIndexRecord msgIndexRecord = ((MsgItem) item).getRecord();
                // A record that matches several messages opens the list of hits; a single hit
                // opens that message directly.
                if (msgIndexRecord.getCount() > 1) {
                    GlobalSearchDetailActivity.start(this, msgIndexRecord);
                } else {
                    DisplayMessageActivity.start(this, msgIndexRecord.getMessage());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 加载menu文件到布局
        getMenuInflater().inflate(R.menu.contacts_search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // MenuItem 的 OnActionExpandListener 可以监听搜索按钮的点击事件
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search action view ends the whole screen, since the search box is
                // its only input.
                finish();
                return false;
            }
        });
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        showKeyboard(false);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Search runs on every keystroke, not only on submit; submitting merely hides the
        // keyboard.
        adapter.query(newText);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (searchView != null) {
            // Resets the query and collapses the view before finishing.
            searchView.setQuery("", true);
            searchView.setIconified(true);
        }

        showKeyboard(false);
        finish();
    }

    /**
     * 全局搜索分组策略2
     */
    private static class SearchGroupStrategy2 extends ContactGroupStrategy {

        public static final String GROUP_FRIEND = "FRIEND";

        /**
         * Besides the "?" entry, this strategy defines only a friend section, and belongs assigns
         * only type 1 items to it; every other type returns null.
         */
        SearchGroupStrategy2() {
            add("?", 0, "");
            add(GROUP_FRIEND, 2, "同事及好友");
        }

        @Override
        public String belongs(AbsContactItem item) {
            String belongs = null;
            switch (item.getItemType()) {
                case 1:
                    belongs = GROUP_FRIEND;
                    break;
                default:
                    break;
            }

            return belongs;
        }
    }

    /**
     * 全局搜索分组策略
     */
    private static class SearchGroupStrategy extends ContactGroupStrategy {

        public static final String GROUP_TEAM = "TEAM";
        public static final String GROUP_FRIEND = "FRIEND";
        public static final String GROUP_MSG = "MSG";

        /**
         * Registers the three section keys with their titles; belongs below maps item types 2, 1
         * and 4 onto them, and any other type returns null.
         */
        SearchGroupStrategy() {
            add("?", 0, "");
            add(GROUP_TEAM, 1, "群组");
            add(GROUP_FRIEND, 2, "同事及好友");
            add(GROUP_MSG, 3, "聊天记录");
        }

        @Override
        public String belongs(AbsContactItem item) {
            String belongs = null;
            switch (item.getItemType()) {
                case 2:
                    belongs = GROUP_TEAM;
                    break;
                case 1:
                    belongs = GROUP_FRIEND;
                    break;
                case 4:
                    belongs = GROUP_MSG;
                    break;
                default:
                    break;
            }

            return belongs;
        }
    }
}

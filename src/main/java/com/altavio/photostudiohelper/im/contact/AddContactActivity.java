/*
 * Lets the user type a keyword, posts it to the server's friend search, and lists the matches;
 * tapping a match opens its profile through ContactIntroActivity. A search starts from the
 * keyboard's search action or an Enter key press, and only when the text is not empty. Each reply,
 * failed or not, first empties both result lists, so the screen never mixes results from two
 * searches. The two lists are always filled from the same response in the same order, which lets a
 * row position from the list view be used as an index into searchList.
 */
package com.altavio.photostudiohelper.im.contact;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.im.HttpRequest;
import com.altavio.photostudiohelper.im.R;
import com.altavio.photostudiohelper.im.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.im.contact.adapter.ContactAdapter;
import com.altavio.photostudiohelper.im.contact.entity.ContactEntity;
import com.altavio.photostudiohelper.im.contact.entity.SearchContactEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友
 */

public class AddContactActivity extends ToolBarBaseActivity {
    EditText editText;
    ListView listView;

    ContactAdapter adapter;
    /**
     * Backing list handed to the adapter; it holds the rows currently shown.
     */
    List<ContactEntity> list;
    /**
     * Second copy of the same search results; the item click handler reads the tapped account from
     * it by position.
     */
    List<SearchContactEntity> searchList;

    @Override
    protected int getLayout() {
        return R.layout.activity_add_contact;
    }

    @Override
    protected void initView() {
        initToolBar("添加好友");
        editText = (EditText) findViewById(R.id.et_input);
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        searchList = new ArrayList<>();
        // The adapter is built on the same list object that searchContact later clears and
        // refills.
        adapter = new ContactAdapter(this, list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 软键盘输入事件
         */
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = editText.getText().toString();
                    if (!key.isEmpty()) {
                        hideKeyboard();
                        searchContact(key);

                    }
                }
                // Returns false even after starting a search, so the editor action is not marked
                // as consumed.
                return false;
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 按下开始搜索
                if (KeyEvent.KEYCODE_ENTER == keyCode &&
                        KeyEvent.ACTION_DOWN == event.getAction()) {
                    String key = editText.getText().toString();
                    if (!key.isEmpty()) {
                        hideKeyboard();
                        searchContact(key);
                        // Consumes the Enter key only when a search was actually started; an empty
                        // field lets the key pass through.
                        return true;
                    }
                }
                return false;
            }
        });

        /**
         * 点击item 回调
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Request code 0 is passed when opening the profile.
                ContactIntroActivity.startActivity(AddContactActivity.this, searchList.get(position).getAccount(), 0);
            }
        });
    }

    /**
     * 根据key搜索通讯录
     */
    private void searchContact(String key) {
        HttpPost("https://erp.example/index.php/netease/yunxin/searchFriends", HttpRequest.searchContact(key), true,
                new HttpCallBack<ResponseModel<List<SearchContactEntity>>>() {
                    @Override
                    protected void onSuccess(ResponseModel<List<SearchContactEntity>> response) {
                        // Both lists are cleared before the code check, so a non-1 code leaves an
                        // empty list on screen rather than the previous results.
                        list.clear();
                        searchList.clear();
                        Logger("搜索结果：" + response.toString());
                        // A code of 1 is the only value treated as success; any other code shows
                        // the server's message as a toast.
                        if (1 == response.getCode()) {
                            list.addAll(response.getResult());
                            adapter.updateView(list);
                            searchList.addAll(response.getResult());
                        } else {
                            adapter.updateView(list);
                            Toast(response.getMessage());
                        }
                    }

                    @Override
                    protected void onError(Throwable ex) {
                        // On a transport error the list is cleared the same way, so stale results
                        // never stay visible after a failed search.
                        list.clear();
                        searchList.clear();
                        adapter.updateView(list);
                        Toast("搜索失败");
                    }
                });
    }
}

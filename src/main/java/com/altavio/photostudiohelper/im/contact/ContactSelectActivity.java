/*
 * Multi-select screen that lists candidate contacts, lets the user check some, and returns their
 * accounts to the caller through setResult. start packs the Option and an optional Bundle into the
 * intent, and initView reads the Option back. initData builds three position-aligned lists
 * (contacts, disabled, display names) and pre-checks already selected accounts. confirm merges the
 * checked rows with the preselected accounts and enforces the limits. Subclasses change who is
 * offered by overriding candidates.
 */
package com.altavio.photostudiohelper.im.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altavio.photostudiohelper.im.IMHelper;
import com.altavio.photostudiohelper.im.R;
import com.altavio.photostudiohelper.im.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.im.contact.entity.ContactEntity;
import com.altavio.photostudiohelper.im.contact.entity.DepartmentEntity;
import com.altavio.photostudiohelper.im.utils.ChooseContact;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItemFilter;
import com.netease.nim.uikit.contact.core.util.ContactHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择联系人（同事及好友）：结果为所选账号，含默认选中的
 */
public class ContactSelectActivity extends ToolBarBaseActivity {
    public static final String EXTRA_OPTION = "EXTRA_OPTION";
    /**
     * Optional Bundle that confirm copies unchanged into the result intent.
     */
    public static final String EXTRA_BUNDLE = "EXTRA_BUNDLE";

    /**
     * Sent through the intent as a Serializable extra and read back in initView; a missing extra
     * falls back to these defaults.
     */
    public static class Option implements Serializable {
        public String title = "选择联系人";
        /** 显示但不能选的联系人 */
        public ContactItemFilter itemDisableFilter;
        /**
         * Upper bound on the final result size, counted after the preselected accounts are added.
         * Going over it shows maxSelectedTip and keeps the screen open.
         */
        public int maxSelectNum = Integer.MAX_VALUE;
        public String maxSelectedTip;
        /** 默认选中的联系人，也在结果中 */
        public ArrayList<String> alreadySelectedAccounts;
    }

    private Option option;
    private ListView listView;
    private TextView btnOk;
    /**
     * Index-aligned with disabled and with the adapter rows, so row i is contacts.get(i) and
     * disabled.get(i).
     */
    private final List<ContactEntity> contacts = new ArrayList<>();
    private final List<Boolean> disabled = new ArrayList<>();

    /**
     * Starts with no extra Bundle. The context must be an Activity because start casts it.
     */
    public static void startActivityForResult(Context context, Option option, int requestCode) {
        start(context, ContactSelectActivity.class, option, requestCode, null);
    }

    /**
     * Takes the screen class so that subclasses can launch themselves with the same extras. A
     * non-Activity context fails at the cast.
     */
    static void start(Context context, Class<?> screen, Option option, int requestCode, Bundle extra) {
        Intent intent = new Intent(context, screen);
        intent.putExtra(EXTRA_OPTION, option);
        if (extra != null) {
            intent.putExtra(EXTRA_BUNDLE, extra);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_contact_select;
    }

    @Override
    protected void initView() {
        option = (Option) getIntent().getSerializableExtra(EXTRA_OPTION);
        if (option == null) {
            option = new Option();
        }
        initToolBar(option.title);
        listView = (ListView) findViewById(R.id.listview);
        btnOk = (TextView) findViewById(R.id.btn_ok);
    }

    /**
     * 可选的人：同事在前，好友在后，去掉重复和自己
     */
    protected List<ContactEntity> candidates() {
        // Keyed by account, so the first entry seen wins and keeps its position. For example,
        // colleagues [a, b], friends [b, c] and self a give [b, c], with b taken from the
        // colleague list along with its dept.
        Map<String, ContactEntity> all = new LinkedHashMap<>();
        for (DepartmentEntity dept : IMHelper.getInstance().getColleagueList()) {
            if (dept.getMember() != null) {
                for (ContactEntity c : dept.getMember()) {
                    if (!all.containsKey(c.getAccount())) {
                        all.put(c.getAccount(), c);
                    }
                }
            }
        }
        for (ContactEntity c : IMHelper.getInstance().getFriendList()) {
            if (!all.containsKey(c.getAccount())) {
                all.put(c.getAccount(), c);
            }
        }
        // Removes the signed-in account so the user cannot pick themselves.
        all.remove(NimUIKit.getAccount());
        return new ArrayList<>(all.values());
    }

    @Override
    protected void initData() {
        List<String> names = new ArrayList<>();
        for (ContactEntity c : candidates()) {
            contacts.add(c);
            // The filter sees each contact wrapped as a ContactItem of type 1, and a match marks
            // the row as disabled.
            boolean off = option.itemDisableFilter != null
                    && option.itemDisableFilter.filter(new ContactItem(ContactHelper.makeContactFromUserInfo(c, c.getDept()), 1));
            disabled.add(off);
            // The row text is the nickname, with the department in full-width parentheses when
            // there is one. For example, nickname Li and dept Sales give "Li（Sales）".
            names.add(TextUtils.isEmpty(c.getDept()) ? c.getNickname() : c.getNickname() + "（" + c.getDept() + "）");
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names) {
            @Override
            public boolean isEnabled(int position) {
                // Disabled rows cannot be tapped, so their check state changes only through the
                // preselect loop below.
                return !disabled.get(position);
            }
        });
        // Preselected accounts get their rows checked, disabled rows included.
        for (int i = 0; i < contacts.size(); i++) {
            if (option.alreadySelectedAccounts != null && option.alreadySelectedAccounts.contains(contacts.get(i).getAccount())) {
                listView.setItemChecked(i, true);
            }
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
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm() {
        // Starts from the preselected accounts so they stay in the result even when their rows are
        // unchecked.
        ArrayList<String> selected = new ArrayList<>();
        if (option.alreadySelectedAccounts != null) {
            selected.addAll(option.alreadySelectedAccounts);
        }
        for (int i = 0; i < contacts.size(); i++) {
            String account = contacts.get(i).getAccount();
            // Checked rows that are disabled are skipped, and the contains check keeps each
            // account only once.
            if (listView.isItemChecked(i) && !disabled.get(i) && !selected.contains(account)) {
                selected.add(account);
            }
        }
        // An empty result keeps the screen open with a prompt.
        if (selected.isEmpty()) {
            Toast("请选择联系人");
            return;
        }
        // For example, maxSelectNum 3 with 2 preselected accounts and 2 newly checked rows gives
        // 4, so the tip shows and nothing is returned.
        if (selected.size() > option.maxSelectNum) {
            Toast(option.maxSelectedTip);
            return;
        }
        Intent data = new Intent();
        // The caller's Bundle is copied in first, so a key in it equal to
        // ChooseContact.RESULT_DATA is overwritten by the account list.
        Bundle extra = getIntent().getBundleExtra(EXTRA_BUNDLE);
        if (extra != null) {
            data.putExtras(extra);
        }
        data.putStringArrayListExtra(ChooseContact.RESULT_DATA, selected);
        setResult(RESULT_OK, data);
        finish();
    }
}

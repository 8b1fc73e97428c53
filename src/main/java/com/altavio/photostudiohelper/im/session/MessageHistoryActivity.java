/*
 * Shows one session's chat history as plain text rows, with live keyword search. initData reads
 * the session id and type from the intent, binds an adapter over lines and shows query(""). Each
 * edit of the search box runs query again with the trimmed text. show keeps messages and lines
 * index-aligned so that subclasses can map a row position to its IMMessage. Subclasses reshape the
 * list by overriding query.
 */
package com.altavio.photostudiohelper.im.session;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.altavio.photostudiohelper.im.R;
import com.altavio.photostudiohelper.im.base.ToolBarBaseActivity;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一个会话的聊天记录，可按内容查找
 */
public class MessageHistoryActivity extends ToolBarBaseActivity {
    /**
     * Extra keys shared with the subclasses' own start methods.
     */
    protected static final String EXTRA_SESSION_ID = "session_id";
    protected static final String EXTRA_TYPE = "session_type";

    protected String sessionId;
    protected SessionTypeEnum sessionType;
    protected EditText et_search;
    protected ListView listView;
    /**
     * Index-aligned with lines, so row i of the list is messages.get(i).
     */
    protected final List<IMMessage> messages = new ArrayList<>();
    /**
     * The adapter's backing list. It is changed in place, so the adapter must keep this same
     * instance.
     */
    private final List<String> lines = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context context, String sessionId, SessionTypeEnum sessionType) {
        Intent intent = new Intent(context, MessageHistoryActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_TYPE, sessionType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_message_history;
    }

    @Override
    protected void initView() {
        initToolBar("聊天记录");
        et_search = (EditText) findViewById(R.id.et_search);
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initData() {
        sessionId = getIntent().getStringExtra(EXTRA_SESSION_ID);
        // Read back as a Serializable enum, matching what the start methods write.
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_TYPE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        listView.setAdapter(adapter);
        // The adapter is set before the first show because show calls notifyDataSetChanged on it.
        show(query(""));
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so clearing the box or typing only spaces brings back the
                // full history.
                show(query(s.toString().trim()));
            }
        });
    }

    /**
     * 空关键字为全部记录（旧的在前），否则为含关键字的记录
     */
    protected List<IMMessage> query(String keyword) {
        MsgService service = NIMClient.getService(MsgService.class);
        // keyword is never null here, since callers pass either "" or a trimmed string.
        if (keyword.isEmpty()) {
            return service.queryMessageListBlock(sessionId, sessionType);
        }
        List<IMMessage> hits = new ArrayList<>();
        // Hits from all records are concatenated and then reversed in one pass. For example,
        // records r1 {m1, m2} and r2 {m3} give [m3, m2, m1].
        for (MsgIndexRecord record : service.searchSessionBlock(keyword, sessionType, sessionId)) {
            hits.addAll(record.getHits());
        }
        Collections.reverse(hits);
        return hits;
    }

    protected void show(List<IMMessage> list) {
        // Both lists are cleared and refilled together so that their positions stay aligned.
        messages.clear();
        lines.clear();
        messages.addAll(list);
        for (IMMessage m : list) {
            // Team sessions show the sender's display name within that team; other sessions use
            // the kit's contact provider name for the sender account.
            String name = sessionType == SessionTypeEnum.Team
                    ? TeamDataCache.getInstance().getTeamMemberDisplayName(sessionId, m.getFromAccount())
                    : NimUIKit.getContactProvider().getUserDisplayName(m.getFromAccount());
            // The row text is the sender, a full-width colon and the content, for example
            // "Li：hello".
            lines.add(name + "：" + m.getContent());
        }
        adapter.notifyDataSetChanged();
    }
}

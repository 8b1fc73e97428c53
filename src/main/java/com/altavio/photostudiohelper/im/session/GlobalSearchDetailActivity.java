/*
 * Shows the hits of one global-search record for a single session, reusing the history screen with
 * the search box hidden. query ignores its keyword and returns the record's hits reversed, and the
 * parent's initData displays them. Tapping a row opens that message within its session history
 * through DisplayMessageActivity.
 */
package com.altavio.photostudiohelper.im.session;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 全局搜索中一个会话里的全部匹配记录，点击打开那条消息
 */
public class GlobalSearchDetailActivity extends MessageHistoryActivity {
    private static final String EXTRA_RECORD = "record";

    public static void start(Context context, MsgIndexRecord record) {
        Intent intent = new Intent(context, GlobalSearchDetailActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, record.getSessionId());
        intent.putExtra(EXTRA_TYPE, record.getSessionType());
        // The record travels as a Serializable extra and is read again on every query call.
        intent.putExtra(EXTRA_RECORD, record);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("相关聊天记录");
        // With the box hidden, query in practice runs only from the parent's initData, with an
        // empty keyword.
        et_search.setVisibility(View.GONE);
    }

    @Override
    protected List<IMMessage> query(String keyword) {
        MsgIndexRecord record = (MsgIndexRecord) getIntent().getSerializableExtra(EXTRA_RECORD);
        List<IMMessage> hits = new ArrayList<>(record.getHits());
        // Reverses the record's own hit order, the same way the parent's query orders keyword
        // results.
        Collections.reverse(hits);
        return hits;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into messages because show fills messages and the
                // adapter rows in the same order.
                DisplayMessageActivity.start(GlobalSearchDetailActivity.this, messages.get(position));
            }
        });
    }
}

/*
 * History screen opened on one anchor message. It loads the whole session through the parent's
 * initData and hides the search box. It then checks the row whose uuid matches the anchor and
 * scrolls to it.
 */
package com.altavio.photostudiohelper.im.session;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 打开会话记录并定位到某条消息
 */
public class DisplayMessageActivity extends MessageHistoryActivity {
    private static final String EXTRA_ANCHOR = "anchor";

    public static void start(Context context, IMMessage anchor) {
        Intent intent = new Intent(context, DisplayMessageActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, anchor.getSessionId());
        intent.putExtra(EXTRA_TYPE, anchor.getSessionType());
        // The message travels as a Serializable extra and is read back in initData.
        intent.putExtra(EXTRA_ANCHOR, anchor);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        // With search hidden, the list stays the full history loaded by the parent.
        et_search.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Must run first, because the parent fills messages and the loop below scans that list.
        super.initData();
        IMMessage anchor = (IMMessage) getIntent().getSerializableExtra(EXTRA_ANCHOR);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        for (int i = 0; i < messages.size(); i++) {
            // Uuids are compared with TextUtils.equals. If none match, no row is checked and the
            // list stays at its start.
            if (TextUtils.equals(messages.get(i).getUuid(), anchor.getUuid())) {
                listView.setItemChecked(i, true);
                listView.setSelection(i);
            }
        }
    }
}

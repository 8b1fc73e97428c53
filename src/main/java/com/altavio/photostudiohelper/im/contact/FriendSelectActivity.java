/*
 * Variant of the contact picker that offers only the friend list. Its overloads can pass a Bundle,
 * which comes back in the result intent. The Option rules, the row building and confirm are all
 * inherited.
 */
package com.altavio.photostudiohelper.im.contact;

import android.content.Context;
import android.os.Bundle;

import com.altavio.photostudiohelper.im.IMHelper;
import com.altavio.photostudiohelper.im.contact.entity.ContactEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 只从好友中选择；附带的 Bundle 随结果带回
 */
public class FriendSelectActivity extends ContactSelectActivity {

    public static void startActivityForResult(Context context, Option option, int requestCode) {
        start(context, FriendSelectActivity.class, option, requestCode, null);
    }

    public static void startActivityForResult(Context context, Option option, int requestCode, Bundle extra) {
        start(context, FriendSelectActivity.class, option, requestCode, extra);
    }

    @Override
    protected List<ContactEntity> candidates() {
        // Copied into a new list in friend order. No deduplication or self-removal is done here,
        // unlike the parent's candidates.
        return new ArrayList<ContactEntity>(IMHelper.getInstance().getFriendList());
    }
}

// Stand-in for the JPush SDK (push service): a notification style with the app's own layout; it keeps the layout, view ids and icons it is given.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {
    public int layoutIconDrawable;

    private final int mLayout;
    private final int mIconId;
    private final int mTitleId;
    private final int mTextId;

    public CustomPushNotificationBuilder(Context context, int layout, int iconId, int titleId, int textId) {
        super(context);
        mLayout = layout;
        mIconId = iconId;
        mTitleId = titleId;
        mTextId = textId;
    }
}

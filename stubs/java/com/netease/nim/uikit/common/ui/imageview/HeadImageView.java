// Stand-in for the NetEase IM UIKit: an avatar view that loads an account's avatar from the IM service (default head when it has none).
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyriro.glide.GlideUtils;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.ImCloud;

public class HeadImageView extends ImageView {
    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadBuddyAvatar(String account) {
        String url = ImCloud.get().avatarOf(account);
        if (TextUtils.isEmpty(url)) {
            setImageResource(R.drawable.default_head);
        } else {
            GlideUtils.loadHeader(getContext(), this, url);
        }
    }
}

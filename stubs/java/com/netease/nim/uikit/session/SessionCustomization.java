// Stand-in for the NetEase IM UIKit: what the app adds to every session screen of one kind (its option buttons).
package com.netease.nim.uikit.session;

import android.content.Context;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {
    /** A button in the session screen's toolbar. */
    public abstract static class OptionsButton implements Serializable {
        public int iconId;
        public String title;

        public abstract void onClick(Context context, View view, String sessionId);
    }

    public ArrayList<OptionsButton> buttons;
}

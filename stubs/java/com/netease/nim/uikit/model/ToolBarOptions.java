// Stand-in for the NetEase IM UIKit: how UI.setToolBar sets up a screen's toolbar.
package com.netease.nim.uikit.model;

public class ToolBarOptions {
    public int titleId = 0;
    public String titleString;
    /** 0 = the app's white back arrow. */
    public int navigateId = 0;
    public boolean isNeedNavigate = true;
}

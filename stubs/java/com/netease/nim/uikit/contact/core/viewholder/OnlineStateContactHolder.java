// Stand-in for the NetEase IM UIKit: a contact row that would also show online state; the stand-in publishes none, so it is a contact row.
package com.netease.nim.uikit.contact.core.viewholder;

public class OnlineStateContactHolder extends ContactHolder {
}

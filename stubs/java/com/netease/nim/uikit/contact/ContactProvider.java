// Stand-in for the NetEase IM UIKit: the names the kit shows for accounts.
package com.netease.nim.uikit.contact;

public interface ContactProvider {
    String getUserDisplayName(String account);
}

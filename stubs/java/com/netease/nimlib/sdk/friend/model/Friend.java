// Stand-in for the NetEase IM SDK (nimlib): a friend of the logged-in account with the alias given to them.
package com.netease.nimlib.sdk.friend.model;

public class Friend {
    private final String account;
    private final String alias;

    public Friend(String account, String alias) {
        this.account = account;
        this.alias = alias;
    }

    public String getAccount() {
        return account;
    }

    public String getAlias() {
        return alias;
    }
}

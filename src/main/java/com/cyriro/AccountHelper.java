/*
 * Keeps the account name in a static field and also saves it to preferences under
 * Constant.ACCOUNT; the token is read only from preferences.
 */
package com.cyriro;

import com.cyriro.utils.Preference;
import com.selvenor.Config;

public class AccountHelper {

    private static String account;

    public static void setAccount(String account) {
        AccountHelper.account = account;
        Preference.create(Config.app()).setPrefString(Constant.ACCOUNT, account);
    }

    public static String getAccount() {
        // When the static field is null, as in a fresh process where setAccount has not yet run,
        // the saved value is returned, or "" if nothing was saved.
        return account != null ? account : Preference.create(Config.app()).getPrefString(Constant.ACCOUNT, "");
    }

    public static String getToken(){
        return Preference.create(Config.app()).getPrefString(Constant.token, "");
    }

}

/*
 * Adds to BaseActivity a lookup of the preference stored under Constant.type, with "0" when it is
 * absent.
 */
package com.altavio.photostudiohelper.erp.base;

import com.cyriro.Constant;
import com.cyriro.activity.BaseActivity;
import com.cyriro.utils.Preference;

public abstract class ErpBaseActivity extends BaseActivity {

    public String getCurrentType() {
        return Preference.create(this).getPrefString(Constant.type, "0");
    }
}

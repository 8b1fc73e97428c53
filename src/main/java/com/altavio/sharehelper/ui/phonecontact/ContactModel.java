/*
 * Plain data holder for one phone contact: an index, a name, a mobile number and a state string,
 * each with a getter and a setter and no validation.
 */
package com.altavio.sharehelper.ui.phonecontact;


/**
 * 通讯录联系人：state "0" 邀请，"1" 已注册，"2" 已邀请
 */
public class ContactModel {
    private String index;
    private String name;
    private String mobile;
    /**
     * State is kept as a string, so comparisons must use "0", "1" or "2" rather than numbers.
     */
    private String state;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}

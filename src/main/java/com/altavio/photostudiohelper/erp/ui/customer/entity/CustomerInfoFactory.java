/*
 * Holds the two info lists from the basic-info response and merges them into one list whose
 * entries are tagged by origin.
 */
package com.altavio.photostudiohelper.erp.ui.customer.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 客资管理的基本资料返回的JSON对象
 */
public class CustomerInfoFactory {
    private List<CustomerInfoEntity> user;
    private List<CustomerInfoEntity> other;

    public List<CustomerInfoEntity> getUser() {
        return user;
    }

    public void setUser(List<CustomerInfoEntity> user) {
        this.user = user;
    }

    public List<CustomerInfoEntity> getOther() {
        return other;
    }

    public void setOther(List<CustomerInfoEntity> other) {
        this.other = other;
    }

    /**
     * Places every user entry before every other entry and sets the tag on the entity objects
     * themselves; a null list is skipped, so two null lists give an empty result.
     */
    public List<CustomerInfoEntity> getInfoList(){
        List<CustomerInfoEntity> infoList = new ArrayList<>();
        if(user!= null) {
            for (CustomerInfoEntity info : user) {
                info.setTag("user");
                infoList.add(info);
            }
        }
        if(other!=null) {
            for (CustomerInfoEntity info : other) {
                info.setTag("other");
                infoList.add(info);
            }
        }
        return infoList;
    }

}

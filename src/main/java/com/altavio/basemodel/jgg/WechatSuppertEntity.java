/*
 * xUtils database entity for the wechat_suppert table, with one row per WeChat version.
 * wechat_version is the primary key, and the other columns hold that version's page widget ID,
 * target_ui and images_id. App adds the images_id column when it upgrades a database through
 * version 10.
 */
package com.altavio.basemodel.jgg;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "wechat_suppert")
public class WechatSuppertEntity implements Serializable {


    /**
     * autoGen is false, so the caller must set wechat_version before saving a row. Two rows with
     * the same version share one primary key.
     */
    @Column(name = "wechat_version", isId = true ,autoGen = false)
    private String wechat_version;  //微信版本
    @Column(name = "wechat_weiget_id")
    private String wechat_weiget_id;  //微信页面控件该版本的ID
    @Column(name = "target_ui")
    private String target_ui;
    @Column(name = "images_id")
    private String images_id;

    public String getWechat_version() {
        return wechat_version;
    }

    public void setWechat_version(String wechat_version) {
        this.wechat_version = wechat_version;
    }

    public String getWechat_weiget_id() {
        return wechat_weiget_id;
    }

    public void setWechat_weiget_id(String wechat_weiget_id) {
        this.wechat_weiget_id = wechat_weiget_id;
    }

    public String getTarget_ui() {
        return target_ui;
    }

    public void setTarget_ui(String target_ui) {
        this.target_ui = target_ui;
    }

    public String getImages_id() {
        return images_id;
    }

    public void setImages_id(String images_id) {
        this.images_id = images_id;
    }
}

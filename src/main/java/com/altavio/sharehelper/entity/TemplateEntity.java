/*
 * Serializable record of one template: text fields, two image URL lists, counters, size and flags.
 * MineTemplateListAdapter reads thumb, template_name, template_content and create_time, parsing
 * create_time as seconds. Flags such as zan_state, is_vip and is_system are strings, not booleans.
 */
package com.altavio.sharehelper.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 模板：style "1" 九宫格，"2" 海报
 */
public class TemplateEntity implements Serializable {
    private String tid;
    private String style;
    private String thumb;
    private String template_name;
    private String template_content;
    /**
     * imgurl and thumbnail are separate lists; nothing here keeps their lengths equal or their
     * entries paired.
     */
    private List<String> imgurl;
    private List<String> thumbnail;
    /**
     * Seconds as a decimal string; MineTemplateListAdapter multiplies it by 1000 before
     * formatting, so a null or non-numeric value fails there.
     */
    private String create_time;
    /**
     * forwar and praise are plain ints and read 0 when never set.
     */
    private int forwar;
    private int praise;
    /**
     * A string state, compared as text rather than as a boolean.
     */
    private String zan_state;
    private String is_vip;
    private String is_system;
    private String team_id;
    private String cid;
    /**
     * width and height read 0 when never set; no unit or ratio is enforced here.
     */
    private int width;
    private int height;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTemplate_name() {
        return template_name;
    }

    public void setTemplate_name(String template_name) {
        this.template_name = template_name;
    }

    public String getTemplate_content() {
        return template_content;
    }

    public void setTemplate_content(String template_content) {
        this.template_content = template_content;
    }

    public List<String> getImgurl() {
        return imgurl;
    }

    public void setImgurl(List<String> imgurl) {
        this.imgurl = imgurl;
    }

    public List<String> getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(List<String> thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getForwar() {
        return forwar;
    }

    public void setForwar(int forwar) {
        this.forwar = forwar;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public String getZan_state() {
        return zan_state;
    }

    public void setZan_state(String zan_state) {
        this.zan_state = zan_state;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getIs_system() {
        return is_system;
    }

    public void setIs_system(String is_system) {
        this.is_system = is_system;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}

/*
 * Holds the full details of one task: texts, manager and creator, timestamps, status and urgency
 * codes, opinions, participants and a discussion list, exposed through plain getters and setters
 * with no checks. It implements Serializable, so Java serialization of it succeeds only when every
 * non-null object it references, including the StaffBean and TaskItemsBean elements and the lists
 * holding them, is serializable too.
 */
package com.altavio.photostudiohelper.work.task.entity;

import com.altavio.photostudiohelper.work.common.StaffBean;

import java.io.Serializable;
import java.util.List;

public class TaskDetailsBean implements Serializable {

    private String id;
    private String title;
    private String content;
    private StaffBean manager;
    /**
     * Primitive longs, so a task whose times were never set reads as 0 rather than null.
     */
    private long create_at;
    private long end_time;
    private StaffBean create_user;
    private String opinion;
    private String manager_opinion;
    /**
     * Primitive ints default to 0 when never set.
     */
    private int status;
    private int urgency;
    private String Differ_time;
    /**
     * List fields default to null, and the getters return the stored list itself, so callers must
     * check for null and any change made through a returned list changes this bean.
     */
    private List<StaffBean> join_user;
    private List<TaskItemsBean> disscuss;

    public List<StaffBean> getJoin_user() {
        return join_user;
    }

    public void setJoin_user(List<StaffBean> join_user) {
        this.join_user = join_user;
    }

    public List<TaskItemsBean> getDisscuss() {
        return disscuss;
    }

    public void setDisscuss(List<TaskItemsBean> disscuss) {
        this.disscuss = disscuss;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public StaffBean getManager() {
        return manager;
    }

    public void setManager(StaffBean manager) {
        this.manager = manager;
    }

    public long getCreate_at() {
        return create_at;
    }

    public void setCreate_at(long create_at) {
        this.create_at = create_at;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public StaffBean getCreate_user() {
        return create_user;
    }

    public void setCreate_user(StaffBean create_user) {
        this.create_user = create_user;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUrgency() {
        return urgency;
    }

    public void setUrgency(int urgency) {
        this.urgency = urgency;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getManager_opinion() {
        return manager_opinion;
    }

    public void setManager_opinion(String manager_opinion) {
        this.manager_opinion = manager_opinion;
    }

    public String getDiffer_time() {
        return Differ_time;
    }

    public void setDiffer_time(String Differ_time) {
        this.Differ_time = Differ_time;
    }
}

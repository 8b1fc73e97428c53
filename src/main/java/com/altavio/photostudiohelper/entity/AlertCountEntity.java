/*
 * Serializable holder for four int counters, each with a getter and a setter. All counters start
 * at 0.
 */
package com.altavio.photostudiohelper.entity;

import java.io.Serializable;

public class AlertCountEntity  implements Serializable{
    private int    mywork;
    private int    approval;
    private int    task;
    private int    today_remind;

    /**
     * The explicit no-argument constructor lets code create an empty instance, with every count at
     * 0, and fill it through the setters.
     */
    public AlertCountEntity(){}

    public int getMywork() {
        return mywork;
    }

    public void setMywork(int mywork) {
        this.mywork = mywork;
    }

    public int getApproval() {
        return approval;
    }

    public void setApproval(int approval) {
        this.approval = approval;
    }

    public int getTask() {
        return task;
    }

    public void setTask(int task) {
        this.task = task;
    }

    public int getToday_remind() {
        return today_remind;
    }

    public void setToday_remind(int today_remind) {
        this.today_remind = today_remind;
    }

}

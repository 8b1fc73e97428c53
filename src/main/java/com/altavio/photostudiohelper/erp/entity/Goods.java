/*
 * Holds one item's name together with send and make values and a make status, all as Strings that
 * are stored and returned as given. Java serialization writes all six fields, and since no
 * serialVersionUID is declared, adding, removing or retyping a field changes the computed default
 * and stops previously serialized instances from being read back.
 */
package com.altavio.photostudiohelper.erp.entity;

import java.io.Serializable;

public class Goods implements Serializable {
    private String name;
    private String sendP;
    private String sendT;
    private String makeP;
    private String makeT;
    private String makeStatus;


    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSendP(String sendP) {
        this.sendP = sendP;
    }

    public String getSendP() {
        return sendP;
    }

    public void setSendT(String sendT) {
        this.sendT = sendT;
    }

    public String getSendT() {
        return sendT;
    }

    public void setMakeP(String makeP) {
        this.makeP = makeP;
    }

    public String getMakeP() {
        return makeP;
    }

    public void setMakeT(String makeT) {
        this.makeT = makeT;
    }

    public String getMakeT() {
        return makeT;
    }

    public String getMakeStatus() {
        return makeStatus;
    }

    public void setMakeStatus(String makeStatus) {
        this.makeStatus = makeStatus;
    }
}

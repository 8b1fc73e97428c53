/*
 * Records seven stage values for an order, from shoot through ps, selectp, exps, design and
 * cdesign to pickup, each a String stored and returned unchanged. OrderDetailBean holds one in its
 * process field, and it is written along with that object when serialized.
 */
package com.altavio.photostudiohelper.erp.entity;

import java.io.Serializable;

public class OrderProcess implements Serializable {
    /**
     * Every stage starts null, and no check ties one stage to another, so any mix of set and unset
     * stages is allowed.
     */
    private String shoot;
    private String ps;
    private String selectp;
    private String exps;
    private String design;
    private String cdesign;
    private String pickup;


    public void setShoot(String shoot) {
        this.shoot = shoot;
    }

    public String getShoot() {
        return shoot;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    public String getPs() {
        return ps;
    }

    public void setSelectp(String selectp) {
        this.selectp = selectp;
    }

    public String getSelectp() {
        return selectp;
    }

    public void setExps(String exps) {
        this.exps = exps;
    }

    public String getExps() {
        return exps;
    }

    public void setDesign(String design) {
        this.design = design;
    }

    public String getDesign() {
        return design;
    }

    public void setCdesign(String cdesign) {
        this.cdesign = cdesign;
    }

    public String getCdesign() {
        return cdesign;
    }

    public void setPickup(String pickup) {
        this.pickup = pickup;
    }

    public String getPickup() {
        return pickup;
    }
}

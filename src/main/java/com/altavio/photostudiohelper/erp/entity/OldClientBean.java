/*
 * Carries one past client's record as Strings behind plain accessors: a baby's name, sex and
 * birth, a marriage time, a calendar value, two names and two phones, and a number. It is
 * Serializable without a serialVersionUID, so changing its fields changes the computed default and
 * stops previously serialized copies from being read back.
 */
package com.altavio.photostudiohelper.erp.entity;

import java.io.Serializable;

public class OldClientBean implements Serializable {

    private String baby_name;
    private String baby_sex;
    /**
     * baby_birth, marry_time and calendar are unparsed Strings, and nothing here checks that they
     * hold dates or agree with each other.
     */
    private String baby_birth;
    private String marry_time;
    private String calendar;
    private String male_name;
    private String female_name;
    private String male_phone;
    private String female_phone;
    /**
     * number is a String, so leading zeros and non-digit characters are kept exactly as given.
     */
    private String number;

    public String getBaby_name() {
        return baby_name;
    }

    public void setBaby_name(String baby_name) {
        this.baby_name = baby_name;
    }

    public String getBaby_sex() {
        return baby_sex;
    }

    public void setBaby_sex(String baby_sex) {
        this.baby_sex = baby_sex;
    }

    public String getBaby_birth() {
        return baby_birth;
    }

    public void setBaby_birth(String baby_birth) {
        this.baby_birth = baby_birth;
    }

    public String getMarry_time() {
        return marry_time;
    }

    public void setMarry_time(String marry_time) {
        this.marry_time = marry_time;
    }

    public String getCalendar() {
        return calendar;
    }

    public void setCalendar(String calendar) {
        this.calendar = calendar;
    }

    public String getMale_name() {
        return male_name;
    }

    public void setMale_name(String male_name) {
        this.male_name = male_name;
    }

    public String getFemale_name() {
        return female_name;
    }

    public void setFemale_name(String female_name) {
        this.female_name = female_name;
    }

    public String getMale_phone() {
        return male_phone;
    }

    public void setMale_phone(String male_phone) {
        this.male_phone = male_phone;
    }

    public String getFemale_phone() {
        return female_phone;
    }

    public void setFemale_phone(String female_phone) {
        this.female_phone = female_phone;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}

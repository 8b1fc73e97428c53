/*
 * Department record for the xUtils "department" table, keyed by a dept string the caller supplies;
 * the member list carries no @Column, so it is not a mapped column.
 */
package com.altavio.photostudiohelper.im.contact.entity;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "department")
public class DepartmentEntity {
    @Column(name = "dept", isId = true, autoGen = false)
    private String dept;
    private List<ContactEntity> member;

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public List<ContactEntity> getMember() {
        return member;
    }

    public void setMember(List<ContactEntity> member) {
        this.member = member;
    }
}

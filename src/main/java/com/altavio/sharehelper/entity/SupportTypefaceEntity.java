/*
 * Serializable typeface record that xUtils also maps to the support_typeface table, one column per
 * field.
 */
package com.altavio.sharehelper.entity;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 服务端支持的字体
 */
@Table(name = "support_typeface")
public class SupportTypefaceEntity implements Serializable {
    /**
     * Primary key with autoGen false, so the id must be set from the data before saving rather
     * than assigned by the database.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    @Column(name = "name")
    private String name;
    @Column(name = "file")
    private String file;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}

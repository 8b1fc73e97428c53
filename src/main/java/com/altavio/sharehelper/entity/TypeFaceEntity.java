/*
 * Downloaded typeface file record, stored by xUtils in the "typeface" table as an integer id plus
 * the file's absolute path on disk.
 */
package com.altavio.sharehelper.entity;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 已下载的字体文件
 */
@Table(name = "typeface")
public class TypeFaceEntity implements Serializable {
    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    @Column(name = "absolutePath")
    private String absolutePath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }
}

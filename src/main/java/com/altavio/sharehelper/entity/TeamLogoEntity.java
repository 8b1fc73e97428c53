/*
 * Maps one row of the xUtils table team_logo, describing a team logo through its image, typeface
 * and watermark settings. Rows link to a team through teamId, which MineTeamEntity matches against
 * its own tid, and style separates the variants it queries: "1" for its 9gg lookup and "2" for the
 * poster logo.
 */
package com.altavio.sharehelper.entity;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "team_logo")
public class TeamLogoEntity implements Serializable {
    /**
     * Primary key set by the caller, since autoGen is false; the id must be present before a row
     * is saved.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private String id;
    /**
     * The Java field is called name but the column is typeface_name, so database queries on this
     * value must use the column name.
     */
    @Column(name = "typeface_name")
    private String name;
    @Column(name = "watermark")
    private String watermark;
    @Column(name = "typeface")
    private String typeface;
    @Column(name = "watermark_type")
    private String watermark_type;
    @Column(name = "img")
    private String img;
    @Column(name = "watermark_position")
    private String watermark_position;
    /**
     * Stored as a string; the lookups in MineTeamEntity compare it with the strings "1" and "2",
     * not with numbers.
     */
    @Column(name = "style")
    private String style;
    @Column(name = "teamId")
    private String teamId;

    public String getWatermark() {
        return watermark;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public String getTypeface() {
        return typeface;
    }

    public void setTypeface(String typeface) {
        this.typeface = typeface;
    }

    public String getWatermark_type() {
        return watermark_type;
    }

    public void setWatermark_type(String watermark_type) {
        this.watermark_type = watermark_type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getWatermark_position() {
        return watermark_position;
    }

    public void setWatermark_position(String watermark_position) {
        this.watermark_position = watermark_position;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

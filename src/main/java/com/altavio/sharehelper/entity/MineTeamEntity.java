/*
 * Stores one team row in the xUtils table mineTeam and, through App.getDB(), reads that team's
 * logo rows from the team_logo table whose teamId column equals this tid. The team_logo list field
 * has no column annotation, so it lives only in memory and is not saved with the row; the three
 * query methods read the table directly instead. Each query method catches DbException, prints the
 * trace and returns null, so callers must handle null.
 */
package com.altavio.sharehelper.entity;

import com.altavio.sharehelper.App;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

@Table(name = "mineTeam")
public class MineTeamEntity implements Serializable {
    /**
     * Primary key supplied by the caller (autoGen = false); it must be set before saving, and it
     * is the value the logo queries filter on.
     */
    @Column(name = "tid", isId = true, autoGen = false)
    private String tid;   //团队id
    @Column(name = "team_name")
    private String team_name; //团队名称
    @Column(name = "team_code")
    private String team_code; //团队会员号
    @Column(name = "team_lcon")
    private String team_lcon; //团队logo
    @Column(name = "type")
    private String type;
    @Column(name = "flag")
    private String flag;
    @Column(name = "vip_type")
    private String vip_type;
    @Column(name = "start_time")
    private String start_time;//开始时间
    @Column(name = "end_time")
    private String end_time;  //结束时间
    /**
     * Not mapped to a column, so it holds only what a caller sets; getTeam_logoByDb returns its
     * own list and does not fill this field.
     */
    private List<TeamLogoEntity> team_logo;   //队标列表
    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getTeam_lcon() {
        return team_lcon;
    }

    public void setTeam_lcon(String team_lcon) {
        this.team_lcon = team_lcon;
    }

    public String getTeam_code() {
        return team_code;
    }

    public void setTeam_code(String team_code) {
        this.team_code = team_code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getVip_type() {
        return vip_type;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    /**
     * Null becomes an empty string, so callers can display or compare the value without a null
     * check; getEnd_time does the same.
     */
    public String getStart_time() {
        return start_time==null?"":start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time==null?"":end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public List<TeamLogoEntity> getTeam_logo() {
        return team_logo;
    }

    public void setTeam_logo(List<TeamLogoEntity> team_logo) {
        this.team_logo = team_logo;
    }

    /**
     * Returns every team_logo row whose teamId equals getTid(); on a DbException it prints the
     * trace and returns null.
     */
    public List<TeamLogoEntity> getTeam_logoByDb() {
        List<TeamLogoEntity> teamLogoEntity = null;
        try {
            teamLogoEntity = App.getDB().selector(TeamLogoEntity.class).where("teamId","=",getTid()).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return teamLogoEntity;
    }

    /**
     * Returns the first logo of this team with style "1", while the poster lookup below differs
     * only in using style "2". No ordering is applied, so with several matching rows the database
     * decides which one comes back.
     */
    public TeamLogoEntity getLogoForm9gg() {
        TeamLogoEntity teamLogoEntity = null;
        try {
            teamLogoEntity = App.getDB().selector(TeamLogoEntity.class).where("teamId","=",getTid()).and("style","=","1").findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return teamLogoEntity;
    }

    /**
     * 获取海报队标
     * @return
     */
    public TeamLogoEntity getLogoFormPoster() {
        TeamLogoEntity teamLogoEntity = null;
        try {
            teamLogoEntity = App.getDB().selector(TeamLogoEntity.class).where("teamId","=",getTid()).and("style","=","2").findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return teamLogoEntity;
    }
}

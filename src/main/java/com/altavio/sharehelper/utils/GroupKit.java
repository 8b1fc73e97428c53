/*
 * Answers questions about the current user's standing in a team by loading that team's
 * MineTeamEntity row from the app database by id. The three role checks compare the stored type
 * string with the owner, admin or member constant from ConfigKey. getTeamEnabled parses the stored
 * end time and compares it with the current time. A missing row or a database error gives false in
 * every method.
 */
package com.altavio.sharehelper.utils;

import android.text.TextUtils;

import com.altavio.sharehelper.App;
import com.altavio.sharehelper.ConfigKey;
import com.altavio.sharehelper.entity.MineTeamEntity;

import java.text.SimpleDateFormat;

import org.xutils.ex.DbException;

public class GroupKit implements ConfigKey {

    /**
     * description:判断是否是owner
     * @param tid    群组id
     * @return
     */
    public static boolean isOwner(String tid) {
        try {
            MineTeamEntity currentTeam = App.getDB().findById(MineTeamEntity.class, tid);
            // TextUtils.equals returns false when exactly one side is null.
            return currentTeam != null && TextUtils.equals(Group_owner,currentTeam.getType());
        } catch (DbException e) {
            e.printStackTrace();
            return  false;
        }
    }

    public static boolean isAdmin(String tid) {
        try {
            MineTeamEntity currentTeam = App.getDB().findById(MineTeamEntity.class, tid);
            return currentTeam != null && TextUtils.equals(Group_admin,currentTeam.getType());
        } catch (DbException e) {
            e.printStackTrace();
            return  false;
        }
    }

    public static boolean isMember(String tid) {
        try {
            MineTeamEntity currentTeam = App.getDB().findById(MineTeamEntity.class, tid);
            return currentTeam != null && TextUtils.equals(Group_member,currentTeam.getType());
        } catch (DbException e) {
            e.printStackTrace();
            return  false;
        }
    }

    /**
     * description:群组是否可用
     *
     * @return
     */
    public static boolean getTeamEnabled(String teamId) {
        try {
            // Built per call; the stored end time must follow this pattern exactly, with a 24-hour
            // clock.
            SimpleDateFormat transFormDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            MineTeamEntity currentTeam = App.getDB().findById(MineTeamEntity.class, teamId);
            if (currentTeam != null) {
                // A parse failure or a null end time is caught by the general catch below and
                // gives false.
                long endTimeStamp = transFormDateFormat.parse(currentTeam.getEnd_time()).getTime();
                // The team stays enabled up to and including the end instant, read in the device's
                // default time zone.
                return endTimeStamp >= System.currentTimeMillis();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


}

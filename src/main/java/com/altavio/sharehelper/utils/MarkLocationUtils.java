/*
 * Turns a team logo's watermark position code, "1" to "6", into the matching label from a
 * string-array resource.
 */
package com.altavio.sharehelper.utils;

import android.content.Context;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.entity.TeamLogoEntity;

public class MarkLocationUtils {

    public static String getContentLocation(Context context, TeamLogoEntity mLogoModel) {
        String watermark_position = mLogoModel.getWatermark_position();
        String[] location_arr = context.getResources().getStringArray(R.array.mark_9gg_location_array);
        // Index 5 is the default, so any code outside "1"–"6" gets the same label as "6"; the
        // array needs at least six items.
        String locationStr = location_arr[5];

        // Each code selects index code minus one, e.g. "3" picks location_arr[2]; switching on a
        // null string throws NullPointerException.
        switch (watermark_position)  {
            case "1":
                locationStr = location_arr[0];
                break;
            case "2":
                locationStr = location_arr[1];
                break;
            case "3":
                locationStr = location_arr[2];
                break;
            case "4":
                locationStr = location_arr[3];
                break;
            case "5":
                locationStr = location_arr[4];
                break;
            case "6":
                locationStr = location_arr[5];
                break;
        }
        return locationStr;
    }

}

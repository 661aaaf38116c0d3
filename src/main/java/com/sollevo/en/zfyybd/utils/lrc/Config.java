/*
 * Holds shared constants for the lyric list and parser (colors, text sizes, durations, log tag
 * prefix), plus helpers that format seconds as mm:ss and convert between dp and pixels using the
 * display density.
 */
package com.sollevo.en.zfyybd.utils.lrc;

import android.content.Context;
import android.graphics.Color;

public class Config {

    public static final int ANIM_DURATION = 500;

    public static final float DIVIDER_HEIGHT = 0.5f;

    //歌词字体，选中颜色、非选中颜色
    public static final int LRC_DEF_COLOR = Color.parseColor("#000000");
    public static final int LRC_SELECTED_COLOR = Color.parseColor("#FF0000");
    public static final int LRC_DEF_TEXT_SIZE = 14;
    public static final int LRC_SELECTED_TEXT_SIZE = 15;

    //滑动时间
    public static final int SCROLL_DURATION_400 = 400;
    public static final int SCROLL_DURATION_850 = 850;

    public static final int FIX_INDEX = 3;

    //数据类型（单一数据项：S_T_ITEM，分页数据：S_T_PAGE）
    public static final int S_T_ITEM = 0;
    public static final int S_T_PAGE = 1;
    public static final int S_T_FIX_NUM = 2;

    public static final String TAG = "Tank_";

    /**
     * 将秒数格式化为 mm:ss
     */
    public static String formatTime(int timeNum) {
        if ((timeNum / 60) >= 0) {
            if ((timeNum / 60) < 10) {
                if ((timeNum % 60) < 10) {
                    return "0" + (timeNum / 60) + ":" + "0" + (timeNum % 60);
                } else {
                    return "0" + (timeNum / 60) + ":" + (timeNum % 60);
                }
            } else {
                if ((timeNum % 60) < 10) {
                    return (timeNum / 60) + ":" + "0" + (timeNum % 60);
                } else {
                    return (timeNum / 60) + ":" + (timeNum % 60);
                }
            }
        } else {
            if (timeNum < 10) {
                return "00:0" + timeNum;
            } else {
                return "00:" + timeNum;
            }
        }
    }

    /**
     * dp to px
     */
    public static int dp2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 15 dp at density 1.5 is
        // 22.5, plus 0.5 gives 23.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * px to dp
     */
    public static int px2dp(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 43 px at density 2.0 is 21.5, plus 0.5 truncates to 22.
        return (int) (px / scale + 0.5f);
    }
}

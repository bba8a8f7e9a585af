/*
 * Gives today's weekday name in Chinese or English.
 */
package com.fentalix.controler.tools.infor;

import java.util.Calendar;

/**
 * 当前星期
 */
public class WeekInfor extends Infor {
    private static final String[] ZHOU = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] EN = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
            "Friday", "Saturday"};

    @Override
    public Object getValue() {
        return getWeekName(1);
    }

    /** 1 中文(周X)，2 英文 */
    public static String getWeekName(int style) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes both
        // arrays from Sunday. Any style other than 2 gives Chinese.
        int day = now().get(Calendar.DAY_OF_WEEK) - 1;
        return style == 2 ? EN[day] : ZHOU[day];
    }
}

/*
 * Reads the current date from the clock on each call.
 */
package com.fentalix.controler.tools.infor;

import java.util.Calendar;

/**
 * 当前日期
 */
public class DateInfor extends Infor {
    private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};

    /** 值为 M月d日 */
    @Override
    public Object getValue() {
        // Example: on 5 March this gives 3月5日, because getDateField turns the zero-based month
        // into 1 to 12 and the day has no padding.
        return getDateField(Calendar.MONTH) + "月" + getDateField(Calendar.DAY_OF_MONTH) + "日";
    }

    /** -1 英文月份，Calendar.MONTH 月份数字(1-12)，其他为 Calendar 的字段 */
    public String getDateField(int field) {
        Calendar c = now();
        if (field == -1) {
            // Calendar.MONTH is zero-based, so it indexes MONTHS directly.
            return MONTHS[c.get(Calendar.MONTH)];
        }
        if (field == Calendar.MONTH) {
            return String.valueOf(c.get(Calendar.MONTH) + 1);
        }
        return String.valueOf(c.get(field));
    }
}

/*
 * Formats the current clock time, reading the clock again for each field.
 */
package com.fentalix.controler.tools.infor;

import java.util.Calendar;

/**
 * 当前时间，每次读取都取现在的时刻
 */
public class TimeInfor extends Infor {

    /** 值为 HH:mm */
    @Override
    public Object getValue() {
        return getTimeField(Calendar.HOUR_OF_DAY) + ":" + getTimeField(Calendar.MINUTE);
    }

    /** Calendar 的字段，两位数字，例如 getTimeField(Calendar.MINUTE) 为 "05" */
    public String getTimeField(int field) {
        int v = now().get(field);
        // Only values below 10 get a leading zero. Example: hour 9 gives 09, and minute 30 stays
        // 30.
        return v < 10 ? "0" + v : String.valueOf(v);
    }
}

/*
 * Holds the battery level and charging state written by InforCenter; these defaults stand until a
 * battery intent is read.
 */
package com.fentalix.controler.tools.infor;

/**
 * 电池信息：值为电量百分比(数字字符串)，状态0充电，1未充电
 */
public class BatteryInfor extends Infor {
    String level = "100";
    int status = 1;

    @Override
    public Object getValue() {
        return level;
    }

    public int getStatus() {
        return status;
    }
}

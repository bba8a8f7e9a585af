/*
 * Returns the next alarm time that InforCenter stores in value.
 */
package com.fentalix.controler.tools.infor;

/**
 * 下一个闹钟的时间(HH:mm)，没有闹钟时为""
 */
public class AlarmInfor extends Infor {
    String value = "";

    @Override
    public Object getValue() {
        return value;
    }
}

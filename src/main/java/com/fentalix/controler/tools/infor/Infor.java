/*
 * Base for one system information item. Subclasses return their value, and now() gives them a
 * fresh Calendar set to the current time.
 */
package com.fentalix.controler.tools.infor;

import java.util.Calendar;

/**
 * 一项系统信息
 */
public abstract class Infor {
    public abstract Object getValue();

    /** 现在的时刻(取系统时钟) */
    static Calendar now() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        return c;
    }
}

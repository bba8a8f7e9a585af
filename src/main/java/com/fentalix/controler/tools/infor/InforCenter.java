/*
 * Keeps six system information items and tells listeners when one changes. The constructor
 * registers one receiver for clock, date, time zone, battery, connectivity and next-alarm actions.
 * It also reads the sticky battery intent and the current network and alarm state, then records
 * each item's value as a string. Every broadcast rereads state and compares each item's string
 * with the recorded one. Only items whose string differs are recorded again and have their
 * listeners called. Time, date and week read the clock when asked, so each broadcast compares them
 * fresh.
 */
package com.fentalix.controler.tools.infor;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Locale;

/**
 * 系统信息中心：时间、日期、星期(时钟广播)、电池、网络、闹钟(系统广播)。
 * 第一次由引擎用真实的 Context 创建，之后可传 null 取得；值变化时在主线程通知监听者。
 */
public class InforCenter {

    public enum Concern {
        AlARM, BATTERY, TIME, DATE, WEEK, NET
    }

    private static InforCenter instance;

    private final Context context;
    /**
     * One Infor per Concern, filled in the constructor, so lookups by Concern never return null.
     */
    private final EnumMap<Concern, Infor> infors = new EnumMap<Concern, Infor>(Concern.class);
    private final EnumMap<Concern, ArrayList<InforListener>> listeners =
            new EnumMap<Concern, ArrayList<InforListener>>(Concern.class);
    /** 上次通知时的值，用于判断是否变化 */
    private final EnumMap<Concern, String> lastValues = new EnumMap<Concern, String>(Concern.class);

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                readBattery(intent);
            }
            // Every action triggers a full refresh. Only the battery action carries data that must
            // first be copied into BatteryInfor.
            refresh();
        }
    };

    public static synchronized InforCenter getInstance(Context ctx) {
        // A null context returns the current instance, which stays null until a call with a
        // non-null context creates one. A different application context creates a new instance
        // with fresh listener lists.
        if (ctx != null) {
            Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            if (instance == null || instance.context != app) {
                instance = new InforCenter(app);
            }
        }
        return instance;
    }

    private InforCenter(Context context) {
        this.context = context;
        infors.put(Concern.AlARM, new AlarmInfor());
        infors.put(Concern.BATTERY, new BatteryInfor());
        infors.put(Concern.TIME, new TimeInfor());
        infors.put(Concern.DATE, new DateInfor());
        infors.put(Concern.WEEK, new WeekInfor());
        infors.put(Concern.NET, new NetInfor());
        // Every Concern gets a list, so register, unregister and refresh need no null checks.
        for (Concern c : Concern.values()) {
            listeners.put(c, new ArrayList<InforListener>());
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the last battery intent
        // and gives a level before any broadcast arrives.
        Intent battery = context.registerReceiver(receiver, filter);
        if (battery != null) {
            readBattery(battery);
        }
        readAll();
        for (Concern c : Concern.values()) {
            // Baseline values are recorded before any listener exists, so the first refresh
            // reports only real changes.
            lastValues.put(c, valueOf(c));
        }
    }

    public void register(Concern concern, InforListener listener, Object owner) {
        ArrayList<InforListener> list = listeners.get(concern);
        // Registering the same listener twice for one Concern has no effect.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregister(Concern concern, InforListener listener) {
        listeners.get(concern).remove(listener);
    }

    public Infor getInfor(Concern concern) {
        return infors.get(concern);
    }

    private void readBattery(Intent intent) {
        BatteryInfor b = (BatteryInfor) infors.get(Concern.BATTERY);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level >= 0 && scale > 0) {
            // Level is scaled to a percent. Example: level 45 with scale 50 gives 90. A missing
            // level or a zero scale keeps the previous value.
            b.level = String.valueOf(level * 100 / scale);
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // Full counts as charging, so status 0 means charging or full. Anything else, including
        // unknown, gives 1.
        b.status = (status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL) ? 0 : 1;
    }

    private void readAll() {
        NetInfor net = (NetInfor) infors.get(Concern.NET);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one not connected, gives 0. A connected Wi-Fi network gives 2, and
        // any other connected type gives 1.
        if (info == null || !info.isConnected()) {
            net.type = 0;
        } else {
            net.type = info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
        }
        AlarmInfor alarm = (AlarmInfor) infors.get(Concern.AlARM);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        AlarmManager.AlarmClockInfo next = am == null ? null : am.getNextAlarmClock();
        // The next alarm clock's trigger time in 24-hour HH:mm, or an empty string when none is
        // set.
        alarm.value = next == null ? ""
                : new SimpleDateFormat("HH:mm", Locale.US).format(next.getTriggerTime());
    }

    private String valueOf(Concern c) {
        Infor infor = infors.get(c);
        if (c == Concern.BATTERY) {
            // Battery compares as level/status, such as 80/0, so a change in charging state alone
            // also counts as a change.
            return infor.getValue() + "/" + ((BatteryInfor) infor).getStatus();
        }
        return String.valueOf(infor.getValue());
    }

    /** 重新读取各项信息，变化的项通知其监听者(广播在主线程到达) */
    private void refresh() {
        // Network and alarm are polled here rather than read from the intent.
        readAll();
        for (Concern c : Concern.values()) {
            String value = valueOf(c);
            if (value.equals(lastValues.get(c))) {
                continue;
            }
            lastValues.put(c, value);
            ArrayList<InforListener> list = listeners.get(c);
            // Iterating a copy lets listeners register or unregister during a callback without
            // breaking the loop.
            for (InforListener l : new ArrayList<InforListener>(list)) {
                // 通知过程中被注销的(例如被重新加载的组销毁的模块)不再通知
                if (list.contains(l)) {
                    l.onInforRefresh(c, infors.get(c));
                }
            }
        }
    }
}

/*
 * Runnable that refreshes a clock module once per run: it reads the current time from the shared
 * info center, hands it to the host so it can recompute its angles, then posts the host's ticker
 * on the host's handler to run again one second later.
 */
package lf.wallpaper.live.modules;

import android.content.Context;
import android.text.format.DateUtils;

import com.fentalix.controler.tools.infor.InforCenter;
import com.fentalix.controler.tools.infor.InforCenter.Concern;
import com.fentalix.controler.tools.infor.TimeInfor;

/**
 * 时间刷新任务
 * 
 */
final class ClockRefresher implements Runnable
{
    /**
     * 所属的时钟
     */
    private ClockWallModule host;
    
    /**
     * 创建时钟对应的时间刷新任务
     * 
     * @param clockModule
     *            所属的时钟
     */
    ClockRefresher(ClockWallModule clockModule)
    {
        this.host = clockModule;
    }
    
    /**
     * 刷新一次时钟，并在一秒后再次执行
     * 
     */
    @Override
    public final void run()
    {
        // 更新时间变化
        TimeInfor timeInfo = (TimeInfor) InforCenter.getInstance((Context) null).getInfor(
                Concern.TIME);
        host.updateAngles(timeInfo);
        
        // 设置延迟线程自身
        host.handler.postDelayed(host.ticker, DateUtils.SECOND_IN_MILLIS);
    }
}

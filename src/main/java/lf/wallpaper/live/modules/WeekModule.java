/*
 * Text module that shows the day of the week and redraws it whenever the week info changes. The
 * text present after the parent is built is kept as a template before anything is displayed.
 * refreshText either shows the raw week value or fills the template's placeholders. It runs once
 * in the constructor and again on every update until destroy unregisters.
 */
package lf.wallpaper.live.modules;

import android.content.Context;

import com.fentalix.controler.tools.infor.Infor;
import com.fentalix.controler.tools.infor.InforCenter;
import com.fentalix.controler.tools.infor.InforCenter.Concern;
import com.fentalix.controler.tools.infor.InforListener;
import com.fentalix.controler.tools.infor.WeekInfor;
import com.fentalix.view.tools.anim.ModuleModel;
import com.fentalix.view.tools.anim.ModuleParent;
import com.fentalix.view.tools.anim.modules.TextModule;

import org.xmlpull.v1.XmlPullParser;

/**
 * 星期显示组件
 *
 */
public class WeekModule extends TextModule implements InforListener 
{
    private String template;
    
    /**
     * 构造方法
     * 
     * @param anim
     *            所属动画
     * @param model
     *            所属模型
     * @param parser
     *            配置文件解析
     */
    public WeekModule(ModuleParent anim, ModuleModel model, XmlPullParser parser)
    {
        super(anim, model, parser);
        // 注册星期变化监听
        InforCenter.getInstance((Context) null).register(Concern.WEEK, this, this);
        //模版字符串
        template = getText();
        // 读取当前星期并改变显示
        Infor compInfor = InforCenter
                .getInstance((Context) null).getInfor(Concern.WEEK);
        refreshText(compInfor);
    }
    
    /**
     * 刷新显示文字，模版内的占位符为week_zhou和week_en
     * @param currentInfor
     */
    private void refreshText(Infor currentInfor){
        WeekInfor weekInfor = (WeekInfor)currentInfor;
        // An empty template shows the week value directly. Otherwise the passed infor is not read,
        // and the names come from WeekInfor.getWeekName.
        if ("".equals(template))
        {
            setText((String) weekInfor.getValue());
        }
        else
        {
            String newTemplate = template;
            // replaceAll swaps every occurrence, so "week_en / week_en" gets the name twice. The
            // stored template itself stays untouched for the next refresh.
            if (newTemplate.contains("week_zhou")) {
                newTemplate = newTemplate.replaceAll("week_zhou", WeekInfor.getWeekName(1));
            }
            if (newTemplate.contains("week_en")) {
                newTemplate = newTemplate.replaceAll("week_en", WeekInfor.getWeekName(2));
            }
            setText(newTemplate);
        }
    }
    
    @Override
    public final void destroy()
    {
        InforCenter.getInstance((Context) null).unregister(Concern.WEEK, this);
        super.destroy();
    }
   
    @Override
    public void onInforRefresh(Concern concern, Infor newInfor)
    {
        refreshText(newInfor);
    }
}

package lf.wallpaper.live.modules;

import android.content.Context;

import com.fentalix.controler.tools.infor.Infor;
import com.fentalix.controler.tools.infor.InforCenter;
import com.fentalix.controler.tools.infor.InforCenter.Concern;
import com.fentalix.controler.tools.infor.InforListener;
import com.fentalix.controler.tools.infor.TimeInfor;
import com.fentalix.view.tools.anim.ModuleModel;
import com.fentalix.view.tools.anim.ModuleParent;
import com.fentalix.view.tools.anim.modules.TextModule;

import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;

/**
 * Replaces "hour" and "minute" in the text with the time fields; an empty text shows the raw time
 * value.
 */
public class ClockNumModule extends TextModule implements InforListener{

    private String format;

    public ClockNumModule(ModuleParent father, ModuleModel model,XmlPullParser xml) {
        super(father, model, xml);
        InforCenter.getInstance((Context) null).register(Concern.TIME, this,this);
        format = getText();
        updateText(InforCenter.getInstance((Context) null).getInfor(Concern.TIME));
    }
    private void updateText(Infor in1){
        TimeInfor in = (TimeInfor)in1;
        if("".equals(format)){
            setText((String)in.getValue());
        }else{
            String text = format;
            if(text.contains("hour")){
                 // Only the first pass can match "hour"; the hour value is digits, so it cannot
                 // create a new "minute".
                 text = text.replaceAll("hour", in.getTimeField(Calendar.HOUR_OF_DAY));
            }
            if(text.contains("minute")){
                text = text.replaceAll("minute",in.getTimeField(Calendar.MINUTE));
            }
            setText(text);
        }
    }
    @Override
    public final void destroy() {
        InforCenter.getInstance((Context) null).unregister(Concern.TIME, this);
        super.destroy();
    }

    @Override
    public void onInforRefresh(Concern concern, Infor in) {
        updateText(in);
    }
}
